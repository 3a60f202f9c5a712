/*
 * Fills grid cells for summary categories from three parallel lists: labels, icon resources and
 * app counts, all read at the same position. The cell count comes from labels alone, so iconResIds
 * and appCounts must hold at least as many entries or getView throws IndexOutOfBoundsException.
 * Each icon background is tinted with the colour that AppUtils gives for the current theme, and
 * the count text takes a singular or plural suffix string.
 */
package com.galtarix.permissionmanager.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.util.AppUtils;

import java.util.List;

public class OverviewAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> labels;
    private List<Integer> iconResIds;
    private List<Integer> appCounts;

    public OverviewAdapter(Context context, List<String> labels, List<Integer> iconResIds, List<Integer> appCounts) {
        this.context = context;
        this.labels = labels;
        this.iconResIds = iconResIds;
        this.appCounts = appCounts;
    }

    @Override
    public int getCount() {
        // The size of labels sets the grid length; the other two lists are never checked against
        // it.
        return this.labels.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;
        if (convertView == null) {
            gridView = LayoutInflater.from(this.context).inflate(R.layout.item_overview, null);
        } else {
            gridView = convertView;
        }

        TextView labelView = gridView.findViewById(R.id.app_pro_gi_system_label);
        ImageView iconView = gridView.findViewById(R.id.app_pro_gi_icon);
        TextView countView = gridView.findViewById(R.id.app_pro_gi_label);

        labelView.setText(labels.get(position));
        iconView.setImageResource(iconResIds.get(position));
        // The theme colour is looked up again for every cell, so a theme change shows on the next
        // getView.
        iconView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, AppUtils.getThemeColor(context))));
        // The Integer is unboxed for this comparison, so a null entry throws. A count of 1 gives
        // "1 " plus the singular string, while 0 or 3 gives the plural string.
        if (appCounts.get(position) == 1) {
            countView.setText(String.valueOf(appCounts.get(position)) + " " + context.getResources().getString(R.string.pro_app_app));
        } else {
            countView.setText(String.valueOf(appCounts.get(position)) + " " + context.getResources().getString(R.string.pro_app_apps));
        }
        return gridView;
    }
}
