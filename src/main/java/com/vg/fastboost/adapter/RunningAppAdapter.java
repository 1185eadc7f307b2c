/*
 * Binds each running app to one row of the bottom-sheet list, showing its icon, name and memory
 * size. It holds the caller's list itself rather than a copy, so the item count and the rows
 * follow whatever that list contains when they are bound. Every row uses the same layout whatever
 * the view type.
 */
package com.vg.fastboost.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vg.fastboost.R;
import com.vg.fastboost.model.RunningAppInfo;
import com.vg.fastboost.utils.MemoryUtil;

import java.util.ArrayList;
import java.util.List;

public class RunningAppAdapter extends RecyclerView.Adapter {
    /**
     * The initial empty list is always replaced by the constructor argument, and a null argument
     * would make getItemCount fail.
     */
    private List<RunningAppInfo> appList = new ArrayList<>();

    public RunningAppAdapter(List<RunningAppInfo> appList) {
        this.appList = appList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the RecyclerView's layout
        // params while the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.b_sheet_item, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appHolder = (AppViewHolder) holder;
        // loadIcon writes into the holder's ImageView, and RecyclerView reuses holders across
        // positions.
        appList.get(position).loadIcon(appHolder.iconView);
        appHolder.nameText.setText(appList.get(position).appName);
        // memSize is in KB
        appHolder.sizeText.setText(MemoryUtil.formatBytes(appList.get(position).memSize * 1024L));
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        TextView sizeText;
        TextView nameText;
        ImageView iconView;

        public AppViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder here rather than on every bind.
            sizeText = (TextView) itemView.findViewById(R.id.app_size);
            nameText = (TextView) itemView.findViewById(R.id.app_name);
            iconView = (ImageView) itemView.findViewById(R.id.bottom_sheet_item_icon);
        }
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

}
