/*
 * Tests the back button on the home screen and the rating screen. Back first closes an open
 * drawer; after that it toggles an exit overlay whose Yes finishes the activity. Below four stars,
 * back now and then starts RateUsActivity instead. The rating screen stores the chosen stars
 * through AdPolicy and sends low ratings to a feedback mail and high ones to the store.
 */
package com.galtarix.permissionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galtarix.permissionmanager.activity.MainActivity;
import com.galtarix.permissionmanager.activity.RateUsActivity;
import com.galtarix.permissionmanager.util.AdPolicy;

import org.junit.Test;

import java.time.Duration;

public class ExitAndRateTest extends AppTest {

    @Test
    public void backClosesTheDrawerThenTogglesTheExitOverlayWhoseYesFinishes() {
        // A rating of 5 keeps back from asking for a rating, which the next test shows can happen
        // below four stars, so every back here reaches the overlay.
        AdPolicy.setRating(app, 5);
        MainActivity main = open(MainActivity.class, new Intent());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        // A one-element array lets the anonymous listener write the latest drawer state.
        final int[] drawerState = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState[0] = newState;
            }
        });
        main.onBackPressed();
        // The drawer starts sliding closed; nothing else happens.
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);
        assertEquals(View.GONE, main.findViewById(R.id.lnDialogExitApp).getVisibility());
        // Closed without animation so the following backs act on the overlay rather than the
        // drawer.
        drawer.closeDrawer(GravityCompat.START, false);

        View overlay = main.findViewById(R.id.lnDialogExitApp);
        assertEquals(View.GONE, overlay.getVisibility());
        // Sequence: back shows the overlay, back hides it, Cancel hides it, a tap on the overlay
        // itself hides it, and Yes finishes home.
        back(main);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        back(main);
        assertEquals(View.GONE, overlay.getVisibility());
        back(main);
        main.findViewById(R.id.tvCancelExitApp).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        back(main);
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        back(main);
        main.findViewById(R.id.tvYesExitApp).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void belowFourStarsBackSometimesAsksForARatingWhoseExitFinishesTheApp() {
        MainActivity main = open(MainActivity.class, new Intent());
        Intent rate = null;
        // The prompt does not come on every back, so up to 60 backs are tried, reading after each
        // whether it started a screen. If none does, rate stays null and the next line throws
        // NullPointerException.
        for (int tries = 0; tries < 60 && rate == null; tries++) {
            back(main);
            rate = nextStarted();
        }
        assertEquals(RateUsActivity.class.getName(), rate.getComponent().getClassName());
        RateUsActivity rateUs = open(RateUsActivity.class, rate);
        View exit = rateUs.findViewById(R.id.tvExitAppRate);
        assertEquals(View.VISIBLE, exit.getVisibility());
        // Exit on the rating screen must finish both the rating screen and the home screen that
        // opened it.
        exit.performClick();
        idle();
        assertTrue(rateUs.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void starsStoreTheRatingAndSubmitSendsLowOnesToFeedbackAndHighOnesToTheStore() {
        // Opened with a plain intent, the rating screen hides its exit button, and Submit stays
        // disabled until a star is chosen.
        RateUsActivity rateUs = open(RateUsActivity.class, new Intent());
        View submit = rateUs.findViewById(R.id.tvSubmitRate);
        assertFalse(submit.isEnabled());
        assertEquals(View.GONE, rateUs.findViewById(R.id.tvExitAppRate).getVisibility());
        rateUs.findViewById(R.id.imgStarLight3Rate).performClick();
        assertEquals(3, AdPolicy.getRating(app));
        assertTrue(submit.isEnabled());
        // Star images are compared by the drawable resource they were inflated from, through the
        // shadow's getCreatedFromResId.
        assertEquals(R.drawable.ic_star_selected, star(rateUs, R.id.imgStarLight3Rate));
        assertEquals(R.drawable.ic_star_un_selected, star(rateUs, R.id.imgStarLight4Rate));
        // Three stars: Submit opens a mailto chooser and finishes the screen. Four stars, further
        // down: it opens this app's market page.
        submit.performClick();
        Intent feedback = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals(Uri.parse("mailto:"), feedback.getData());
        assertTrue(rateUs.isFinishing());

        rateUs = open(RateUsActivity.class, new Intent());
        rateUs.findViewById(R.id.imgStarLight4Rate).performClick();
        assertEquals(R.drawable.ic_star_selected, star(rateUs, R.id.imgStarLight4Rate));
        rateUs.findViewById(R.id.tvSubmitRate).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
    }

    private static int star(RateUsActivity rateUs, int id) {
        return shadowOf(((ImageView) rateUs.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void back(MainActivity main) {
        main.onBackPressed();
        // 300 ms of looper time lets the work that back posts run before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
