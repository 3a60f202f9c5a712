/*
 * Drives an expandable list of permission groups for a single package. The group names index
 * childMap, whose string lists become the child rows. getGroupView matches each header title
 * against a fixed set of group names regardless of case, sets that group's icon, and shows a
 * marker when PackageManager reports that packageName holds any of the group's listed permissions.
 * Ids are plain positions and hasStableIds returns false.
 */
package com.galtarix.permissionmanager.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.util.AppUtils;

import java.util.HashMap;
import java.util.List;

public class PermissionExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> groupNames;
    /**
     * Each entry in groupNames must have a list here: getChild and getChildrenCount dereference
     * the map's result directly, so a missing key throws NullPointerException.
     */
    private HashMap<String, List<String>> childMap;
    /**
     * All permission checks in getGroupView run against this one package.
     */
    private String packageName;

    public PermissionExpandableAdapter(Context context, List<String> groupNames, HashMap<String, List<String>> childMap, String packageName) {
        this.context = context;
        this.groupNames = groupNames;
        this.childMap = childMap;
        this.packageName = packageName;
    }

    /**
     * Calls PackageManager.checkPermission afresh on every call, so each redraw of a header
     * reflects the grants at that moment.
     */
    public boolean hasPermission(String permission, String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public Object getChild(int group, int child) {
        // Two-step lookup: the group position gives a name, and that name gives the child list.
        return this.childMap.get(this.groupNames.get(group)).get(child);
    }

    @Override
    public long getChildId(int group, int child) {
        // The id is only the position within the group, so children in different groups share ids;
        // hasStableIds returning false matches this.
        return child;
    }

    @Override
    public View getChildView(int group, int child, boolean isLastChild, View convertView, ViewGroup parent) {
        // The cast assumes every child entry in childMap is a String.
        final String childText = (String) getChild(group, child);

        if (convertView == null) {
            // Inflates only when there is no view to recycle; a reused row just gets its text
            // replaced.
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_app_detail_child, null);
        }

        ((TextView) convertView.findViewById(R.id.lblListItem)).setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int group) {
        // Throws when the group name has no list in childMap.
        return this.childMap.get(this.groupNames.get(group)).size();
    }

    @Override
    public Object getGroup(int group) {
        return this.groupNames.get(group);
    }

    @Override
    public int getGroupCount() {
        return this.groupNames.size();
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    @Override
    public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(group);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_app_detail, null);
        }
        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
        ImageView lblListIcon = convertView.findViewById(R.id.lblListIcon);
        ImageView lblListIconPermission = convertView.findViewById(R.id.lblListIcon_permission);

        // The background and marker tints are set on every call, so recycled headers pick up the
        // current theme colour.
        lblListIcon.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, AppUtils.getThemeColor(context))));
        lblListIconPermission.setColorFilter(ContextCompat.getColor(context, AppUtils.getThemeColor(context)));
        lblListHeader.setText(headerTitle);

        // Each title check is a separate if, but since the names differ, at most one branch runs
        // for a given title; "Calendar" and "CALENDAR" both match.
        if (headerTitle.equalsIgnoreCase("CALENDAR")) {
            lblListIcon.setImageResource(R.drawable.ic_date);
            // Either grant is enough: an app holding only WRITE_CALENDAR still shows the marker.
            if (hasPermission("android.permission.READ_CALENDAR", packageName) || hasPermission("android.permission.WRITE_CALENDAR", packageName)) {
                lblListIconPermission.setVisibility(View.VISIBLE);
            } else {
                lblListIconPermission.setVisibility(View.GONE);
            }
        }

        if (headerTitle.equalsIgnoreCase("CAMERA")) {
            lblListIcon.setImageResource(R.drawable.ic_camera);
            if (hasPermission("android.permission.CAMERA", packageName)) {
                lblListIconPermission.setVisibility(View.VISIBLE);
            } else {
                lblListIconPermission.setVisibility(View.GONE);
            }
        }

        if (headerTitle.equalsIgnoreCase("CONTACTS")) {
            lblListIcon.setImageResource(R.drawable.ic_contacts);
            // Any one of the three contact-related grants makes the marker visible.
            if (hasPermission("android.permission.READ_CONTACTS", packageName)
                    || hasPermission("android.permission.WRITE_CONTACTS", packageName)
                    || hasPermission("android.permission.GET_ACCOUNTS", packageName)) {
                lblListIconPermission.setVisibility(View.VISIBLE);
            } else {
                lblListIconPermission.setVisibility(View.GONE);
            }
        }

        if (headerTitle.equalsIgnoreCase("LOCATION")) {
            lblListIcon.setImageResource(R.drawable.per_location);
            // Fine or coarse location alone is enough to show the marker.
            if (hasPermission("android.permission.ACCESS_FINE_LOCATION", packageName)
                    || hasPermission("android.permission.ACCESS_COARSE_LOCATION", packageName)) {
                lblListIconPermission.setVisibility(View.VISIBLE);
            } else {
                lblListIconPermission.setVisibility(View.GONE);
            }
        }

        if (headerTitle.equalsIgnoreCase("MICROPHONE")) {
            lblListIcon.setImageResource(R.drawable.per_microphone);
            if (hasPermission("android.permission.RECORD_AUDIO", packageName)) {
                lblListIconPermission.setVisibility(View.VISIBLE);
            } else {
                lblListIconPermission.setVisibility(View.GONE);
            }
        }

        if (headerTitle.equalsIgnoreCase("PHONE")) {
            lblListIcon.setImageResource(R.drawable.per_phone);
            // The conditions are ORed, so evaluation stops at the first granted permission; the
            // marker shows if any listed permission is granted.
            if (hasPermission("android.permission.READ_PHONE_STATE", packageName)
                    || hasPermission("android.permission.READ_PHONE_NUMBERS", packageName)
                    || hasPermission("android.permission.CALL_PHONE", packageName)
                    || hasPermission("android.permission.CALL_PHONE", packageName)
                    || hasPermission("android.permission.ANSWER_PHONE_CALLS", packageName)
                    || hasPermission("android.permission.READ_CALL_LOG", packageName)
                    || hasPermission("android.permission.WRITE_CALL_LOG", packageName)
                    || hasPermission("com.android.voicemail.permission.ADD_VOICEMAIL", packageName)
                    || hasPermission("android.permission.USE_SIP", packageName)
                    || hasPermission("android.permission.PROCESS_OUTGOING_CALLS", packageName)) {
                lblListIconPermission.setVisibility(View.VISIBLE);
            } else {
                lblListIconPermission.setVisibility(View.GONE);
            }
        }

        if (headerTitle.equalsIgnoreCase("SENSORS")) {
            lblListIcon.setImageResource(R.drawable.per_sensors);
            if (hasPermission("android.permission.BODY_SENSORS", packageName)) {
                lblListIconPermission.setVisibility(View.VISIBLE);
            } else {
                lblListIconPermission.setVisibility(View.GONE);
            }
        }

        if (headerTitle.equalsIgnoreCase("SMS")) {
            lblListIcon.setImageResource(R.drawable.per_sms);
            // Any one of the five messaging permissions shows the marker.
            if (hasPermission("android.permission.SEND_SMS", packageName)
                    || hasPermission("android.permission.RECEIVE_SMS", packageName)
                    || hasPermission("android.permission.READ_SMS", packageName)
                    || hasPermission("android.permission.RECEIVE_WAP_PUSH", packageName)
                    || hasPermission("android.permission.RECEIVE_MMS", packageName)) {
                lblListIconPermission.setVisibility(View.VISIBLE);
            } else {
                lblListIconPermission.setVisibility(View.GONE);
            }
        }

        if (headerTitle.equalsIgnoreCase("STORAGE")) {
            lblListIcon.setImageResource(R.drawable.per_storage);
            // Either storage grant alone is enough.
            if (hasPermission("android.permission.READ_EXTERNAL_STORAGE", packageName)
                    || hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", packageName)) {
                lblListIconPermission.setVisibility(View.VISIBLE);
            } else {
                lblListIconPermission.setVisibility(View.GONE);
            }
        }

        // This group runs no permission check, so its marker is always visible.
        if (headerTitle.equalsIgnoreCase("OTHERS")) {
            lblListIcon.setImageResource(R.drawable.per_others);
            lblListIconPermission.setVisibility(View.VISIBLE);
        }
        // A title that matches none of the names above keeps the icon and marker visibility of the
        // recycled view or of the layout.
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row reports itself as selectable.
        return true;
    }
}
