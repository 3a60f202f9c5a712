/*
 * After a scan, opens every activity the manifest declares, each with Chat as page_package and
 * page_label, and checks that none is destroyed once open.
 */
package com.galtarix.permissionmanager;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;

public class ScreensTest extends AppTest {

    @Test
    public void everyScreenOfTheManifestOpens() throws Exception {
        scan();
        // GET_ACTIVITIES fills in the manifest's activities; each name is loaded by reflection and
        // must be an Activity subclass.
        ActivityInfo[] screens = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo screen : screens) {
            Activity activity = open(Class.forName(screen.name).asSubclass(Activity.class),
                    new Intent().putExtra("page_package", SampleApps.CHAT).putExtra("page_label", SampleApps.CHAT));
            // The class name is the failure message, so a failing run names the screen.
            assertFalse(screen.name, activity.isDestroyed());
        }
    }
}
