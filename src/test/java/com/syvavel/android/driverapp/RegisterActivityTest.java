/*
 * Reaches the register screen the way a user does: through the home menu's setup item and the
 * setup screen's register button, with the company name and description cleared. Pressing register
 * with every field empty must put errors on the company name, password and description fields. It
 * must also leave UpdateService.postRegister false.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        TestData.freshInstall();
        // The flag starts false, so the final check shows that the refused click did not set it.
        UpdateService.postRegister = false;
        HomeActivity home = TestData.home().get();
        RegisterActivity.companyName = "";
        RegisterActivity.description = "";
        shadowOf(home).clickMenuItem(R.id.menuHomeSetup);
        SetupActivity setup = TestData.open(home, SetupActivity.class).get();
        setup.findViewById(R.id.setupButtonRegister).performClick();
        // The register screen is built from the intent the setup screen started, so it gets
        // whatever extras that intent carries.
        register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(setup).getNextStartedActivity()).setup().get();
    }

    @Test
    public void emptyInputsAreRefusedBeforeAnythingIsSent() {
        register.findViewById(R.id.buttonRegister).performClick();
        assertNotNull(((TextInputLayout) register.findViewById(R.id.textInputRegisterCompanyName)).getError());
        assertNotNull(((TextInputLayout) register.findViewById(R.id.textInputRegisterPassword)).getError());
        assertNotNull(((TextInputLayout) register.findViewById(R.id.textInputRegisterDescription)).getError());
        assertFalse(UpdateService.postRegister);
    }
}
