/*
 * Launches the home screen from the package's own launcher intent and checks its first state: the
 * mode label reads Loading and exactly four services have been started. Robolectric's setup takes
 * the activity through create, start and resume, and the shadow application records each service
 * start so the test can read them back.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void opensShowingItsModeAndStartsTheServices() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        assertEquals("Loading", ((TextView) home.findViewById(R.id.textViewHomeMode)).getText().toString());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Set<String> started = new HashSet<>();
        // getNextStartedService removes each intent it returns, so the loop ends at null once all
        // starts are read. The set makes the check ignore the order the services were started in.
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            started.add(intent.getComponent().getShortClassName());
        }
        assertEquals(Set.of(".UpdateService", ".GpsService", ".GeoService", ".BlueToothService"), started);
    }
}
