/*
 * Inflates the tutorial layout and tints its close button with the colour resource from
 * AppUtils.getThemeColor; tapping that button finishes the activity.
 */
package com.galtarix.permissionmanager.activity.tutorial;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.util.AppUtils;

/**
 * Shows the tips on using the app until the user closes them.
 */
public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        View closeButton = findViewById(R.id.tvCloseTutorial);
        // The tint is read only in onCreate, so a theme chosen while this screen is open shows the
        // next time it opens.
        closeButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
