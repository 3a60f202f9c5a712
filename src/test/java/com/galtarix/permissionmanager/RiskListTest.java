/*
 * Opens the medium-risk and high-risk lists from the home screen after a scan. It checks their
 * contents, the intent sent when an app is tapped, the scores stored for the shown apps, and the
 * five menu sorts. The two labels helpers render every adapter row of a GridView and collect one
 * TextView's text from each row; the other test classes reuse them.
 */
package com.galtarix.permissionmanager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galtarix.permissionmanager.activity.AppDetailActivity;
import com.galtarix.permissionmanager.activity.MainActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

public class RiskListTest extends AppTest {

    @Test
    public void riskListShowsTheBucketSortedAndOpensTheTappedApp() throws Exception {
        Activity list = openRiskList(R.id.lnMediumRisk);
        GridView grid = list.findViewById(R.id.gridview1);
        // The medium bucket holds Chat and Phone, shown A to Z.
        assertEquals("[Chat, Phone]", labels(grid).toString());

        grid.performItemClick(null, 1, 0);
        Intent detail = nextStarted();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(SampleApps.PHONE, detail.getStringExtra("page_package"));
        assertEquals("Medium risk", detail.getStringExtra("page_label"));
        // Phone is row 1; this list sends page_index 2 and its bucket title as page_label.
        assertEquals(2, detail.getIntExtra("page_index", -1));
    }

    @Test
    public void scoresWeighTheGroupLevelsAndDriveTheSorts() throws Exception {
        Activity list = openRiskList(R.id.lnMediumRisk);
        GridView grid = list.findViewById(R.id.gridview1);
        // Chat: camera 2, phone 2, SMS 2, contacts 1; Phone: phone 2, contacts 1.
        assertEquals(8 + 8 + 8 + 6, prefs("SETTINGSS").getInt(SampleApps.CHAT + "_incex_end", -1));
        assertEquals(8 + 6, prefs("SETTINGSS").getInt(SampleApps.PHONE + "_incex_end", -1));

        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_za));
        assertEquals("[Phone, Chat]", labels(grid).toString());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_level_up));
        assertEquals("[Chat, Phone]", labels(grid).toString());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_level_down));
        assertEquals("[Phone, Chat]", labels(grid).toString());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_first_user));
        // Chat is a user app and Phone a system app, so user-first gives Chat, Phone.
        assertEquals("[Chat, Phone]", labels(grid).toString());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_az));
        // A to Z restores the starting order after the other sorts.
        assertEquals("[Chat, Phone]", labels(grid).toString());

        // Maps: location 3 and microphone 3.
        openRiskList(R.id.lnHighRisk);
        // The high-risk list, which shows Maps, is opened before Maps' score is read: its two
        // level-3 groups give 15+15 = 30.
        assertEquals(15 + 15, prefs("SETTINGSS").getInt(SampleApps.MAPS + "_incex_end", -1));
    }

    private Activity openRiskList(int row) throws Exception {
        scan();
        // A tap on a bucket row of the home screen starts the list; openStarted opens the screen
        // it started.
        open(MainActivity.class, new Intent()).findViewById(row).performClick();
        return openStarted();
    }

    static List<String> labels(GridView grid) {
        return labels(grid, R.id.grid_item_label);
    }

    /**
     * getView is called with no recycled view for each position, so rows that are not on screen
     * are read too; a row without labelId throws a NullPointerException.
     */
    static List<String> labels(GridView grid, int labelId) {
        List<String> labels = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView label = adapter.getView(i, null, grid).findViewById(labelId);
            labels.add(label.getText().toString());
        }
        return labels;
    }
}
