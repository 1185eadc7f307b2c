/*
 * Shows a list of cloned apps, each with a switch. The adapter keeps no checked state: each bind
 * asks the CheckStateProvider whether the app is checked (false when there is none), and each user
 * tap on a switch is passed to the CheckChangeListener with the new state. Labels and icons come
 * from each app's saved CloneAppConfig.
 */
package com.cytazo.space.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytazo.space.R;
import com.cytazo.space.db.CloneAppConfig;
import com.cytazo.space.db.CloneModel;

import java.util.List;

public class PackageSwitchListAdapter extends BaseAdapter {

    private Context context;

    private List<CloneModel> apps;

    public void setCheckChangeListener(CheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    public void setCheckStateProvider(CheckStateProvider checkStateProvider) {
        this.checkStateProvider = checkStateProvider;
    }

    private CheckChangeListener checkChangeListener;
    private CheckStateProvider checkStateProvider;

    private LayoutInflater inflater;

    public PackageSwitchListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setApps(List<CloneModel> apps) {
        // Does not notify the list; the caller refreshes it after replacing the apps.
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check for null and assumes a valid position.
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows cannot be selected or clicked as list items; only the switch inside each row
        // reacts.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CloneModel app = apps.get(position);

        ViewHolder holder;
        // Rows are recycled: a new row is inflated only when none is offered, and its ViewHolder
        // is kept in the tag so its child lookups happen once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notification, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CloneAppConfig config = CloneAppConfig.load(app.getPackageName());

        holder.icon.setImageBitmap(config.getIcon());
        holder.nameView.setText(config.hasCustomLabel ? config.label : app.getName());
        // The last row hides its divider; INVISIBLE keeps the row height the same as the others.
        if(position == getCount() - 1){
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // setChecked does not fire the click listener below, so binding a recycled row reports no
        // change.
        holder.toggle.setChecked(checkStateProvider == null ? false : checkStateProvider.isChecked(app));
        // Replaced on every bind, so a recycled switch reports the app of its current row; by the
        // time onClick runs the switch has already toggled, so isChecked is the new state.
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((SwitchCompat) v).isChecked();
                if (checkChangeListener != null) {
                    checkChangeListener.onCheckChanged(app, isChecked);
                }
            }
        });

        return convertView;
    }

    public interface CheckChangeListener {
        void onCheckChanged(CloneModel clonemodel, boolean isChecked);
    }

    public interface CheckStateProvider {
        boolean isChecked(CloneModel clonemodel);
    }

    private static class ViewHolder {
        private ImageView icon;
        private TextView nameView;
        private SwitchCompat toggle;
        private View divider;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.item_notification_icon);
            nameView = (TextView) view.findViewById(R.id.item_notification_app_name);
            toggle = (SwitchCompat) view.findViewById(R.id.item_notification_switch);
            divider = view.findViewById(R.id.item_divider);
        }
    }
}
