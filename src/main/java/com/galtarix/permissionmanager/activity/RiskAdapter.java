/*
 * Shows installed apps by package name, with the icon from PackageManager and, from the private
 * "SETTINGSS" preferences, a stored label, app kind and score for each package. The score becomes
 * a danger level from 0 to 3, which picks one of four progress drawables for the row's end gauge,
 * next to a system-app or user-app icon. The mode passed to the constructor decides how levels map
 * to drawables. Mode 0 shows levels 0 and 1 with the same drawable. Modes 1 to 3 give each level
 * its own drawable, and mode 4 also tints the gauge with the theme color.
 */
package com.galtarix.permissionmanager.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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

public class RiskAdapter extends BaseAdapter {
    /**
     * This is the same preferences file that OverviewDetailAdapter reads, keyed by package name
     * plus a suffix.
     */
    String prefsName = "SETTINGSS";

    SharedPreferences prefs;

    private final Context context;
    private final List<String> packageNames;
    private PackageManager packageManager;

    /**
     * Holds the display mode, 0 to 4, set by the caller. Inside getView a local variable of the
     * same name holds the app kind, so this.type means the mode and a bare type means the kind.
     */
    int type;

    public RiskAdapter(Context context, List<String> packageNames, int type) {
        this.context = context;
        this.packageNames = packageNames;
        this.type = type;
        // Looked up once and reused for every icon lookup in getView.
        packageManager = context.getPackageManager();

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
            // A view is inflated only when no recycled one is given. A recycled row keeps its
            // previous images until the setters below replace them.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_risk, null);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
        ImageView imageEnd = (ImageView) convertView.findViewById(R.id.grid_item_end);
        ImageView endView = (ImageView) convertView.findViewById(R.id.grid_item_end_logo);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.grid_item_label);


        // The preferences are fetched on each bind and stored in the field.
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        int indexEnd;
        String label;
        int type;


            // If the package cannot be found, the error is printed and the icon is cleared, so a
            // recycled row does not keep another app's icon. The row still shows its stored label,
            // gauge and kind icon.
            try {
                imageView.setImageDrawable(
                        packageManager.getApplicationIcon(packageNames.get(position))
                );
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                imageView.setImageDrawable(null);
            }

        // The key suffix "_incex_end" must match exactly as it stands. A missing key yields -1,
        // which leaves the danger level at 0 below.
        indexEnd = prefs.getInt(packageNames.get(position) + "_incex_end", -1);

            // A missing label shows as "no", and a missing kind reads as 0, which is the user-app
            // kind.
            label = prefs.getString(packageNames.get(position) + "_label", "no");
            nameTextView.setText(label);
            type = prefs.getInt(packageNames.get(position) + "_type", 0);


        // Map the stored score to a danger level from 0 to 3
        int dangerLevel = 0;
        // For example, a score of 10 gives level 1, 30 gives 2 and 60 gives 3. The values 26 and
        // 51 are the first scores of levels 2 and 3. A missing score (-1) keeps level 0.
        if (indexEnd != -1) {
            if (indexEnd < 26) {
                dangerLevel = 1;
            } else {
                if (indexEnd < 51) {
                    dangerLevel = 2;
                } else {
                    dangerLevel = 3;
                }
            }
        }

        // Mode 0 shows progress_3 for level 2 and progress_4 for level 3, but progress_2 for both
        // levels 0 and 1. For example, a score of 10 (level 1) and an app with no score (level 0)
        // show the same gauge.
        if (this.type == 0) {
            if (dangerLevel == 3){
                imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_4));
            }
            if (dangerLevel == 2) {
                imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_3));
            }
            if (dangerLevel == -1) {
                imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_1));
            }
            if (dangerLevel == 0) {
                imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_2));
            }
            if (dangerLevel == 1) {
                imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_2));
            }
            // The kind icon is chosen by the local type read from preferences, not by the mode. A
            // kind other than 0 or 1 leaves the recycled row's kind icon in place.
            if (type == 1) {
                endView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_systempro));
            }
            if (type == 0) {
                endView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_userpro));
            }

        } else {
            // Modes 1, 2 and 3 share one mapping: level 0 gives progress_1, and each higher level
            // gives the next drawable. For example, a score of 30 is level 2 and shows progress_3.
            if (this.type == 1) {
                if (dangerLevel == 0){
                    imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_1));
                }
                if (dangerLevel == 1){
                    imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_2));
                }
                if (dangerLevel == 2){
                    imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_3));
                }
                if (dangerLevel == 3){
                    imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_4));
                }
                if (type == 1) {
                    endView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_systempro));
                }
                if (type == 0) {
                    endView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_userpro));
                }
            } else {
                if (this.type == 2) {
                    if (dangerLevel == 0){
                        imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_1));
                    }
                    if (dangerLevel == 1){
                        imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_2));
                    }
                    if (dangerLevel == 2){
                        imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_3));
                    }
                    if (dangerLevel == 3){
                        imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_4));
                    }
                    if (type == 1) {
                        endView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_systempro));
                    }
                    if (type == 0) {
                        endView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_userpro));
                    }
                } else {
                    if (this.type == 3) {
                        if (dangerLevel == 0){
                            imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_1));
                        }
                        if (dangerLevel == 1){
                            imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_2));
                        }
                        if (dangerLevel == 2){
                            imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_3));
                        }
                        if (dangerLevel == 3){
                            imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_4));
                        }
                        if (type == 1) {
                            endView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_systempro));
                        }
                        if (type == 0) {
                            endView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_userpro));
                        }
                    } else {
                        if (this.type == 4) {
                            // An ImageView color filter also applies to drawables set after it, so
                            // setting the tint first still colors whichever gauge the branches
                            // below pick.
                            imageEnd.setColorFilter(ContextCompat.getColor
                                    (context, AppUtils.getThemeColor(context)));
                            if (dangerLevel == 0){
                                imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_1));
                            }
                            if (dangerLevel == 1){
                                imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_2));
                            }
                            if (dangerLevel == 2){
                                imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_3));
                            }
                            if (dangerLevel == 3){
                                imageEnd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_progress_4));
                            }
                            if (type == 1) {
                                endView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_systempro));
                            }
                            if (type == 0) {
                                endView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_userpro));
                            }
                        }
                    }
                }
            }
        }


        // With a mode outside 0 to 4, only the app icon and label were refreshed, and the gauge
        // and kind icons keep what the recycled view held.
        return convertView;
    }
}
