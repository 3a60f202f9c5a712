/*
 * Shows a five-star rating screen that stores the chosen rating through AdPolicy and sends the
 * user onward on submit. onCreate reads the "isExit" extra into exitMode before initViews, which
 * uses it to decide whether the exit button is shown. setClickListeners then wires the stars to
 * write the rating and call updateStars. updateStars reads the rating back, redraws the stars and
 * refreshes the submit button. On submit, the stored rating picks the destination: feedback or the
 * app's store page. The activity then finishes.
 */
package com.galtarix.permissionmanager.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.analytics.AnalyticsLogger;
import com.galtarix.permissionmanager.util.AdPolicy;
import com.galtarix.permissionmanager.util.AppUtils;
import com.galtarix.permissionmanager.util.NativeAdLoader;

public class RateUsActivity extends AppCompatActivity {

    LinearLayout exitLayout, dialogLayout;
    TextView exitButton, submitButton;
    ImageView star1, star2, star3, star4, star5;
    /**
     * Set only in onCreate from the "isExit" extra, before initViews reads it; stays false when
     * the extra is absent or reading it throws.
     */
    boolean exitMode = false;
    //default rating =0
    int rating = 0;

    /**
     * Needs initViews to have run first, since every listener here uses the view fields it
     * assigns. Each star listener logs its star count, stores that count with AdPolicy.setRating,
     * then calls updateStars, which reads the value back rather than taking the count directly.
     */
    private void setClickListeners() {

        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(RateUsActivity.this, "Rate", "1star");
                AdPolicy.setRating(RateUsActivity.this, 1);
                updateStars();
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(RateUsActivity.this, "Rate", "2star");
                AdPolicy.setRating(RateUsActivity.this, 2);
                updateStars();

            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(RateUsActivity.this, "Rate", "3star");
                AdPolicy.setRating(RateUsActivity.this, 3);
                updateStars();

            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(RateUsActivity.this, "Rate", "4star");
                AdPolicy.setRating(RateUsActivity.this, 4);
                updateStars();

            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(RateUsActivity.this, "Rate", "5star");
                AdPolicy.setRating(RateUsActivity.this, 5);
                updateStars();
            }
        });
        // Closes only this screen; unlike exitButton it never sends the exit broadcast, even in
        // exit mode.
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });


    }

    private void closeActivity() {

        finish();
    }

    /**
     * Looks up every view, applies the theme color and attaches the exit and submit listeners. The
     * submit listener is used only after the user has tapped a star.
     */
    private void initViews() {

        dialogLayout = (LinearLayout) findViewById(R.id.lnDialogRateApp);
        star1 = (ImageView) findViewById(R.id.imgStarLight1Rate);
        star2 = (ImageView) findViewById(R.id.imgStarLight2Rate);
        star3 = (ImageView) findViewById(R.id.imgStarLight3Rate);
        star4 = (ImageView) findViewById(R.id.imgStarLight4Rate);
        star5 = (ImageView) findViewById(R.id.imgStarLight5Rate);

        exitLayout = (LinearLayout) findViewById(R.id.lnExitRateApp);
        exitButton = (TextView) findViewById(R.id.tvExitAppRate);

        // Hidden by default so the exit button appears only when exitMode is true, checked a few
        // lines below.
        exitButton.setVisibility(View.GONE);
        exitLayout = (LinearLayout) findViewById(R.id.lnExitRateApp);
        submitButton = (TextView) findViewById(R.id.tvSubmitRate);
        // The theme color resource comes from AppUtils.getThemeColor and is resolved to a color,
        // so submit and exit share one tint.
        submitButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));

        exitButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        exitButton.setTextColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));

        // The rating field is still 0 at this point, so submit starts disabled at half opacity
        // until a star tap updates the field. This holds even if a rating was stored earlier.
        updateSubmitButton();

        if (exitMode) {
            exitButton.setVisibility(View.VISIBLE);


        }
        // Finishes first and then, only in exit mode, broadcasts the "exitFromRateApp" action. A
        // failure while sending is printed rather than rethrown, so the click cannot crash the
        // screen.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                try {
                    if (exitMode) {
                        sendBroadcast(new Intent("exitFromRateApp"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The branch below reads the stored rating, not the field. For example, a stored 3
                // opens feedback, while 4 or 5 opens the store page for this package; both paths
                // then finish.
                AnalyticsLogger.logEvent(RateUsActivity.this, "Rate", "submit");

                // Low ratings go to feedback, high ratings to the app's store page
                if (AdPolicy.getRating(RateUsActivity.this) < 4) {
                    AppUtils.openFeedback(RateUsActivity.this);
                    finish();
                } else {
                    AppUtils.openAppPage(RateUsActivity.this, getPackageName());
                    finish();
                }

            }
        });


    }

    /**
     * Copies the stored rating into the field before updateSubmitButton, which reads only the
     * field. Stars 1 to n get the selected image and the rest the unselected one. For example, 3
     * fills star1 to star3 and clears star4 and star5. A stored value outside 0 to 5 matches no
     * branch and leaves every image unchanged.
     */
    private void updateStars() {
        rating = AdPolicy.getRating(this);
        updateSubmitButton();
        if (AdPolicy.getRating(this) == 0) {
            star1.setImageResource(R.drawable.ic_star_un_selected);
            star2.setImageResource(R.drawable.ic_star_un_selected);
            star3.setImageResource(R.drawable.ic_star_un_selected);
            star4.setImageResource(R.drawable.ic_star_un_selected);
            star5.setImageResource(R.drawable.ic_star_un_selected);
        } else if (AdPolicy.getRating(this) == 1) {
            star1.setImageResource(R.drawable.ic_star_selected);
            star2.setImageResource(R.drawable.ic_star_un_selected);
            star3.setImageResource(R.drawable.ic_star_un_selected);
            star4.setImageResource(R.drawable.ic_star_un_selected);
            star5.setImageResource(R.drawable.ic_star_un_selected);
        } else if (AdPolicy.getRating(this) == 2) {
            star1.setImageResource(R.drawable.ic_star_selected);
            star2.setImageResource(R.drawable.ic_star_selected);
            star3.setImageResource(R.drawable.ic_star_un_selected);
            star4.setImageResource(R.drawable.ic_star_un_selected);
            star5.setImageResource(R.drawable.ic_star_un_selected);
        } else if ((AdPolicy.getRating(this) == 3)) {
            star1.setImageResource(R.drawable.ic_star_selected);
            star2.setImageResource(R.drawable.ic_star_selected);
            star3.setImageResource(R.drawable.ic_star_selected);
            star4.setImageResource(R.drawable.ic_star_un_selected);
            star5.setImageResource(R.drawable.ic_star_un_selected);
        } else if ((AdPolicy.getRating(this) == 4)) {
            star1.setImageResource(R.drawable.ic_star_selected);
            star2.setImageResource(R.drawable.ic_star_selected);
            star3.setImageResource(R.drawable.ic_star_selected);
            star4.setImageResource(R.drawable.ic_star_selected);
            star5.setImageResource(R.drawable.ic_star_un_selected);
        } else if ((AdPolicy.getRating(this) == 5)) {
            star1.setImageResource(R.drawable.ic_star_selected);
            star2.setImageResource(R.drawable.ic_star_selected);
            star3.setImageResource(R.drawable.ic_star_selected);
            star4.setImageResource(R.drawable.ic_star_selected);
            star5.setImageResource(R.drawable.ic_star_selected);
        }
    }

    /**
     * Any nonzero rating enables submit at full opacity; 0 disables it at 0.5 alpha. It depends on
     * rating having been refreshed by updateStars.
     */
    void updateSubmitButton() {
        if (rating == 0) {
            submitButton.setAlpha(0.5f);
            submitButton.setEnabled(false);
        } else {
            submitButton.setAlpha(1.0f);
            submitButton.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rate_us);
        AppUtils.setStatusBarColor(this, R.color.translucent_3);

        // Fills the lnNative container with a native ad before the rest of the screen is set up.
        NativeAdLoader.loadNativeAd((LinearLayout) findViewById(R.id.lnNative), this, true);

        // A failure reading the extra is printed and exitMode keeps its false default, so the
        // screen opens in normal mode.
        try {
            if (getIntent().hasExtra("isExit")) {
                // Whether the screen was opened on app exit; shows the exit button
                exitMode = getIntent().getBooleanExtra("isExit", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setup errors are printed and swallowed. If initViews throws partway, setClickListeners
        // is skipped and the screen stays open with some buttons unwired.
        try {
            // init views
            initViews();
            // setClick Listeners
            setClickListeners();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
