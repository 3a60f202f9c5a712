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
    private final List<String> appNames;
    private List<Integer> iconResIds;
    private List<Integer> appCounts;
    String prefsName = "SETTINGSS";

    public OverviewAdapter(Context context, List<String> appNames, List<Integer> iconResIds, List<Integer> appCounts) {
        this.context = context;
        this.appNames = appNames;
        this.iconResIds = iconResIds;
        this.appCounts = appCounts;
        this.context.getPackageManager();
    }

    @Override
    public int getCount() {
        return this.appNames.size();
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

        TextView imageView = gridView.findViewById(R.id.app_pro_gi_system_label);
        ImageView imageView1 = gridView.findViewById(R.id.app_pro_gi_icon);
        TextView textView = gridView.findViewById(R.id.app_pro_gi_label);

        this.context.getSharedPreferences(prefsName, 0);
        imageView.setText(appNames.get(position));
        imageView1.setImageResource(iconResIds.get(position));
        imageView1.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, AppUtils.getThemeColor(context))));
        if (appCounts.get(position) == 1) {
            textView.setText(String.valueOf(appCounts.get(position)) + " " + context.getResources().getString(R.string.pro_app_app));
        } else {
            textView.setText(String.valueOf(appCounts.get(position)) + " " + context.getResources().getString(R.string.pro_app_apps));
        }
        return gridView;
    }
}
