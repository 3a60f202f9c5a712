/*
 * Fills one grid cell per package name with that app's icon and with a label, a score and a type
 * read from a private SharedPreferences file under keys made from the package name plus a suffix.
 * getView sorts the stored score into a level from 0 to 3, and that level picks one of four
 * progress drawables. The drawable is tinted with a colour chosen by the riskLevel given to the
 * constructor. The type value picks one of two badge drawables. The number of cells and their
 * order come straight from packageNames.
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

import java.util.List;

public class AppRiskAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Both the cell count and the per-position lookups use this list, so its order is the order of
     * the grid.
     */
    private final List<String> packageNames;
    private PackageManager packageManager;
    /**
     * Reassigned on every getView call to the same named preferences file.
     */
    SharedPreferences prefs;
    String prefsName = "SETTINGSS";
    /**
     * Only values 0 to 3 have a branch in getView; any other value leaves the tint and the
     * progress drawable as the recycled view last had them.
     */
    int riskLevel;

    public AppRiskAdapter(Context context, List<String> packageNames, int riskLevel) {
        this.context = context;
        this.packageNames = packageNames;
        this.riskLevel = riskLevel;
        // Looked up once here and reused for every icon lookup in getView.
        packageManager = this.context.getPackageManager();
    }

    @Override
    public int getCount() {
        return this.packageNames.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed; callers can only use a position together with their own copy
        // of packageNames.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;
        // A recycled view still holds the previous app's drawables, so each of them must be set
        // again below or it will show stale data.
        if (convertView == null) {
            // The view is inflated with no parent, so the root element's layout_ attributes are
            // not resolved against the grid.
            gridView = LayoutInflater.from(this.context).inflate(R.layout.item_app_risk, null);
        } else {
            gridView = convertView;
        }

        ImageView imageView = gridView.findViewById(R.id.grid_item_image);
        ImageView imageEnd = gridView.findViewById(R.id.grid_item_end);
        ImageView endView = gridView.findViewById(R.id.grid_item_end_logo);
        TextView textView = gridView.findViewById(R.id.grid_item_label);

        this.prefs = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);

        try {
            // Throws NameNotFoundException when no installed package has this name.
            imageView.setImageDrawable(packageManager.getApplicationIcon(packageNames.get(position)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Clearing the icon stops a recycled cell from keeping another app's icon.
            imageView.setImageDrawable(null);
        }
        // Defaults to -1 when no score was stored for this package, and that value leaves
        // dangerLevel at 0.
        int indexEnd = this.prefs.getInt(this.packageNames.get(position) + "_incex_end", -1);
        // Shows the fallback text "no" when no label was stored.
        textView.setText(this.prefs.getString(this.packageNames.get(position) + "_label", "no"));
        // A missing type reads as 0 and gets the same badge as an explicit 0.
        int type = this.prefs.getInt(this.packageNames.get(position) + "_type", 0);
        // Map the stored score to a progress level; a missing score (-1) keeps level 0
        int dangerLevel = 0;
        if (indexEnd != -1) {
            // Worked cuts: 0 or 25 gives level 1, 26 or 50 gives level 2, and 51 or more gives
            // level 3. A negative score other than -1, such as -5, also falls to level 1.
            if (indexEnd < 26) {
                dangerLevel = 1;
            } else if (indexEnd < 51) {
                dangerLevel = 2;
            } else {
                dangerLevel = 3;
            }
        }

        // In this branch levels 0 and 1 both show ic_progress_2, while the other three branches
        // show ic_progress_1 for level 0.
        if (this.riskLevel == 0) {
            imageEnd.setColorFilter(ContextCompat.getColor(this.context, R.color.no_risk));
            if (dangerLevel == 3) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_4));
            }
            if (dangerLevel == 2) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_3));
            }
            if (dangerLevel == -1) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_1));
            }
            if (dangerLevel == 0) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_2));
            }
            if (dangerLevel == 1) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_2));
            }
            // A type other than 0 or 1 leaves endView with whatever drawable the recycled view
            // held.
            if (type == 1) {
                endView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_systempro));
            }
            if (type == 0) {
                endView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_userpro));
            }
        } else if (this.riskLevel == 1) {
            // Branches 1, 2 and 3 map levels to drawables in the same way and differ only in the
            // tint colour.
            imageEnd.setColorFilter(ContextCompat.getColor(this.context, R.color.low_risk));
            if (dangerLevel == 0) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_1));
            }
            if (dangerLevel == 1) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_2));
            }
            if (dangerLevel == 2) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_3));
            }
            if (dangerLevel == 3) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_4));
            }
            if (type == 1) {
                endView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_systempro));
            }
            if (type == 0) {
                endView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_userpro));
            }
        } else if (this.riskLevel == 2) {
            imageEnd.setColorFilter(ContextCompat.getColor(this.context, R.color.medium_risk));
            if (dangerLevel == 0) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_1));
            }
            if (dangerLevel == 1) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_2));
            }
            if (dangerLevel == 2) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_3));
            }
            if (dangerLevel == 3) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_4));
            }
            if (type == 1) {
                endView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_systempro));
            }
            if (type == 0) {
                endView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_userpro));
            }
        } else if (this.riskLevel == 3) {
            imageEnd.setColorFilter(ContextCompat.getColor(this.context, R.color.high_risk));
            if (dangerLevel == 0) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_1));
            }
            if (dangerLevel == 1) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_2));
            }
            if (dangerLevel == 2) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_3));
            }
            if (dangerLevel == 3) {
                imageEnd.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_progress_4));
            }
            if (type == 1) {
                endView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_systempro));
            }
            if (type == 0) {
                endView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_userpro));
            }
        }


        return gridView;
    }
}
