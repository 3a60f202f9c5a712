/*
 * Tests the home screen after a real scan of the sample apps. Each test first runs scan(), so the
 * stored counts and labels exist, then opens MainActivity. Each risk row and its matching drawer
 * item must start AppRiskActivity with the same label, count and page index. The search field's
 * suggestions open AppDetailActivity with the package, label and page index of the app picked.
 */
package com.galtarix.permissionmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.galtarix.permissionmanager.activity.AppDetailActivity;
import com.galtarix.permissionmanager.activity.AppRiskActivity;
import com.galtarix.permissionmanager.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsTheStoredCountsAndEachRiskRowOpensItsList() throws Exception {
        scan();
        MainActivity main = open(MainActivity.class, new Intent());
        // "ALL" in the "SETTINGSS" preferences holds the total app count; the no-risk count is
        // that total minus 5, the 1 high, 2 medium and 2 low.
        int all = prefs("SETTINGSS").getInt("ALL", 0);
        assertEquals("1", text(main, R.id.tvNumberHighRisk));
        assertEquals("2", text(main, R.id.tvNumberMediumRisk));
        assertEquals("2", text(main, R.id.tvNumberLowRisk));
        assertEquals(String.valueOf(all - 5), text(main, R.id.tvNumberNoRisk));
        assertEquals("Total apps: " + all, text(main, R.id.tvTotalApps));

        int[] rows = {R.id.lnHighRisk, R.id.lnMediumRisk, R.id.lnLowRisk, R.id.lnNoRisk};
        int[] drawerItems = {R.id.nav_high, R.id.nav_medium, R.id.nav_low, R.id.nav_no};
        // Page index is 3 - i: high 3, medium 2, low 1, no risk 0.
        String[] labels = {"1 High risk", "2 Medium risk", "2 Low risk", (all - 5) + " No risk"};
        NavigationView drawer = main.findViewById(R.id.nav_view);
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // The row and the drawer item must start identical intents, each read once in turn.
            assertRiskList(nextStarted(), labels[i], 3 - i);
            MenuItem item = drawer.getMenu().findItem(drawerItems[i]);
            drawer.getMenu().performIdentifierAction(item.getItemId(), 0);
            assertRiskList(nextStarted(), labels[i], 3 - i);
        }
    }

    @Test
    public void searchSuggestsScannedLabelsAndOpensTheAppOnItsRiskPage() throws Exception {
        scan();
        AutoCompleteTextView search = open(MainActivity.class, new Intent()).findViewById(R.id.mainsearch);
        // Typing "Ch" must leave "Chat" as the only suggestion; its page index 2 is the
        // medium-risk page under the mapping above.
        Intent detail = pick(search, "Ch", "Chat");
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(SampleApps.CHAT, detail.getStringExtra("page_package"));
        assertEquals("Chat", detail.getStringExtra("page_label"));
        assertEquals(2, detail.getIntExtra("page_index", -1));
    }

    @Test
    public void theSearchPageIndexFollowsTheMostRiskyGroupTheAppUses() throws Exception {
        scan();
        AutoCompleteTextView search = open(MainActivity.class, new Intent()).findViewById(R.id.mainsearch);
        String[] labels = {"Maps", "Phone", "Fitness", "Notes"};
        for (int i = 0; i < labels.length; i++) {
            // Each app's index names its riskiest group: Maps 3, Phone 2, Fitness 1, Notes 0.
            assertEquals(labels[i], 3 - i, pick(search, labels[i], labels[i]).getIntExtra("page_index", -1));
        }
    }

    @Test
    public void eachOfTwoSuggestionsWithTheSameLabelOpensItsOwnApp() throws Exception {
        scan();
        // Installed after the scan, so both show the placeholder label "a".
        SampleApps.app(shadowOf(app.getPackageManager()), "com.example.newer", "Newer", false, Color.RED);
        SampleApps.app(shadowOf(app.getPackageManager()), "com.example.newest", "Newest", false, Color.BLUE);
        AutoCompleteTextView search = open(MainActivity.class, new Intent()).findViewById(R.id.mainsearch);
        // The suggestion list fills asynchronously, so the positions of items equal to "a" are
        // collected again on each round, for up to 250 rounds of 20 ms, until two are found.
        search.setText("a");
        List<Integer> placeholders = new ArrayList<>();
        for (int wait = 0; wait < 250 && placeholders.size() < 2; wait++) {
            Thread.sleep(20);
            idle();
            placeholders.clear();
            for (int i = 0; i < search.getAdapter().getCount(); i++) {
                if ("a".equals(search.getAdapter().getItem(i))) {
                    placeholders.add(i);
                }
            }
        }
        Set<String> opened = new HashSet<>();
        for (int position : placeholders) {
            // The listener is called with each position as a tap would call it. The result is
            // gathered in a set, so if both positions opened the same package, the set would have
            // one entry and the assertion would fail.
            search.getOnItemClickListener().onItemClick(null, null, position, 0);
            opened.add(nextStarted().getStringExtra("page_package"));
        }
        assertEquals(new HashSet<>(Arrays.asList("com.example.newer", "com.example.newest")), opened);
    }

    /** Types into the search field, waits for the one suggestion expected and picks it. */
    private Intent pick(AutoCompleteTextView search, String typed, String suggestion) throws InterruptedException {
        search.setText(typed);
        // Polls for up to 250 rounds of 20 ms until the list holds exactly the expected
        // suggestion; the assertion after the loop fails if it never does.
        for (int wait = 0; wait < 250 && !suggestion.equals(firstSuggestion(search)); wait++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(suggestion, firstSuggestion(search));
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        return nextStarted();
    }

    private static Object firstSuggestion(AutoCompleteTextView search) {
        // Returns null unless exactly one suggestion is shown, so a list still holding other
        // matches does not count.
        return search.getAdapter().getCount() == 1 ? search.getAdapter().getItem(0) : null;
    }

    private static void assertRiskList(Intent intent, String label, int pageIndex) {
        assertEquals(AppRiskActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(label, intent.getStringExtra("page_label"));
        // The expected count is the label's leading number, e.g. "2 Medium risk" gives 2.
        assertEquals(Integer.parseInt(label.split(" ")[0]), intent.getIntExtra("page_count", -1));
        assertEquals(pageIndex, intent.getIntExtra("page_index", -1));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
