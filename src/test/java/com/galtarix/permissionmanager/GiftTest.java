/*
 * Tests the gift icon on the home screen. A click shows a dialog; its positive button loads a
 * rewarded video through the ad classes, which the tests steer with AdRequest.failLoads,
 * AdRequest.answerDelayMs and UnityAds.setReady. A reward adds 1 to 10 gems, stored through
 * AdPolicy and shown in the drawer header and a gems dialog. acceptGift performs the click, the
 * confirmation and the looper run that every path shares.
 */
package com.galtarix.permissionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galtarix.permissionmanager.activity.MainActivity;
import com.galtarix.permissionmanager.util.AdPolicy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.navigation.NavigationView;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class GiftTest extends AppTest {

    @Test
    public void theGiftsVideoRewardAddsOneToTenGemsAndShowsThem() {
        MainActivity main = open(MainActivity.class, new Intent());
        View gift = main.findViewById(R.id.imgGiftMain);
        assertEquals(View.VISIBLE, gift.getVisibility());
        // The gift is visible and has an animation attached.
        assertNotNull(gift.getAnimation());

        acceptGift(main);
        int gems = AdPolicy.getGems(app);
        assertTrue(String.valueOf(gems), gems >= 1 && gems <= 10);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertEquals(String.valueOf(gems), ((TextView) drawer.getHeaderView(0).findViewById(R.id.tvGemsMain)).getText());
        // After the reward, the latest dialog is the one showing the gem count.
        AlertDialog gemsDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(String.valueOf(gems), ((TextView) gemsDialog.findViewById(R.id.tvGems)).getText());
        // rewardGiven is set with the reward and must be cleared again within two seconds of
        // looper time.
        assertTrue(MainActivity.rewardGiven);
        assertEquals("Thanks for watching!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(MainActivity.rewardGiven);
    }

    @Test
    public void whenTheVideoFailsUnityStandsInOrTheFailureIsToldAndOfflineTheGiftIsRefused() {
        // With the main video failing and Unity ready, Unity pays the reward instead.
        AdRequest.failLoads = true;
        UnityAds.setReady(true);
        MainActivity main = open(MainActivity.class, new Intent());
        acceptGift(main);
        int gems = AdPolicy.getGems(app);
        assertTrue(String.valueOf(gems), gems >= 1 && gems <= 10);

        // With both sources failing, the gem count stays as it was and a failure toast is shown.
        UnityAds.setReady(false);
        acceptGift(main);
        assertEquals(gems, AdPolicy.getGems(app));
        assertEquals("The video could not be loaded. Please try again later.", ShadowToast.getTextOfLatestToast());

        // The dialog is opened while online and the network is dropped only before Yes, so the
        // offline check is made at the button press. A home screen opened afterwards hides the
        // gift.
        main.findViewById(R.id.imgGiftMain).performClick();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, open(MainActivity.class, new Intent()).findViewById(R.id.imgGiftMain).getVisibility());
    }

    @Test
    public void aVideoStillLoadingAfterTwelveSecondsIsToldAsFailedAndStillShownWhenItComes() {
        MainActivity main = open(MainActivity.class, new Intent());
        // The ad answers after 15 s. At the 12 s mark the loading dialog is gone, the failure
        // toast is shown and no gems are paid; 3 s later, at 15 s, the ad still arrives and its
        // reward is paid.
        AdRequest.answerDelayMs = 15000;
        acceptGift(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("The video could not be loaded. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AdPolicy.getGems(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(AdPolicy.getGems(app) > 0);
    }

    @Test
    public void thePolicyCanHideTheGift() {
        // The boolean "gift_hidden" in the "ad_policy" preferences hides the icon when home opens.
        prefs("ad_policy").edit().putBoolean("gift_hidden", true).commit();
        assertEquals(View.GONE, open(MainActivity.class, new Intent()).findViewById(R.id.imgGiftMain).getVisibility());
    }

    private void acceptGift(MainActivity main) {
        main.findViewById(R.id.imgGiftMain).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
