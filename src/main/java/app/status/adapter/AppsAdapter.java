/*
 * Shows a list of AppModel entries in a RecyclerView, one item_apps row each, with the app's icon
 * and name. Tapping the row or its install button opens that app's store page through
 * OpenAppPageListener and InstallAppListener, which both read the context held here.
 */
package app.status.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.status.AppModel;

import com.beldaro.videodownloader.R;

import java.util.ArrayList;

public class AppsAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<AppModel> apps;

    /**
     * Keeps the caller's list rather than a copy, so changes to it show up once the caller
     * notifies the adapter.
     */
    public AppsAdapter(Context context, ArrayList<AppModel> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_apps, viewGroup, false);
        return new AppViewHolder(view);
    }

    /**
     * Listeners are rebuilt on every bind because recycled holders move between positions; reusing
     * the old ones would open the wrong app.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppViewHolder holder = (AppViewHolder) viewHolder;

        AppModel app = apps.get(position);
        holder.imgApp.setImageDrawable(app.drawable);
        holder.mainlayout.setOnClickListener(new OpenAppPageListener(this, app));
        holder.install.setOnClickListener(new InstallAppListener(this, app));
        holder.txtAppName.setText(app.appName);

    }

    /**
     * Looks up the row's views once per holder, so binding only has to set values.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgApp;

        public TextView txtAppName;
        public LinearLayout mainlayout;
        public Button install;

        public AppViewHolder(View v) {
            super(v);
            mainlayout = itemView.findViewById(R.id.main);
            imgApp = v.findViewById(R.id.imgStatus);
            txtAppName = v.findViewById(R.id.appnametext);
            install = v.findViewById(R.id.install);
        }
    }

}
