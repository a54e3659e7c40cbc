/*
 * Wraps the activity_setup layout in typed final fields, so callers read its switches, button,
 * text views and density-interval input without id lookups. inflate builds the tree from the
 * layout resource and passes its root to bind. bind looks up every child by id in a fixed order
 * and hands them to the private constructor. All nineteen child fields are required, and the first
 * id not found stops the lookups with a NullPointerException naming it. Unlike
 * ActivitySettingsBinding, no container field is kept, so the root is reached only through
 * getRoot().
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syvavel.android.driverapp.R;

/**
 * Unchanged once built: every field is final, and instances come only from inflate or bind.
 */
public final class ActivitySetupBinding implements ViewBinding {
    /**
     * Private and read through getRoot; the root is not also exposed as a public field.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextInputEditText editTextDensityCheckInterval;

    @NonNull
    public final MaterialButton setupButtonRegister;

    /**
     * These fields hold the platform android.widget.Switch. A view with one of these ids must be
     * that class or a subclass, or bind throws ClassCastException.
     */
    @NonNull
    public final Switch setupSwitchAutoHoleNo;

    @NonNull
    public final Switch setupSwitchDarkMode;

    @NonNull
    public final Switch setupSwitchDifferentialGps;

    @NonNull
    public final Switch setupSwitchForceHoleNo;

    @NonNull
    public final Switch setupSwitchLegacy;

    @NonNull
    public final Switch setupSwitchLoadPopup;

    @NonNull
    public final Switch setupSwitchMetric;

    @NonNull
    public final Switch setupSwitchMultiDeck;

    @NonNull
    public final Switch setupSwitchPriming;

    @NonNull
    public final Switch setupSwitchQuaryMode;

    @NonNull
    public final Switch setupSwitchSurvey;

    @NonNull
    public final Switch setupSwitchSurveyTemperature;

    @NonNull
    public final TextView setupTextViewDifferentialGps;

    @NonNull
    public final TextView setupTextViewRegistrationCompany;

    @NonNull
    public final TextView setupTextViewRegistrationDescription;

    @NonNull
    public final TextInputLayout textInputDensityChecksInterval;

    @NonNull
    public final TextView textView;

    /**
     * Private, and it does no checking. bind has already rejected null for every argument, so this
     * constructor only stores the nineteen references and the root.
     */
    private ActivitySetupBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextInputEditText editTextDensityCheckInterval,
            @NonNull MaterialButton setupButtonRegister, @NonNull Switch setupSwitchAutoHoleNo,
            @NonNull Switch setupSwitchDarkMode, @NonNull Switch setupSwitchDifferentialGps,
            @NonNull Switch setupSwitchForceHoleNo, @NonNull Switch setupSwitchLegacy,
            @NonNull Switch setupSwitchLoadPopup, @NonNull Switch setupSwitchMetric,
            @NonNull Switch setupSwitchMultiDeck, @NonNull Switch setupSwitchPriming,
            @NonNull Switch setupSwitchQuaryMode, @NonNull Switch setupSwitchSurvey,
            @NonNull Switch setupSwitchSurveyTemperature,
            @NonNull TextView setupTextViewDifferentialGps,
            @NonNull TextView setupTextViewRegistrationCompany,
            @NonNull TextView setupTextViewRegistrationDescription,
            @NonNull TextInputLayout textInputDensityChecksInterval, @NonNull TextView textView) {
        this.rootView = rootView;
        this.editTextDensityCheckInterval = editTextDensityCheckInterval;
        this.setupButtonRegister = setupButtonRegister;
        this.setupSwitchAutoHoleNo = setupSwitchAutoHoleNo;
        this.setupSwitchDarkMode = setupSwitchDarkMode;
        this.setupSwitchDifferentialGps = setupSwitchDifferentialGps;
        this.setupSwitchForceHoleNo = setupSwitchForceHoleNo;
        this.setupSwitchLegacy = setupSwitchLegacy;
        this.setupSwitchLoadPopup = setupSwitchLoadPopup;
        this.setupSwitchMetric = setupSwitchMetric;
        this.setupSwitchMultiDeck = setupSwitchMultiDeck;
        this.setupSwitchPriming = setupSwitchPriming;
        this.setupSwitchQuaryMode = setupSwitchQuaryMode;
        this.setupSwitchSurvey = setupSwitchSurvey;
        this.setupSwitchSurveyTemperature = setupSwitchSurveyTemperature;
        this.setupTextViewDifferentialGps = setupTextViewDifferentialGps;
        this.setupTextViewRegistrationCompany = setupTextViewRegistrationCompany;
        this.setupTextViewRegistrationDescription = setupTextViewRegistrationDescription;
        this.textInputDensityChecksInterval = textInputDensityChecksInterval;
        this.textView = textView;
    }

    /**
     * Returns the ConstraintLayout passed to the constructor, which is the same view bind
     * received.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): the root gets no LayoutParams from a parent and is
     * not attached anywhere.
     */
    @NonNull
    public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A given parent only supplies LayoutParams, because attachToRoot is always false. Attaching
     * is done with addView, so bind gets the layout root rather than the parent that
     * LayoutInflater returns when it attaches itself.
     */
    @NonNull
    public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_setup, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after attaching, so a missing view throws while the root is already in
        // parent.
        return bind(root);
    }

    /**
     * Unlike ActivitySettingsBinding.bind, the root is not cast before the lookups. The cast to
     * ConstraintLayout happens only in the constructor call, so a root of another type passes
     * every lookup and then fails with ClassCastException.
     */
    @NonNull
    public static ActivitySetupBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        // Each break leaves the block with id still set to the failed lookup and skips the return.
        // The first missing view in this order is the one reported.
        missingId: {
            // findChildViewById searches below rootView and returns null when no view has the id.
            // Its generic result is cast to the local's type, so a view with the right id but the
            // wrong class throws ClassCastException instead of reaching the null check.
            id = R.id.editTextDensityCheckInterval;
            TextInputEditText editTextDensityCheckInterval = ViewBindings.findChildViewById(rootView, id);
            if (editTextDensityCheckInterval == null) {
                break missingId;
            }

            id = R.id.setupButtonRegister;
            MaterialButton setupButtonRegister = ViewBindings.findChildViewById(rootView, id);
            if (setupButtonRegister == null) {
                break missingId;
            }

            // The twelve Switch lookups follow the same pattern. If setupSwitchDarkMode and
            // setupSwitchMetric are both absent, only setupSwitchDarkMode is named, because it is
            // checked first.
            id = R.id.setupSwitchAutoHoleNo;
            Switch setupSwitchAutoHoleNo = ViewBindings.findChildViewById(rootView, id);
            if (setupSwitchAutoHoleNo == null) {
                break missingId;
            }

            id = R.id.setupSwitchDarkMode;
            Switch setupSwitchDarkMode = ViewBindings.findChildViewById(rootView, id);
            if (setupSwitchDarkMode == null) {
                break missingId;
            }

            id = R.id.setupSwitchDifferentialGps;
            Switch setupSwitchDifferentialGps = ViewBindings.findChildViewById(rootView, id);
            if (setupSwitchDifferentialGps == null) {
                break missingId;
            }

            id = R.id.setupSwitchForceHoleNo;
            Switch setupSwitchForceHoleNo = ViewBindings.findChildViewById(rootView, id);
            if (setupSwitchForceHoleNo == null) {
                break missingId;
            }

            id = R.id.setupSwitchLegacy;
            Switch setupSwitchLegacy = ViewBindings.findChildViewById(rootView, id);
            if (setupSwitchLegacy == null) {
                break missingId;
            }

            id = R.id.setupSwitchLoadPopup;
            Switch setupSwitchLoadPopup = ViewBindings.findChildViewById(rootView, id);
            if (setupSwitchLoadPopup == null) {
                break missingId;
            }

            id = R.id.setupSwitchMetric;
            Switch setupSwitchMetric = ViewBindings.findChildViewById(rootView, id);
            if (setupSwitchMetric == null) {
                break missingId;
            }

            id = R.id.setupSwitchMultiDeck;
            Switch setupSwitchMultiDeck = ViewBindings.findChildViewById(rootView, id);
            if (setupSwitchMultiDeck == null) {
                break missingId;
            }

            id = R.id.setupSwitchPriming;
            Switch setupSwitchPriming = ViewBindings.findChildViewById(rootView, id);
            if (setupSwitchPriming == null) {
                break missingId;
            }

            id = R.id.setupSwitchQuaryMode;
            Switch setupSwitchQuaryMode = ViewBindings.findChildViewById(rootView, id);
            if (setupSwitchQuaryMode == null) {
                break missingId;
            }

            id = R.id.setupSwitchSurvey;
            Switch setupSwitchSurvey = ViewBindings.findChildViewById(rootView, id);
            if (setupSwitchSurvey == null) {
                break missingId;
            }

            id = R.id.setupSwitchSurveyTemperature;
            Switch setupSwitchSurveyTemperature = ViewBindings.findChildViewById(rootView, id);
            if (setupSwitchSurveyTemperature == null) {
                break missingId;
            }

            // These lookups and the ones after them are also required. This layout has no optional
            // view, so any id checked can end up in the error message.
            id = R.id.setupTextViewDifferentialGps;
            TextView setupTextViewDifferentialGps = ViewBindings.findChildViewById(rootView, id);
            if (setupTextViewDifferentialGps == null) {
                break missingId;
            }

            id = R.id.setupTextViewRegistrationCompany;
            TextView setupTextViewRegistrationCompany = ViewBindings.findChildViewById(rootView, id);
            if (setupTextViewRegistrationCompany == null) {
                break missingId;
            }

            id = R.id.setupTextViewRegistrationDescription;
            TextView setupTextViewRegistrationDescription = ViewBindings.findChildViewById(rootView, id);
            if (setupTextViewRegistrationDescription == null) {
                break missingId;
            }

            id = R.id.textInputDensityChecksInterval;
            TextInputLayout textInputDensityChecksInterval = ViewBindings.findChildViewById(rootView, id);
            if (textInputDensityChecksInterval == null) {
                break missingId;
            }

            // This is the last lookup. Once it passes, none of the constructor arguments is null.
            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // This is the only cast of rootView in the method, and it throws ClassCastException if
            // the root is any view type other than ConstraintLayout.
            return new ActivitySetupBinding((ConstraintLayout) rootView,
                    editTextDensityCheckInterval, setupButtonRegister, setupSwitchAutoHoleNo,
                    setupSwitchDarkMode, setupSwitchDifferentialGps, setupSwitchForceHoleNo,
                    setupSwitchLegacy, setupSwitchLoadPopup, setupSwitchMetric,
                    setupSwitchMultiDeck, setupSwitchPriming, setupSwitchQuaryMode,
                    setupSwitchSurvey, setupSwitchSurveyTemperature, setupTextViewDifferentialGps,
                    setupTextViewRegistrationCompany, setupTextViewRegistrationDescription,
                    textInputDensityChecksInterval, textView);
        }
        // The name is resolved from the id left by the failed check. For example, an absent
        // setupSwitchSurvey is reported as "com.syvavel.android.driverapp:id/setupSwitchSurvey".
        String missingId = rootView.getResources().getResourceName(id);
        // The exception type is NullPointerException, so code wrapping inflate or bind must catch
        // that type when a layout lacks a required view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
