/*
 * Binds rows that pair a drawable resource with a text label, both taken from two parallel lists
 * at the same position. Each bind also tints the icon's background with the current theme color
 * from AppUtils.
 */
package com.galtarix.permissionmanager.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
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

public class AppDetailAdapter extends BaseAdapter {
    private final Context context;
    private final List<Integer> icons;
    private final List<String> labels;

    public AppDetailAdapter(Context context, List<String> labels, List<Integer> icons) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // The row count comes from icons alone, so labels must hold at least as many entries,
        // because getView reads labels at the same position.
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A view is inflated only when no recycled one is passed in. A recycled row keeps its
            // old icon and text until the setters below replace them.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_overview_app_detail, null);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.app_pro_apppage_gi_icon);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.app_pro_apppage_gi_label);
        imageView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, AppUtils.getThemeColor(context))));


        Log.d("myLog", "nameTextView " + position);

        imageView.setImageResource(icons.get(position));

        // Concatenating with an empty string turns a null label into the text "null" instead of
        // passing null to setText.
        nameTextView.setText("" + labels.get(position));

        return convertView;
    }
}
