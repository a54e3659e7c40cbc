/*
 * Robolectric tests for SetupActivity's switches, opened from the home menu after a fresh-install
 * reset. They check that the quarry, survey and priming switches exclude one another. They also
 * check that switch values and the density check interval are stored on back and come back through
 * settingsReload. Finally, they check that HomeActivity shows the mode once the finished setup
 * activity's result is handed back to it.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    private HomeActivity home;
    private SetupActivity setup;

    @Before
    public void setUp() throws Exception {
        TestData.freshInstall();
        home = TestData.home().get();
        shadowOf(home).clickMenuItem(R.id.menuHomeSetup);
        setup = TestData.open(home, SetupActivity.class).get();
    }

    private Switch toggle(int id) {
        return setup.findViewById(id);
    }

    @Test
    public void quarrySurveyAndPrimingStayExclusive() {
        // Turning survey on after quarry turns quarry off; turning priming on then turns survey
        // off and leaves quarry off.
        toggle(R.id.setupSwitchQuaryMode).setChecked(true);
        toggle(R.id.setupSwitchSurvey).setChecked(true);
        assertFalse(toggle(R.id.setupSwitchQuaryMode).isChecked());
        toggle(R.id.setupSwitchPriming).setChecked(true);
        assertFalse(toggle(R.id.setupSwitchSurvey).isChecked());
        assertFalse(toggle(R.id.setupSwitchQuaryMode).isChecked());
        assertTrue(toggle(R.id.setupSwitchPriming).isChecked());
    }

    @Test
    public void tappingQuarryFromPrimingOrSurveyLeavesOnlyQuarryOn() {
        // Runs twice, first from priming and then from survey. Each pass taps quarry, saves with
        // back, hands the result to home and reopens setup, so the next pass starts from a new
        // activity.
        for (int other : new int[] {R.id.setupSwitchPriming, R.id.setupSwitchSurvey}) {
            toggle(other).performClick();
            toggle(R.id.setupSwitchQuaryMode).performClick();
            assertTrue(toggle(R.id.setupSwitchQuaryMode).isChecked());
            assertFalse(toggle(R.id.setupSwitchPriming).isChecked());
            assertFalse(toggle(R.id.setupSwitchSurvey).isChecked());
            setup.onBackPressed();
            // Delivering the result is what makes HomeActivity refresh its mode label, which
            // should then read "Quarry".
            TestData.handBack(home, setup);
            assertEquals("Quarry", ((TextView) home.findViewById(R.id.textViewHomeMode)).getText().toString());
            shadowOf(home).clickMenuItem(R.id.menuHomeSetup);
            setup = TestData.open(home, SetupActivity.class).get();
        }
    }

    @Test
    public void switchesAndDensityIntervalAreStoredOnBackAndReloaded() {
        // A mode switch sets every switch from the stored settings, so it comes first.
        toggle(R.id.setupSwitchSurvey).setChecked(true);
        // These are set after survey so that survey's reset of the switches cannot undo them.
        toggle(R.id.setupSwitchMetric).setChecked(true);
        toggle(R.id.setupSwitchForceHoleNo).setChecked(true);
        ((EditText) setup.findViewById(R.id.editTextDensityCheckInterval)).setText("15");
        setup.onBackPressed();
        assertTrue(setup.isFinishing());

        // The statics get values unlike the saved ones, so the asserts below prove settingsReload
        // read them from storage.
        SetupActivity.metric = false;
        SetupActivity.survey = false;
        SetupActivity.forceHoleNo = false;
        SetupActivity.densityCheckInterval = 0;
        SetupActivity.settingsReload();
        assertTrue(SetupActivity.metric);
        assertTrue(SetupActivity.survey);
        // With survey on, operator reads back false.
        assertFalse(SetupActivity.operator);
        assertTrue(SetupActivity.forceHoleNo);
        assertEquals(Integer.valueOf(15), SetupActivity.densityCheckInterval);

        // The result is handed back only now, and home then shows "Survey" for the stored mode.
        TestData.handBack(home, setup);
        assertEquals("Survey", ((TextView) home.findViewById(R.id.textViewHomeMode)).getText().toString());
    }
}
