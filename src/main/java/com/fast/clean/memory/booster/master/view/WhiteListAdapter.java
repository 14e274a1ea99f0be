/*
 * Feeds a list view with one row per AppInfo, showing its icon and label plus a checkbox that is
 * ticked when its package name is in the checked list. Rows are inflated once and then reused
 * through the ViewHolder stored in each row's tag. Each getView call rebinds every field, whether
 * the row is new or recycled.
 */
package com.fast.clean.memory.booster.master.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fast.clean.memory.booster.master.R;
import com.fast.clean.memory.booster.master.bitmaps.process.AppInfo;

import java.util.List;

public final class WhiteListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list: each element must be an AppInfo, or the cast in getView throws.
     */
    private List apps;
    /**
     * Searched with contains for package-name strings, so it should hold package names; the
     * adapter only reads it.
     */
    private List checkedPackages;
    private LayoutInflater inflater;

    public WhiteListAdapter(Context context, List apps, List checkedApps) {
        this.apps = apps;
        this.context = context;
        this.checkedPackages = checkedApps;
        this.inflater = LayoutInflater.from(context);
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
        // The position itself serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        AppInfo info = (AppInfo) apps.get(position);
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = inflater.inflate(R.layout.white_list_app_icon_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.appIcon);
            holder.nameView = (TextView) convertView.findViewById(R.id.appName);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.appSelected);
            holder.icon.setImageDrawable(info.loadIcon(context));
            holder.nameView.setText(info.label);
            holder.packageName = info.packageName;
            // No checkbox listener is attached, so ticking a row does not change checkedPackages.
            holder.checkBox.setChecked(checkedPackages.contains(holder.packageName));
            convertView.setTag(holder);
        } else {
            // A recycled row is rebound from scratch, checkbox included, so a row reused for
            // another app never keeps the previous app's icon, name or tick.
            holder = (ViewHolder) convertView.getTag();
            holder.icon.setImageDrawable(info.loadIcon(context));
            holder.nameView.setText(info.label);
            holder.packageName = info.packageName;
            holder.checkBox.setChecked(checkedPackages.contains(holder.packageName));
        }

        return convertView;
    }
}
