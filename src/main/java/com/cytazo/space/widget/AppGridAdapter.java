/*
 * Binds AppItems to grid cells, showing each item's icon, label and selection state, and tags the
 * cell with its item.
 */
package com.cytazo.space.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytazo.space.R;

import java.util.List;

/**
 * One SelectAppCell per app, tagged with its AppItem for the grid's click listener.
 */
public class AppGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's own list, so changes to it or to an item's selected flag show once the grid
     * rebinds.
     */
    private List<AppItem> apps;

    public AppGridAdapter(Context context, List<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell keeps its views, and every field is rebound below; a new cell is
            // created only when none is passed in.
            convertView = new SelectAppCell(context);
        }
        AppItem item = apps.get(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(item.icon);
        ((TextView) convertView.findViewById(R.id.label)).setText(item.label);
        ((ImageView) convertView.findViewById(R.id.select_cb_img))
                .setImageResource(item.selected ? R.drawable.selectd : R.drawable.not_select);
        // INVISIBLE hides the cover on selected apps but keeps its layout space, so cells do not
        // resize.
        convertView.findViewById(R.id.cover).setVisibility(item.selected ? View.INVISIBLE : View.VISIBLE);
        // The tag is reset on every bind, so a reused cell never reports the app it showed before.
        convertView.setTag(item);
        return convertView;
    }
}
