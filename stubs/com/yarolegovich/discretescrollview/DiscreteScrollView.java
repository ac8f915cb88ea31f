/*
 * Stand-in for the DiscreteScrollView library, which is not served here: a small working
 * replacement written from the calls GalleryActivity makes.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list that settles one item in the centre after each scroll. It keeps that item as
 * the current one and tells its listeners when a scroll starts, moves and ends, and when the
 * current item changes.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper;
    private final List<ScrollStateChangeListener> scrollStateChangeListeners = new ArrayList<>();
    private final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();
    private ScaleTransformer transformer;
    private int transitionTimeMillis = 150;
    private int currentItem = NO_POSITION;
    private boolean itemChangePending;
    private boolean scrolling;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        snapHelper = new PagerSnapHelper() {
            @Override
            protected LinearSmoothScroller createSnapScroller(final LayoutManager manager) {
                return new LinearSmoothScroller(getContext()) {
                    @Override
                    protected void onTargetFound(View targetView, State state, Action action) {
                        int[] distance = calculateDistanceToFinalSnap(manager, targetView);
                        action.update(distance[0], distance[1], transitionTimeMillis, mDecelerateInterpolator);
                    }
                };
            }
        };
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE && !scrolling) {
                    scrolling = true;
                    for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateChangeListeners)) {
                        listener.onScrollStart(findViewHolderForAdapterPosition(currentItem), currentItem);
                    }
                } else if (newState == SCROLL_STATE_IDLE && scrolling) {
                    scrolling = false;
                    View centred = snapHelper.findSnapView(layoutManager);
                    int position = centred == null ? currentItem : getChildAdapterPosition(centred);
                    for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateChangeListeners)) {
                        listener.onScrollEnd(findViewHolderForAdapterPosition(position), position);
                    }
                    if (position != currentItem) {
                        currentItem = position;
                        notifyCurrentItemChanged(findViewHolderForAdapterPosition(position));
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyTransformer();
                View current = layoutManager.findViewByPosition(currentItem);
                if (current == null) {
                    return;
                }
                float offset = offsetFromCenter(current);
                int newPosition = offset < 0 ? currentItem + 1 : currentItem - 1;
                float scrollPosition = Math.max(-1f, Math.min(1f, -offset));
                for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateChangeListeners)) {
                    listener.onScroll(scrollPosition, currentItem, newPosition,
                            findViewHolderForAdapterPosition(currentItem), findViewHolderForAdapterPosition(newPosition));
                }
            }
        });
    }

    /** Jumps to the position and makes it the current item once it is laid out. */
    @Override
    public void scrollToPosition(int position) {
        currentItem = position;
        itemChangePending = true;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTransformer();
        ViewHolder holder = findViewHolderForAdapterPosition(currentItem);
        if (itemChangePending && holder != null) {
            itemChangePending = false;
            notifyCurrentItemChanged(holder);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * The argument is ignored here, whereas the library also lays items out vertically.
     */
    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(HORIZONTAL);
    }

    /** How long the snap to the centre takes after a scroll. */
    public void setItemTransitionTimeMillis(int millis) {
        transitionTimeMillis = millis;
    }

    /**
     * This stub accepts only ScaleTransformer, whereas the library accepts any
     * DiscreteScrollItemTransformer.
     */
    public void setItemTransformer(ScaleTransformer transformer) {
        this.transformer = transformer;
        applyTransformer();
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.add(listener);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        onItemChangedListeners.add(listener);
    }

    public void removeItemChangedListener(OnItemChangedListener<?> listener) {
        onItemChangedListeners.remove(listener);
    }

    private void notifyCurrentItemChanged(ViewHolder holder) {
        for (OnItemChangedListener listener : new ArrayList<>(onItemChangedListeners)) {
            listener.onCurrentItemChanged(holder, currentItem);
        }
    }

    /** The child's distance from the centre, in child widths; negative to the left. */
    private float offsetFromCenter(View child) {
        return ((child.getLeft() + child.getRight()) / 2f - getWidth() / 2f) / Math.max(1, child.getWidth());
    }

    private void applyTransformer() {
        if (transformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            transformer.transformItem(getChildAt(i), offsetFromCenter(getChildAt(i)));
        }
    }
}
