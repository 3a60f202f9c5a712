/*
 * Tests the home screen's navigation drawer. Each test opens MainActivity, fires a drawer item
 * through select, and then checks the intent that item started, either by opening it as the next
 * screen with openStarted or by reading its action and data. The items covered are the policy and
 * terms pages, the Our apps list built from the "more_games" string in the "ad_policy"
 * preferences, the settings theme colour that the same home instance picks up on resume, tips,
 * share and feedback.
 */
package com.galtarix.permissionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtarix.permissionmanager.activity.MainActivity;
import com.galtarix.permissionmanager.activity.OurAppActivity;
import com.galtarix.permissionmanager.activity.SettingActivity;
import com.galtarix.permissionmanager.activity.tutorial.TutorialActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

public class DrawerScreensTest extends AppTest {

    @Test
    public void policyAndTermsLoadTheirShippedPages() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        String[] titles = {"Privacy Policy", "Terms of Use"};
        String[] pages = {"policy.html", "terms.html"};
        int[] items = {R.id.nav_policy, R.id.nav_term};
        for (int i = 0; i < items.length; i++) {
            // Each pass consumes exactly one started intent, so pass i opens the page for
            // items[i].
            select(main, items[i]);
            AppCompatActivity page = (AppCompatActivity) openStarted();
            assertEquals(titles[i], page.getSupportActionBar().getTitle());
            WebView web = page.findViewById(R.id.webView);
            // ShadowWebView records the last URL loaded, so this checks which asset the page asked
            // for without rendering it.
            assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
            // Opening the asset throws IOException if the file is not in the APK's assets, failing
            // the test; closing it releases the stream.
            app.getAssets().open(pages[i]).close();
            page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            // The clock is advanced by EnableMultiDex.adShowDelay before isFinishing is checked,
            // so the page is expected to close within that delay rather than at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EnableMultiDex.adShowDelay));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void ourAppsListsTheConfiguredAppsAndOpensTheirStorePages() throws Exception {
        select(open(MainActivity.class, new Intent()), R.id.nav_ourapp);
        OurAppActivity ourApps = (OurAppActivity) openStarted();
        RecyclerView grid = ourApps.findViewById(R.id.rvListMoregame);
        // findViewHolderForAdapterPosition returns null before layout; this relies on setup()
        // having laid the grid out.
        View item = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Best Uninstaller", ((TextView) item.findViewById(R.id.tvNameMoreGame)).getText());
        item.performClick();
        // Each click's intent is read straight after the click, so the store page and the
        // publisher search come out in order.
        assertEquals("market://details?id=com.galtarix.uninstaller", nextStarted().getDataString());
        ourApps.findViewById(R.id.tvMoreGame).performClick();
        assertEquals("market://search?q=pub:Galtarix", nextStarted().getDataString());

        TextView toggle = ourApps.findViewById(R.id.tvHideMoreGame);
        // The toggle is exercised both ways: hiding swaps the grid for the no-data panel and
        // relabels it "Expand", and showing reverses both.
        toggle.performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, ourApps.findViewById(R.id.lnNoData).getVisibility());
        assertEquals("Expand", toggle.getText().toString());
        toggle.performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, ourApps.findViewById(R.id.lnNoData).getVisibility());
        assertEquals("Hide", toggle.getText().toString());
    }

    @Test
    public void anEmptyOrOffConfigShowsNoDataAndABrokenOneLeavesTheScreenOpen() {
        // "false" turns the list off and "[]" is an empty list; both must show the no-data panel
        // instead of the list.
        for (String config : new String[]{"false", "[]"}) {
            prefs("ad_policy").edit().putString("more_games", config).commit();
            OurAppActivity ourApps = open(OurAppActivity.class, new Intent());
            assertEquals(config, View.VISIBLE, ourApps.findViewById(R.id.lnNoData).getVisibility());
            assertEquals(config, View.GONE, ourApps.findViewById(R.id.lnMoregame).getVisibility());
        }
        // Truncated JSON: the screen must stay open and leave the grid without an adapter.
        prefs("ad_policy").edit().putString("more_games", "[{\"name\":").commit();
        OurAppActivity ourApps = open(OurAppActivity.class, new Intent());
        assertFalse(ourApps.isFinishing());
        assertNull(((RecyclerView) ourApps.findViewById(R.id.rvListMoregame)).getAdapter());
    }

    @Test
    public void theChosenThemeColourIsStoredAndTheHomeScreenTakesItOnReturn() throws Exception {
        // Built through the controller instead of open so that the same home instance can be
        // paused and resumed later.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        home.get().findViewById(R.id.imgSettingMain).performClick();
        // The gear icon's intent is consumed here, so the following openStarted opens the one
        // started by the drawer item.
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        select(home.get(), R.id.nav_setting);
        SettingActivity settings = (SettingActivity) openStarted();
        // Pausing home makes the later resume() run its resume path on the same instance.
        home.pause();

        android.view.ViewGroup swatches = settings.findViewById(R.id.lnThemeColors);
        // The third swatch, index 2, is purple; its colour is applied to the settings toolbar at
        // once.
        swatches.getChildAt(2).performClick();
        int purple = ContextCompat.getColor(app, R.color.theme_purple);
        assertEquals(purple, ((ColorDrawable) settings.findViewById(R.id.toolbar).getBackground()).getColor());
        settings.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EnableMultiDex.adShowDelay));
        assertTrue(settings.isFinishing());

        // Home was never recreated, so the purple background, drawer header and status bar must
        // all come from what it does on resume.
        home.resume();
        MainActivity main = home.get();
        assertEquals(purple, ((ColorDrawable) main.findViewById(R.id.bgMain).getBackground()).getColor());
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.lnNavTop);
        assertEquals(purple, ((ColorDrawable) header.getBackground()).getColor());
        assertEquals(purple, main.getWindow().getStatusBarColor());
    }

    @Test
    public void tipsOpenFromTheDrawerAndClose() throws Exception {
        select(open(MainActivity.class, new Intent()), R.id.nav_tip);
        Intent tips = nextStarted();
        // The drawer opens tips with the boolean extra "id" set to true.
        assertTrue(tips.getBooleanExtra("id", false));
        TutorialActivity tutorial = open(TutorialActivity.class, tips);
        tutorial.findViewById(R.id.tvCloseTutorial).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void shareSendsTheStoreLinkAndFeedbackAMail() {
        MainActivity main = open(MainActivity.class, new Intent());
        select(main, R.id.nav_share);
        Intent share = nextStarted();
        // Share goes through a chooser whose EXTRA_INTENT holds the ACTION_SEND text ending in
        // this app's store link.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        select(main, R.id.nav_feedback);
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
    }

    private void select(Activity main, int item) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // performIdentifierAction fires the item's selection listener as a tap would, without the
        // drawer being opened; 0 means no extra flags.
        drawer.getMenu().performIdentifierAction(item, 0);
    }
}
