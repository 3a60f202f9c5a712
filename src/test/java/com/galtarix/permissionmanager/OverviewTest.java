/*
 * After a scan, the overview screen shows how many packages are installed, plus one tile per
 * special permission that some app requests, each with its app count. Tapping a tile opens that
 * permission's app list, whose menu sorts it A to Z, Z to A or with user apps first. Tapping an
 * app opens its page, which lists its special permissions and offers uninstall through a confirm
 * dialog; system apps get no uninstall button. The helpers at the bottom read texts out of views
 * and grid rows.
 */
package com.galtarix.permissionmanager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galtarix.permissionmanager.activity.OverviewActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class OverviewTest extends AppTest {

    @Test
    public void overviewCountsTheAppsOfEachUsedSpecialPermission() throws Exception {
        Activity overview = openOverview();
        // The header counts every installed package, not only the sample apps, so the expected
        // text is built from the package manager's own count.
        int installed = app.getPackageManager().getInstalledPackages(0).size();
        assertEquals(installed + " apps", text(overview, R.id.app_pro_text));
        GridView tiles = overview.findViewById(R.id.app_pro_gridview);
        assertEquals("[Internet access, Vibration, In-app purchases, Send SMS, Record audio, Make calls, Precise location]",
                RiskListTest.labels(tiles, R.id.app_pro_gi_system_label).toString());
        // Tiles count apps that request a permission, whether or not it is granted: Vibration and
        // Record audio are Maps' ungranted requests, and In-app purchases is Fitness' ungranted
        // BILLING. Internet access counts Maps, Chat, Calendar and a fourth package labelled App
        // Permissions.
        assertEquals("[4 apps, 1 app, 1 app, 1 app, 1 app, 1 app, 1 app]",
                RiskListTest.labels(tiles, R.id.app_pro_gi_label).toString());
    }

    @Test
    public void aTileListsItsAppsWithSortsAndAnAppShowsItsSpecialPermissions() throws Exception {
        GridView tiles = openOverview().findViewById(R.id.app_pro_gridview);
        // Position 0 is the first tile, Internet access.
        tiles.performItemClick(null, 0, 0);
        Activity apps = openStarted();
        assertEquals("4 apps", text(apps, R.id.app_pro_applist_label));
        // Calendar is the only one of the four flagged FLAG_SYSTEM in SampleApps, so it is the one
        // system app.
        assertEquals("3 User app and 1 System app", text(apps, R.id.app_pro_applist_type));
        assertEquals("Can send and receive data over the internet.", text(apps, R.id.app_pro_applist_desc));
        GridView grid = apps.findViewById(R.id.app_pro_applist_gridview1);
        // The list opens sorted A to Z by label.
        assertEquals("[App Permissions, Calendar, Chat, Maps]", labels(grid));
        assertEquals("[User app, System app, User app, User app]", RiskListTest.labels(grid, R.id.pro_type).toString());
        apps.onOptionsItemSelected(new RoboMenuItem(R.id.app_pro_action_sort_za));
        assertEquals("[Maps, Chat, Calendar, App Permissions]", labels(grid));
        apps.onOptionsItemSelected(new RoboMenuItem(R.id.app_pro_action_first_user));
        // With user apps first, the previous Z-to-A order is kept among the user apps (Maps, Chat,
        // App Permissions), and the system app Calendar moves to the end.
        assertEquals("[Maps, Chat, App Permissions, Calendar]", labels(grid));
        apps.onOptionsItemSelected(new RoboMenuItem(R.id.app_pro_action_sort_az));
        assertEquals("[App Permissions, Calendar, Chat, Maps]", labels(grid));

        // In the A-to-Z order, position 3 is Maps.
        grid.performItemClick(null, 3, 0);
        AppCompatActivity maps = (AppCompatActivity) openStarted();
        assertEquals("User app", maps.getSupportActionBar().getTitle());
        assertEquals("Maps", text(maps, R.id.app_pro_apppage_label));
        assertEquals(SampleApps.MAPS, text(maps, R.id.app_pro_apppage_package));
        // Maps' page lists four special permissions, granted or not, in the screen's order rather
        // than the order SampleApps requests them in.
        assertEquals("[Can send and receive data over the internet., Can control the vibrator., "
                        + "Can record audio with the microphone at any time., Can get your precise location from GPS and networks.]",
                RiskListTest.labels((GridView) maps.findViewById(R.id.app_pro_apppage_gridview), R.id.app_pro_apppage_gi_label).toString());
        maps.findViewById(R.id.app_pro_apppage_uninstall).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The store intent is read only after idle() has let pending main-thread work run.
        idle();
        // Confirming opens a market link for a separate uninstaller package, not an uninstall of
        // Maps itself.
        assertEquals("market://details?id=com.galtarix.uninstaller", nextStarted().getDataString());

        grid.performItemClick(null, 1, 0);
        AppCompatActivity calendar = (AppCompatActivity) openStarted();
        assertEquals("System app", calendar.getSupportActionBar().getTitle());
        // Calendar carries FLAG_SYSTEM, so its page is titled System app and hides the uninstall
        // button.
        assertEquals(View.GONE, calendar.findViewById(R.id.app_pro_apppage_uninstall).getVisibility());
    }

    /**
     * The scan runs first, so the overview opens on scanned data.
     */
    private Activity openOverview() throws Exception {
        scan();
        return open(OverviewActivity.class, new Intent());
    }

    /**
     * App-list rows keep their label under pro_grid_item_label, not under the risk list's
     * grid_item_label.
     */
    private static String labels(GridView grid) {
        return RiskListTest.labels(grid, R.id.pro_grid_item_label).toString();
    }

    /**
     * The view must be a TextView, or the cast throws; a missing id throws a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
