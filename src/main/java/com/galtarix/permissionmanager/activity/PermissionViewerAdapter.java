/*
 * Lists permissions as RecyclerView rows that show an icon and a title. Tapping a row adds or
 * removes its permission name in the activity's shared selectedKeys collection and asks the
 * activity to refilter its package list. Titles, permission names and icon ids are parallel arrays
 * read at the adapter position. One row can be preselected through the constructor; it joins the
 * selection the first time it is bound. The status icon shows the theme color when its permission
 * is selected and the unselected tab color otherwise.
 */
package com.galtarix.permissionmanager.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.util.AppUtils;

public class PermissionViewerAdapter extends RecyclerView.Adapter<PermissionViewerAdapter.PermissionViewHolder> {

    PermissionViewerActivity activity;
    private LayoutInflater inflater;
    private String[] titles;
    private String[] permissionNames;
    private int[] iconResIds;
    /**
     * Holds the position to preselect on the first bind, or -1 for none. It is reset to -1 once
     * used.
     */
    private int selectedPosition = -1;

    /**
     * permissionNames and iconResIds must be at least as long as titles, because each bind reads
     * all three arrays at the same position.
     */
    PermissionViewerAdapter(PermissionViewerActivity activity,
                            String[] titles,
                            String[] permissionNames,
                            int[] iconResIds,
                            int selectedPosition)
    {
        this.inflater = LayoutInflater.from(activity);
        this.titles = titles;
        this.permissionNames = permissionNames;
        this.iconResIds = iconResIds;
        this.activity = activity;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Finds the row's views once, when the holder is created, so binding does not search the
     * layout again.
     */
    public class PermissionViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        ImageView statusView;
        LinearLayout itemLayout;

        public PermissionViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.permission_page_item_image);
            titleView = itemView.findViewById(R.id.permission_page_item_text);
            statusView = itemView.findViewById(R.id.permission_page_item_status);
            itemLayout = itemView.findViewById(R.id.lnItemPermission);
        }
    }

    @Override
    public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PermissionViewHolder(inflater.inflate(R.layout.item_hor_permission_viewer, parent, false));
    }

    @Override
    public void onBindViewHolder(PermissionViewHolder holder, int position) {

        // Starts from the unselected color so a recycled holder drops the tint of its previous
        // row. The branches below override it for selected rows.
        holder.statusView.setColorFilter(ContextCompat.getColor(activity,R.color.color_tab_unselected));

        String title = titles[position];
        int iconResId = iconResIds[position];
        // This branch runs only the first time the preselected row is bound, so a later bind
        // keeps the user's choice.
        if (selectedPosition == position ) {
            // The preselected item is added to the selection and the list is refiltered
            selectedPosition = -1;
            activity.selectedKeys.add(permissionNames[position]);
            // The activity refilters during binding, so its package list already reflects the
            // preselected permission before any tap.
            activity.filterPackages(true);
            holder.statusView.setColorFilter(ContextCompat.getColor(activity,AppUtils.getThemeColor(activity)));
        } else {
            // With an empty selection every row shows as unselected. Otherwise the tint depends on
            // whether this row's permission name is in the selection.
            if(activity.selectedKeys.size() > 0) {
                if (activity.selectedKeys.contains(permissionNames[position])) {
                    holder.statusView.setColorFilter(ContextCompat.getColor
                            (activity,AppUtils.getThemeColor(activity)));
                } else {
                    holder.statusView.setColorFilter(ContextCompat.getColor(activity,R.color.color_tab_unselected));
                }
            } else {
                holder.statusView.setColorFilter(ContextCompat.getColor(activity,R.color.color_tab_unselected));
            }
        }


        holder.titleView.setText(title);
        holder.iconView.setImageResource(iconResId);
        // A new listener replaces the previous one on every bind and captures this bind's position
        // and holder.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String clickedKey = permissionNames[position];
                holder.iconView.setImageResource(iconResIds[position]);

                // Toggle the clicked permission in the selection
                if (activity.selectedKeys.contains(clickedKey)) {
                    holder.iconView.setImageResource(iconResIds[position]);
                    activity.selectedKeys.remove(clickedKey);

                    holder.statusView.setColorFilter(ContextCompat.getColor(activity,R.color.color_tab_unselected));

                } else {
                    holder.iconView.setImageResource(iconResIds[position]);
                    activity.selectedKeys.add(clickedKey);
                    holder.statusView.setColorFilter(ContextCompat.getColor(activity,AppUtils.getThemeColor(activity)));
                }
                // The refilter runs after either toggle, so removing the last permission also
                // refilters, with an empty selection.
                activity.filterPackages(true);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows titles, which fixes how far the other arrays are read.
        return titles.length;
    }

}
