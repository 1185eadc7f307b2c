/*
 * Feeds a three-column grid of cloned apps, with an optional feel-lucky cell and then an add cell
 * placed after the apps. The rest of the grid is padded with blank cells, so there are at least
 * six cells and whole rows. Each cell is built fresh and takes its icon and label from the app's
 * saved CloneAppConfig.
 */
package com.cytazo.space.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytazo.space.R;
import com.cytazo.space.db.CloneAppConfig;
import com.cytazo.space.db.CloneModel;

import java.util.ArrayList;
import java.util.List;

public class HomeGridAdapter extends BaseAdapter {

    private List<CloneModel> apps;
    private Context context;

    private boolean feelLuckyEnabled;
    /**
     * Does not notify the grid; the change shows at the next refresh, such as a setApps call.
     */
    public void setFeelLuckyEnabled(boolean enable){
        feelLuckyEnabled = enable;
    }

    public HomeGridAdapter(Context context) {
        this.context = context;
        apps = new ArrayList<>(0);
    }

    public void setApps(List<CloneModel> apps) {
        this.apps = apps;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = apps == null ? 0 : apps.size();
        if(feelLuckyEnabled) size++;
        // Counts apps plus the lucky cell, with a minimum of 6, and rounds up to a multiple of 3:
        // 5 gives 6, 7 gives 9, and a full 6 still gives 9, which leaves room for the add cell.
        return size < 6 ? 6 : size + (3 - size % 3);
    }

    @Override
    public Object getItem(int position) {
        // Padding, lucky and add positions all fall past the list, so they return null, and
        // getView treats them as special cells.
        return (null == apps || position >= apps.size() || position < 0) ?
                null : apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is made for every position and convertView is never reused.
        convertView = new GridAppCell(context);

        ImageView iconView = (ImageView) convertView.findViewById(R.id.app_icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.app_name);
        ImageView newDotView = (ImageView) convertView.findViewById(R.id.new_dot);

        CloneModel app = ((CloneModel) getItem(position));
        if (null != app) {
            CloneAppConfig config = CloneAppConfig.load(app.getPackageName());
            // The icon from the saved config replaces the model's icon each time the cell is
            // bound.
            app.setIcon(config.getIcon());

            // A getLaunched value of 0 shows the new dot; INVISIBLE keeps its space, so labels
            // stay aligned.
            if(app.getLaunched() == 0){
                newDotView.setVisibility(View.VISIBLE);
            } else {
                newDotView.setVisibility(View.INVISIBLE);
            }
            if (null != app.getIcon()) {
                iconView.setImageBitmap(app.getIcon());
            }
            nameView.setText(config.hasCustomLabel ? config.label : app.getName());
        } else {
            // With 2 apps and feel-lucky on, position 2 is the lucky cell, position 3 the add
            // cell, and positions 4 and 5 stay blank.
            int addPosition = apps.size();
            if(feelLuckyEnabled) {
                addPosition ++;
            }
            if(feelLuckyEnabled &&  position == apps.size()){
                iconView.setImageResource(R.drawable.icon_feel_lucky);
                nameView.setText(R.string.feel_lucky);
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                nameView.setTextColor(context.getResources().getColor(R.color.lucky_red));
            }
            if (position == addPosition){
                iconView.setImageResource(R.drawable.icon_add);
            }
        }
        return convertView;
    }
}
