/*
 * Shows installed apps by package name, one row per entry. Each row gets the app icon from
 * PackageManager, and a label and app kind read from the private "SETTINGSS" preferences under the
 * keys "<package>_label" and "<package>_type". Missing keys give the label "no" and the user-app
 * kind. Each row's type header is tinted with the theme color.
 */
package com.galtarix.permissionmanager.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.util.AppUtils;

import java.util.List;

public class OverviewDetailAdapter extends BaseAdapter {
    /**
     * This is the same preferences file that RiskAdapter reads, keyed by package name plus a
     * suffix.
     */
    String prefsName = "SETTINGSS";

    SharedPreferences prefs;

    private final Context context;
    private final List<String> packageNames;
    /**
     * Looked up once in the constructor and reused for every icon lookup in getView.
     */
    private PackageManager packageManager;

    public OverviewDetailAdapter(Context context, List<String> packageNames) {
        this.context = context;
        this.packageNames = packageNames;
        packageManager = this.context.getPackageManager();
    }


    @Override
    public int getCount() {
        return packageNames.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_overview_detail, null);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.pro_grid_item_image);
        ImageView endView = (ImageView) convertView.findViewById(R.id.pro_grid_item_end_logo);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.pro_grid_item_label);
        TextView textViewType = (TextView) convertView.findViewById(R.id.pro_type);

        LinearLayout llType = (LinearLayout) convertView.findViewById(R.id.lnItemType);
        // The tint is reapplied on every bind, so recycled rows pick up whatever
        // AppUtils.getThemeColor returns now.
        llType.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, AppUtils.getThemeColor(context))));


        // The preferences are fetched again on each bind and stored in the field, so the field
        // holds whatever the most recent bind used.
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        String label;
        int type;


            // If the package cannot be found, the error is printed and the icon is cleared, so a
            // recycled row does not keep another app's icon. The row still shows its stored label
            // and kind.
            try {
                imageView.setImageDrawable(
                        packageManager.getApplicationIcon(packageNames.get(position))
                );
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                imageView.setImageDrawable(null);
            }

            // When no label was stored for the package, the row shows the default text "no".
            label = prefs.getString(packageNames.get(position) + "_label", "no");
            nameTextView.setText(label);
            // A missing kind key reads as 0, so the row is shown as a user app.
            type = prefs.getInt(packageNames.get(position) + "_type", 0);

        // 1 = system app, 0 = user app
        if (type == 1) {
            endView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_systempro));
            textViewType.setText(context.getResources().getString(R.string.pro_app_page_type_system));
        }
        // A stored kind other than 0 or 1 matches neither branch, so a recycled row keeps the kind
        // icon and text from the row it showed before.
        if (type == 0) {
            endView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_userpro));
            textViewType.setText(context.getResources().getString(R.string.pro_app_page_type_user));
        }


        return convertView;
    }
}
