/*
 * Tests the permission viewer: a strip of permission categories above a grid of apps. Each
 * selected category narrows the grid to apps that have all selected ones, deselecting widens it
 * again, and an empty selection clears the grid and shows a prompt. Sorting needs a selection, and
 * clear-all starts the screen again with nothing preselected. A category passed in the
 * permission_state extra is applied once, and the selection and its tint survive recreation. Rows
 * are reached through the strip's view holders, and the grid is read with RiskListTest.labels.
 */
package com.galtarix.permissionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtarix.permissionmanager.activity.AppDetailActivity;
import com.galtarix.permissionmanager.activity.PermissionViewerActivity;
import com.galtarix.permissionmanager.activity.RiskAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class PermissionViewerTest extends AppTest {

    /**
     * Adapter positions in the strip, which must match the order the viewer lists its categories
     * in.
     */
    private static final int CAMERA = 1;
    private static final int CONTACTS = 2;
    private static final int LOCATION = 3;

    @Test
    public void selectedCategoriesListTheAppsThatUseAllOfThem() throws Exception {
        // -1 in permission_state means no category is preselected.
        PermissionViewerActivity viewer = openViewer(-1);
        GridView grid = viewer.findViewById(R.id.permisison_page_gridview1);
        tap(viewer, CAMERA);
        // With camera alone selected, only Chat is listed, as it is the only sample app requesting
        // CAMERA.
        assertEquals("[Chat]", RiskListTest.labels(grid).toString());
        tap(viewer, CONTACTS);
        // Camera plus contacts still gives only Chat: Phone has contacts but no camera.
        assertEquals("[Chat]", RiskListTest.labels(grid).toString());
        tap(viewer, CAMERA);
        // A second tap deselects camera, leaving contacts alone; both Chat and Phone request
        // READ_CONTACTS.
        assertEquals("[Chat, Phone]", RiskListTest.labels(grid).toString());
        assertEquals("2 apps use the selected permissions", text(viewer, R.id.tvSelectPermission));
        // Phone's stored score is 14: its phone group at level 2 weighs 8 and its contacts group
        // at level 1 weighs 6.
        assertEquals(8 + 6, prefs("SETTINGSS").getInt(SampleApps.PHONE + "_incex_end", -1));

        grid.performItemClick(null, 1, 0);
        Intent detail = nextStarted();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(SampleApps.PHONE, detail.getStringExtra("page_package"));
        // The viewer sends page_index 5 for the tapped app, where the risk list sends 2.
        assertEquals(5, detail.getIntExtra("page_index", -1));

        tap(viewer, CONTACTS);
        // Deselecting the last category empties the grid rather than listing every app.
        assertEquals("[]", RiskListTest.labels(grid).toString());
        assertEquals("Please select one or more permissions", text(viewer, R.id.tvSelectPermission));
    }

    @Test
    public void sortsNeedASelectionAndClearAllStartsAgain() throws Exception {
        PermissionViewerActivity viewer = openViewer(-1);
        GridView grid = viewer.findViewById(R.id.permisison_page_gridview1);
        // The toast count is taken first, so exactly one new toast can be detected.
        int toasts = ShadowToast.shownToastCount();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_za));
        // With nothing selected, the Z-to-A sort shows a toast and does not sort.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        tap(viewer, CONTACTS);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_za));
        assertEquals("[Phone, Chat]", RiskListTest.labels(grid).toString());
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_level_up));
        // Chat scores 30 and Phone 14 (see RiskListTest), so level up puts the higher score first
        // and level down the lower.
        assertEquals("[Chat, Phone]", RiskListTest.labels(grid).toString());
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_level_down));
        assertEquals("[Phone, Chat]", RiskListTest.labels(grid).toString());
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_first_user));
        // Chat is a user app and Phone a system app, so user-first puts Chat ahead.
        assertEquals("[Chat, Phone]", RiskListTest.labels(grid).toString());

        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear_all));
        assertTrue(viewer.isFinishing());
        // Clear all finishes this screen and starts one whose permission_state is -1, so nothing
        // is preselected.
        assertEquals(-1, nextStarted().getIntExtra("permission_state", 0));
    }

    @Test
    public void aPreselectedCategoryIsAppliedOnceAndTheSelectionSurvivesRecreation() throws Exception {
        PermissionViewerActivity preselected = openViewer(LOCATION);
        GridView preselectedGrid = preselected.findViewById(R.id.permisison_page_gridview1);
        // The LOCATION preset selects Maps, the only app requesting ACCESS_FINE_LOCATION.
        assertEquals("[Maps]", RiskListTest.labels(preselectedGrid).toString());
        tap(preselected, LOCATION);
        ((RecyclerView) preselected.findViewById(R.id.rvAnimals)).getAdapter().notifyItemChanged(LOCATION);
        idle();
        assertEquals("[]", RiskListTest.labels(preselectedGrid).toString());

        ActivityController<PermissionViewerActivity> controller = Robolectric.buildActivity(PermissionViewerActivity.class,
                new Intent(app, PermissionViewerActivity.class)).setup();
        idle();
        tap(controller.get(), CONTACTS);
        // recreate destroys and rebuilds the activity through the saved-state path; the contacts
        // selection must come back in the new instance.
        controller.recreate();
        idle();
        PermissionViewerActivity viewer = controller.get();
        assertEquals("[Chat, Phone]", RiskListTest.labels((GridView) viewer.findViewById(R.id.permisison_page_gridview1)).toString());
        int theme = ContextCompat.getColor(app, R.color.theme_blue);
        // A selected category's status icon is tinted theme_blue and an unselected one
        // color_tab_unselected; the tint is read as a PorterDuffColorFilter, so any other filter
        // type fails the cast.
        assertEquals(theme, statusColor(viewer, CONTACTS));
        assertEquals(ContextCompat.getColor(app, R.color.color_tab_unselected), statusColor(viewer, CAMERA));
    }

    @Test
    public void anAppWithNoStoredScoreShowsAnEmptyGauge() throws Exception {
        PermissionViewerActivity viewer = openViewer(-1);
        // A RiskAdapter is built directly on the single package Maps, with 4 as its last argument,
        // and its first row is rendered without a parent.
        View row = new RiskAdapter(viewer, Collections.singletonList(SampleApps.MAPS), 4).getView(0, null, null);
        ImageView gauge = row.findViewById(R.id.grid_item_end);
        // Nothing in this test has put Maps in a list, so no _incex_end score is stored for it and
        // the gauge shows ic_progress_1.
        assertEquals(R.drawable.ic_progress_1, shadowOf(gauge.getDrawable()).getCreatedFromResId());
    }

    private PermissionViewerActivity openViewer(int preselected) throws Exception {
        scan();
        // permission_state carries the strip position of the preselected category, or -1 for none.
        return open(PermissionViewerActivity.class, new Intent().putExtra("permission_state", preselected));
    }

    private void tap(PermissionViewerActivity viewer, int position) {
        // The click goes to the row's inner lnItemPermission layout, not to the item view.
        row(viewer, position).findViewById(R.id.lnItemPermission).performClick();
    }

    private static int statusColor(PermissionViewerActivity viewer, int position) {
        ImageView status = row(viewer, position).findViewById(R.id.permission_page_item_status);
        return ((PorterDuffColorFilter) status.getColorFilter()).getColor();
    }

    private static View row(PermissionViewerActivity viewer, int position) {
        RecyclerView strip = viewer.findViewById(R.id.rvAnimals);
        // A view holder exists only for rows that are laid out; a position off screen gives null
        // and this throws a NullPointerException.
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(PermissionViewerActivity viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }
}
