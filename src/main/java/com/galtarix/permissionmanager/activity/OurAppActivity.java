/*
 * Shows a grid of other apps listed in a JSON config from AdPolicy, with a hide/expand toggle, a
 * link handled by AppUtils.openDeveloperStore, and a native ad. onCreate sets the layout, runs
 * setupToolbar and then setupMoreGames, and loads the ad last. setupMoreGames parses the config
 * into MoreGameItem objects and either hands them to MoreGameAdapter or shows the no-data panel.
 * The toggle keeps its state only in its own text. Back navigation, including the toolbar home
 * item, goes through MainActivity.showInterstitialAd.
 */
package com.galtarix.permissionmanager.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.analytics.AnalyticsLogger;
import com.galtarix.permissionmanager.moregame.MoreGameAdapter;
import com.galtarix.permissionmanager.moregame.MoreGameItem;
import com.galtarix.permissionmanager.util.AdPolicy;
import com.galtarix.permissionmanager.util.AppUtils;
import com.galtarix.permissionmanager.util.NativeAdLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OurAppActivity extends AppCompatActivity {

    MoreGameAdapter moreGameAdapter;
    ArrayList<MoreGameItem> moreGames;
    RecyclerView moreGameList;
    Toolbar toolbar;
    TextView moreGameText, hideMoreGameText;
    LottieAnimationView noDataAnimation;
    LinearLayout moreGameLayout, noDataLayout;

    private void setupMoreGames() {
        noDataAnimation = (LottieAnimationView) this.findViewById(R.id.lottieNodata);
        noDataLayout = (LinearLayout) this.findViewById(R.id.lnNoData);
        // Starts hidden; each branch below decides whether the no-data panel or the list shows.
        noDataLayout.setVisibility(View.GONE);
        moreGameLayout = this.findViewById(R.id.lnMoregame);
        moreGameText = this.findViewById(R.id.tvMoreGame);
        hideMoreGameText = this.findViewById(R.id.tvHideMoreGame);
        moreGameList = this.findViewById(R.id.rvListMoregame);
        // Three columns normally, five when AppUtils.isLargeScreen reports a large screen.
        int spanCount = 3;
        if (AppUtils.isLargeScreen(this)) {
            spanCount = 5;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        moreGameList.setLayoutManager(layoutManager);
        moreGameList.setNestedScrollingEnabled(false);

        // Only the exact string "false" turns the section off; any other value is parsed as a JSON
        // array below, so a value that is not a JSON array ends in the catch.
        if (!AdPolicy.getMoreGamesConfig(this).equals("false")) {
            try {
                moreGames = new ArrayList<>();
                // Every entry needs name, pathImage, packageName, stateInstall and isLive. A
                // missing or mistyped field throws; the catch prints the trace, sets no adapter
                // and shows the no-data panel, as for an empty array.
                JSONArray listMoreGames = new JSONArray(AdPolicy.getMoreGamesConfig(this));
				for (int i = 0; i < listMoreGames.length(); i++) {
                    JSONObject moreGame = listMoreGames.getJSONObject(i);
                    MoreGameItem item = new MoreGameItem();
                    // Position is the item's index in the JSON array.
                    item.setPosition(i);
                    item.setName(moreGame.getString("name"));
                    item.setPathImage(moreGame.getString("pathImage"));
                    item.setPackageName(moreGame.getString("packageName"));
                    item.setStateInstall(moreGame.getString("stateInstall"));
                    item.setLive(moreGame.getBoolean("isLive"));
                    moreGames.add(item);
                }
                // An empty array gives an empty list and the same no-data result as a config set
                // to "false".
                if (moreGames != null && moreGames.size() > 0) {
                    moreGameAdapter = new MoreGameAdapter(moreGames, this, false);
                    moreGameList.setAdapter(moreGameAdapter);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    moreGameLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                noDataLayout.setVisibility(View.VISIBLE);
                moreGameLayout.setVisibility(View.GONE);
            }
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            moreGameLayout.setVisibility(View.GONE);
        }
        // Shown in every branch, including when there is no data and the list area is hidden.
        hideMoreGameText.setVisibility(View.VISIBLE);

        moreGameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				AnalyticsLogger.logEvent(OurAppActivity.this,"OurApp","moreApps");
                AppUtils.openDeveloperStore(OurAppActivity.this, OurAppActivity.this.getString(R.string.PLAY_STORE_DEV_NAME));
            }
        });

        hideMoreGameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				AnalyticsLogger.logEvent(OurAppActivity.this,"OurApp","hide");
                // The button's state is read back from its own text, compared case-insensitively
                // with the hide string; any other text counts as collapsed, so the click expands
                // the list.
                String stateLabel = hideMoreGameText.getText().toString();
                stateLabel = stateLabel.toLowerCase();

                if (stateLabel.equals(OurAppActivity.this.getString(R.string.hide).toLowerCase())) {
                    moreGameList.setVisibility(View.GONE);
                    hideMoreGameText.setText(R.string.expand);
                    // Collapsing shows the no-data panel in the list's place; expanding hides it
                    // again.
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    moreGameList.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    hideMoreGameText.setText(R.string.hide);
                }
            }
        });
    }

    /**
     * setSupportActionBar runs first because the getSupportActionBar calls below act on the action
     * bar it installs from this toolbar.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
        getSupportActionBar().setTitle(R.string.our_apps);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Replaces the default back handling with MainActivity.showInterstitialAd; super is not called
     * here.
     */
    @Override
    public void onBackPressed() {
        MainActivity.showInterstitialAd(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the setup helpers because both look up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_app);
        AppUtils.setupActivity(this);
        setupToolbar();
        setupMoreGames();
        NativeAdLoader.loadNativeAd((LinearLayout) this.findViewById(R.id.lnNative), this, false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home takes the same MainActivity.showInterstitialAd path as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
