/*
 * Installs six sample packages into Robolectric's package manager, each with a label, a system
 * flag, an icon color and its requested permissions, and registers platform labels and
 * descriptions for most of those permissions. app builds each PackageInfo: a leading '+' is
 * stripped and sets the granted bit, while every permission is marked required either way. The
 * package constants are the keys the other tests use to look up stored results, such as MAPS +
 * "_incex_end".
 */
package com.galtarix.permissionmanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * The device's part: installed apps for the scan to rate, with the system's permission
 * descriptions. A permission marked with a leading '+' is granted.
 */
public final class SampleApps {

    public static final String MAPS = "com.example.maps";
    public static final String CHAT = "com.example.chat";
    public static final String CALENDAR = "com.example.calendar";
    public static final String NOTES = "com.example.notes";
    public static final String PHONE = "com.example.phone";
    public static final String FITNESS = "com.example.fitness";

    public static void install(Context context) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        // Maps is a user app that holds location and internet but only requests record audio and
        // vibrate; the scan still rates its location and microphone groups at level 3, which makes
        // Maps the one high-risk app.
        app(pm, MAPS, "Maps", false, Color.rgb(66, 133, 244), "+android.permission.ACCESS_FINE_LOCATION",
                "+android.permission.INTERNET", "android.permission.RECORD_AUDIO", "android.permission.VIBRATE");
        // Chat is a user app and lands in the medium bucket; it holds camera, SMS, internet and
        // voicemail, while READ_CONTACTS is only requested.
        app(pm, CHAT, "Chat", false, Color.rgb(76, 175, 80), "+android.permission.CAMERA",
                "android.permission.READ_CONTACTS", "+android.permission.SEND_SMS", "+android.permission.INTERNET",
                "+com.android.voicemail.permission.ADD_VOICEMAIL");
        // Calendar is a system app and lands in the low bucket.
        app(pm, CALENDAR, "Calendar", true, Color.rgb(255, 152, 0), "+android.permission.READ_CALENDAR",
                "+android.permission.WRITE_CALENDAR", "+android.permission.INTERNET");
        // Notes requests nothing, so its requestedPermissions stay null and it rates no risk.
        app(pm, NOTES, "Notes", false, Color.rgb(255, 235, 59));
        // Phone is a system app in the medium bucket, with every permission granted.
        app(pm, PHONE, "Phone", true, Color.rgb(0, 150, 136), "+android.permission.CALL_PHONE",
                "+android.permission.READ_PHONE_STATE", "+android.permission.READ_CONTACTS");
        // Fitness requests BILLING without holding it, which is enough for the overview's In-app
        // purchases tile; it rates low.
        app(pm, FITNESS, "Fitness", false, Color.rgb(233, 30, 99), "android.permission.BODY_SENSORS",
                "+android.permission.READ_EXTERNAL_STORAGE", "com.android.vending.BILLING");
        // The app's own package gets an icon as well.
        pm.setApplicationIcon(context.getPackageName(), new ColorDrawable(Color.rgb(21, 101, 192)));
        // Each entry holds a permission name, a label and a description. VIBRATE, ADD_VOICEMAIL
        // and BILLING are requested above but get no entry here.
        String[][] descriptions = {
                {"android.permission.ACCESS_FINE_LOCATION", "precise location", "Get your exact position."},
                {"android.permission.RECORD_AUDIO", "record audio", "Record audio with the microphone."},
                {"android.permission.CAMERA", "take pictures and videos", "Use the camera."},
                {"android.permission.READ_CONTACTS", "read your contacts", "Read the contacts stored on the device."},
                {"android.permission.SEND_SMS", "send SMS messages", "Send SMS messages, which may cost money."},
                {"android.permission.READ_CALENDAR", "read calendar events", "Read the events in your calendar."},
                {"android.permission.WRITE_CALENDAR", "change calendar events", "Add or change calendar events."},
                {"android.permission.CALL_PHONE", "call phone numbers", "Call numbers without your intervention."},
                {"android.permission.READ_PHONE_STATE", "read phone status", "Read the phone number and call state."},
                {"android.permission.BODY_SENSORS", "body sensors", "Read your heart rate."},
                {"android.permission.READ_EXTERNAL_STORAGE", "read storage", "Read files on shared storage."},
                {"android.permission.INTERNET", "full network access", "Open network sockets."},
        };
        for (String[] description : descriptions) {
            PermissionInfo info = new PermissionInfo();
            info.name = description[0];
            // Each entry is registered as owned by the "android" package, like platform
            // permissions.
            info.packageName = "android";
            info.nonLocalizedLabel = description[1];
            info.nonLocalizedDescription = description[2];
            pm.addPermissionInfo(info);
        }
    }

    static void app(ShadowPackageManager pm, String packageName, String label, boolean system,
                    int iconColor, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM is the only flag set; Calendar and Phone get it, and the screens show them
        // as System app.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // With no permissions, both arrays stay null, as for a package that requests nothing.
        if (permissions.length > 0) {
            info.requestedPermissions = new String[permissions.length];
            info.requestedPermissionsFlags = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = permissions[i].startsWith("+");
                // The '+' is stripped, so the stored name is the plain permission name.
                info.requestedPermissions[i] = permissions[i].substring(granted ? 1 : 0);
                // Every request is marked required; the granted bit is added only for names that
                // had the '+'.
                info.requestedPermissionsFlags[i] = PackageInfo.REQUESTED_PERMISSION_REQUIRED
                        | (granted ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0);
            }
        }
        pm.installPackage(info);
        pm.setApplicationIcon(packageName, new ColorDrawable(iconColor));
    }
}
