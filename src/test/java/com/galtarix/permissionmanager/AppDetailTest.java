/*
 * Robolectric tests of AppDetailActivity against packages from SampleApps. They cover the header
 * and action bar title for user and system apps, and the expandable list of permission groups with
 * their granted marks. They also cover the buttons that open the system app settings and the
 * store, the screen's state when the app is removed while the user is in settings, and leaving
 * through back or up. openDetail runs the AppTest scan first unless the SETTINGSS preferences
 * already hold the ALL key.
 */
package com.galtarix.permissionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galtarix.permissionmanager.activity.AppDetailActivity;
import com.galtarix.permissionmanager.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class AppDetailTest extends AppTest {

    @Test
    public void detailShowsTheAppAndItsPermissionGroupsWithGrantedMarks() throws Exception {
        AppCompatActivity detail = openDetail(SampleApps.CHAT);
        assertEquals("Chat", text(detail, R.id.app_page_label));
        assertEquals(SampleApps.CHAT, text(detail, R.id.app_page_package));
        assertEquals("User app", detail.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.app_page_uninstall_best).getVisibility());

        ExpandableListView groups = detail.findViewById(R.id.lvExp);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        // The chat sample has five groups in this order. granted says which headers show the
        // granted icon; Contacts is the only one without it.
        assertEquals(5, adapter.getGroupCount());
        String[] titles = {"Camera", "Contacts", "Phone", "SMS", "Others"};
        boolean[] granted = {true, false, true, true, true};
        for (int i = 0; i < titles.length; i++) {
            // A null convertView makes the adapter build a fresh group view for each index.
            View group = adapter.getGroupView(i, false, null, groups);
            assertEquals(titles[i], ((TextView) group.findViewById(R.id.lblListHeader)).getText());
            assertEquals(titles[i], granted[i] ? View.VISIBLE : View.GONE,
                    group.findViewById(R.id.lblListIcon_permission).getVisibility());
        }
        // A child reads as the permission name, a dash and its label, then its description on a
        // new line.
        assertEquals("android.permission.CAMERA - take pictures and videos\nUse the camera.", adapter.getChild(0, 0));
    }

    @Test
    public void systemAppsHaveNoUninstallerAndButtonsOpenSettingsAndStore() throws Exception {
        AppCompatActivity system = openDetail(SampleApps.CALENDAR);
        assertEquals("System app", system.getSupportActionBar().getTitle());
        // System apps hide the uninstall suggestion.
        assertEquals(View.GONE, system.findViewById(R.id.app_page_uninstall_best).getVisibility());

        AppCompatActivity detail = openDetail(SampleApps.CHAT);
        detail.findViewById(R.id.app_page_permission_button).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + SampleApps.CHAT, settings.getDataString());

        detail.findViewById(R.id.app_page_uninstall_best).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.galtarix.uninstaller", nextStarted().getDataString());
    }

    @Test
    public void returningAfterTheAppWasUninstalledInSettingsShowsNoGroups() throws Exception {
        scan();
        // Built through a controller rather than open, so the test can drive pause, stop, restart
        // and resume by hand.
        ActivityController<AppDetailActivity> detail = Robolectric.buildActivity(AppDetailActivity.class,
                new Intent(app, AppDetailActivity.class).putExtra("page_package", SampleApps.CHAT)).setup();
        detail.get().findViewById(R.id.app_page_permission_button).performClick();
        detail.pause().stop();
        // Removes the package while the screen is stopped, as if the user uninstalled it from the
        // settings page just opened.
        shadowOf(app.getPackageManager()).deletePackage(SampleApps.CHAT);
        detail.restart().resume();
        ExpandableListView groups = detail.get().findViewById(R.id.lvExp);
        // After restart and resume the list must be empty rather than keep the groups it showed
        // before.
        assertEquals(0, groups.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void backAndUpLeaveForTheMainScreen() throws Exception {
        AppCompatActivity detail = openDetail(SampleApps.CHAT);
        detail.onBackPressed();
        // Back starts MainActivity and finishes the detail screen.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(detail.isFinishing());

        detail = openDetail(SampleApps.CHAT);
        // The up arrow is simulated with a menu item that carries android.R.id.home.
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private AppCompatActivity openDetail(String packageName) throws Exception {
        // A second openDetail in the same test finds the ALL key and skips the scan.
        if (!prefs("SETTINGSS").contains("ALL")) {
            scan();
        }
        return open(AppDetailActivity.class, new Intent().putExtra("page_package", packageName)
                .putExtra("page_label", "Medium risk").putExtra("page_index", 2));
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
