/*
 * Caches one white-list row's icon, name, checkbox and bound package name, together with the
 * adapter that created it.
 */
package com.fast.clean.memory.booster.master.view;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    public ImageView icon;
    public TextView nameView;
    public CheckBox checkBox;
    public String packageName;
    final WhiteListAdapter adapter;

    public ViewHolder(WhiteListAdapter adapter) {
        this.adapter = adapter;
    }
}
