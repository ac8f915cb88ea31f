/*
 * Stand-in for the DiscreteScrollView library, which is not served here: a small working
 * replacement written from the calls GalleryActivity makes.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Scales each item by its distance from the centre: 1 in the centre, minScale one item away or
 * more.
 */
public class ScaleTransformer {

    /**
     * This stub makes the fields public and sets them directly, whereas the library keeps them
     * private and sets them through its Builder.
     */
    public float minScale = 0.8f;
    public float maxMinDiff = 0.2f;

    /** position is the item's distance from the centre in item sizes, negative to the left. */
    public void transformItem(View item, float position) {
        float closenessToCenter = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + maxMinDiff * closenessToCenter;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }
}
