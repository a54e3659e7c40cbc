/*
 * Wraps the activity_settings layout so callers reach its views through typed final fields instead
 * of repeated id lookups. inflate builds the view tree from the layout resource and passes its
 * root to bind. bind looks up each child by id in a fixed order and hands them all to the private
 * constructor; callers can also call bind directly on a tree they inflated themselves. Every field
 * except linearLayoutSettingsDiameter is required, and the first required id not found ends the
 * lookups with a NullPointerException naming it. The root is kept both behind getRoot() and in the
 * public container field, so the two refer to one object.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syvavel.android.driverapp.R;

/**
 * Instances do not change after construction: every field is final and set once in the
 * constructor, and the only way to get one is through inflate or bind.
 */
public final class ActivitySettingsBinding implements ViewBinding {
    /**
     * Private and read only through getRoot; bind passes the same object here and to container.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextInputEditText editTextSettingsDiameter;

    @NonNull
    public final TextInputEditText editTextSettngsDensityFinal;

    @NonNull
    public final TextInputEditText editTextSettngsDensityStart;

    @NonNull
    public final LinearLayout linearLayoutSettingsBlaster;

    @NonNull
    public final LinearLayout linearLayoutSettingsDensity;

    /**
     * The only nullable field. bind stores whatever the lookup returns, so this is null when the
     * inflated tree has no view with this id, and code using it must check for null first.
     */
    @Nullable
    public final LinearLayout linearLayoutSettingsDiameter;

    @NonNull
    public final LinearLayout linearLayoutSettingsDriver;

    @NonNull
    public final LinearLayout linearLayoutSettingsOptions;

    @NonNull
    public final LinearLayout linearLayoutSettingsProductType;

    @NonNull
    public final RadioButton radioButtonLatest;

    @NonNull
    public final RadioButton radioButtonPostDrilling;

    @NonNull
    public final RadioButton radioButtonPostLoading;

    @NonNull
    public final RadioButton radioButtonPreLoading;

    @NonNull
    public final RadioButton radioButtonPreStemming;

    @NonNull
    public final Spinner spinnerSettingsBlaster;

    @NonNull
    public final Spinner spinnerSettingsDriver;

    @NonNull
    public final Spinner spinnerSettingsProductType;

    @NonNull
    public final TextInputLayout textInputSettingsDensityFinal;

    @NonNull
    public final TextInputLayout textInputSettingsDensityStart;

    @NonNull
    public final TextInputLayout textInputSettingsDiameter;

    @NonNull
    public final TextView textViewSettingsBlaster;

    @NonNull
    public final TextView textViewSettingsDriver;

    @NonNull
    public final TextView textViewSettingsPhase;

    @NonNull
    public final TextView textViewSettingsProductType;

    @NonNull
    public final TextView textViewVersion;

    /**
     * Private, so instances come only from bind, which has already rejected null for every
     * argument except linearLayoutSettingsDiameter. The constructor itself only stores the
     * references and checks nothing.
     */
    private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout container,
            @NonNull TextInputEditText editTextSettingsDiameter,
            @NonNull TextInputEditText editTextSettngsDensityFinal,
            @NonNull TextInputEditText editTextSettngsDensityStart,
            @NonNull LinearLayout linearLayoutSettingsBlaster,
            @NonNull LinearLayout linearLayoutSettingsDensity,
            @Nullable LinearLayout linearLayoutSettingsDiameter,
            @NonNull LinearLayout linearLayoutSettingsDriver,
            @NonNull LinearLayout linearLayoutSettingsOptions,
            @NonNull LinearLayout linearLayoutSettingsProductType,
            @NonNull RadioButton radioButtonLatest, @NonNull RadioButton radioButtonPostDrilling,
            @NonNull RadioButton radioButtonPostLoading,
            @NonNull RadioButton radioButtonPreLoading,
            @NonNull RadioButton radioButtonPreStemming, @NonNull Spinner spinnerSettingsBlaster,
            @NonNull Spinner spinnerSettingsDriver, @NonNull Spinner spinnerSettingsProductType,
            @NonNull TextInputLayout textInputSettingsDensityFinal,
            @NonNull TextInputLayout textInputSettingsDensityStart,
            @NonNull TextInputLayout textInputSettingsDiameter,
            @NonNull TextView textViewSettingsBlaster, @NonNull TextView textViewSettingsDriver,
            @NonNull TextView textViewSettingsPhase, @NonNull TextView textViewSettingsProductType,
            @NonNull TextView textViewVersion) {
        this.rootView = rootView;
        this.container = container;
        this.editTextSettingsDiameter = editTextSettingsDiameter;
        this.editTextSettngsDensityFinal = editTextSettngsDensityFinal;
        this.editTextSettngsDensityStart = editTextSettngsDensityStart;
        this.linearLayoutSettingsBlaster = linearLayoutSettingsBlaster;
        this.linearLayoutSettingsDensity = linearLayoutSettingsDensity;
        this.linearLayoutSettingsDiameter = linearLayoutSettingsDiameter;
        this.linearLayoutSettingsDriver = linearLayoutSettingsDriver;
        this.linearLayoutSettingsOptions = linearLayoutSettingsOptions;
        this.linearLayoutSettingsProductType = linearLayoutSettingsProductType;
        this.radioButtonLatest = radioButtonLatest;
        this.radioButtonPostDrilling = radioButtonPostDrilling;
        this.radioButtonPostLoading = radioButtonPostLoading;
        this.radioButtonPreLoading = radioButtonPreLoading;
        this.radioButtonPreStemming = radioButtonPreStemming;
        this.spinnerSettingsBlaster = spinnerSettingsBlaster;
        this.spinnerSettingsDriver = spinnerSettingsDriver;
        this.spinnerSettingsProductType = spinnerSettingsProductType;
        this.textInputSettingsDensityFinal = textInputSettingsDensityFinal;
        this.textInputSettingsDensityStart = textInputSettingsDensityStart;
        this.textInputSettingsDiameter = textInputSettingsDiameter;
        this.textViewSettingsBlaster = textViewSettingsBlaster;
        this.textViewSettingsDriver = textViewSettingsDriver;
        this.textViewSettingsPhase = textViewSettingsPhase;
        this.textViewSettingsProductType = textViewSettingsProductType;
        this.textViewVersion = textViewVersion;
    }

    /**
     * Returns the ConstraintLayout that bind received, which is the same object container holds.
     * The return type is narrowed from the interface's View, so callers get it without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, LayoutInflater has no container to build LayoutParams from, so the root's
     * layout_width and layout_height attributes are not applied. The root is also not attached
     * anywhere.
     */
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A non-null parent is only used to build matching LayoutParams, because false is always
     * passed to LayoutInflater. Attaching is done separately below, so bind receives the layout's
     * own root rather than the parent, which LayoutInflater returns when it attaches itself.
     */
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        // A true attachToParent requires a non-null parent, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so a missing required view throws while the root is already
        // added to parent.
        return bind(root);
    }

    /**
     * Works on any view tree whose root is a ConstraintLayout, whether it came from inflate or
     * elsewhere. Each required lookup first stores its id in id and leaves the block on null. The
     * return inside the block runs only when every required view has been found.
     */
    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        // The labelled block acts as a forward jump: break missingId skips the return and lands on
        // the error-reporting code after the block.
        missingId: {
            // The root layout itself serves as the container.
            ConstraintLayout container = (ConstraintLayout) rootView;

            // The ConstraintLayout cast just above throws ClassCastException before any lookup if
            // the root is another view type. findChildViewById searches below rootView and returns
            // null when no view has the id. Its generic result is cast to the local's declared
            // type, so a view with this id but another class throws ClassCastException instead of
            // reaching the null check.
            id = R.id.editTextSettingsDiameter;
            TextInputEditText editTextSettingsDiameter = ViewBindings.findChildViewById(rootView, id);
            if (editTextSettingsDiameter == null) {
                break missingId;
            }

            id = R.id.editTextSettngsDensityFinal;
            TextInputEditText editTextSettngsDensityFinal = ViewBindings.findChildViewById(rootView, id);
            if (editTextSettngsDensityFinal == null) {
                break missingId;
            }

            id = R.id.editTextSettngsDensityStart;
            TextInputEditText editTextSettngsDensityStart = ViewBindings.findChildViewById(rootView, id);
            if (editTextSettngsDensityStart == null) {
                break missingId;
            }

            // Every required lookup repeats the same three steps, and only the first failure is
            // reported. For example, with both linearLayoutSettingsBlaster and textViewVersion
            // absent, the message names linearLayoutSettingsBlaster.
            id = R.id.linearLayoutSettingsBlaster;
            LinearLayout linearLayoutSettingsBlaster = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutSettingsBlaster == null) {
                break missingId;
            }

            id = R.id.linearLayoutSettingsDensity;
            LinearLayout linearLayoutSettingsDensity = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutSettingsDensity == null) {
                break missingId;
            }

            // Optional view: may be absent in some layout variants.
            LinearLayout linearLayoutSettingsDiameter = ViewBindings.findChildViewById(rootView,
                    R.id.linearLayoutSettingsDiameter);

            // id was not updated for the optional lookup above, so it tracks only required views;
            // a failure never reports linearLayoutSettingsDiameter.
            id = R.id.linearLayoutSettingsDriver;
            LinearLayout linearLayoutSettingsDriver = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutSettingsDriver == null) {
                break missingId;
            }

            id = R.id.linearLayoutSettingsOptions;
            LinearLayout linearLayoutSettingsOptions = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutSettingsOptions == null) {
                break missingId;
            }

            id = R.id.linearLayoutSettingsProductType;
            LinearLayout linearLayoutSettingsProductType = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutSettingsProductType == null) {
                break missingId;
            }

            // Each of the five radio buttons is required. bind checks only that they exist, not
            // which one is checked or how they are grouped.
            id = R.id.radioButtonLatest;
            RadioButton radioButtonLatest = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonLatest == null) {
                break missingId;
            }

            id = R.id.radioButtonPostDrilling;
            RadioButton radioButtonPostDrilling = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonPostDrilling == null) {
                break missingId;
            }

            id = R.id.radioButtonPostLoading;
            RadioButton radioButtonPostLoading = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonPostLoading == null) {
                break missingId;
            }

            id = R.id.radioButtonPreLoading;
            RadioButton radioButtonPreLoading = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonPreLoading == null) {
                break missingId;
            }

            id = R.id.radioButtonPreStemming;
            RadioButton radioButtonPreStemming = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonPreStemming == null) {
                break missingId;
            }

            // Spinners are returned as found; bind sets no adapter or selection on them.
            id = R.id.spinnerSettingsBlaster;
            Spinner spinnerSettingsBlaster = ViewBindings.findChildViewById(rootView, id);
            if (spinnerSettingsBlaster == null) {
                break missingId;
            }

            id = R.id.spinnerSettingsDriver;
            Spinner spinnerSettingsDriver = ViewBindings.findChildViewById(rootView, id);
            if (spinnerSettingsDriver == null) {
                break missingId;
            }

            id = R.id.spinnerSettingsProductType;
            Spinner spinnerSettingsProductType = ViewBindings.findChildViewById(rootView, id);
            if (spinnerSettingsProductType == null) {
                break missingId;
            }

            // The TextInputLayout views are held in fields separate from the TextInputEditText
            // views above. bind does not check how the two are nested.
            id = R.id.textInputSettingsDensityFinal;
            TextInputLayout textInputSettingsDensityFinal = ViewBindings.findChildViewById(rootView, id);
            if (textInputSettingsDensityFinal == null) {
                break missingId;
            }

            id = R.id.textInputSettingsDensityStart;
            TextInputLayout textInputSettingsDensityStart = ViewBindings.findChildViewById(rootView, id);
            if (textInputSettingsDensityStart == null) {
                break missingId;
            }

            id = R.id.textInputSettingsDiameter;
            TextInputLayout textInputSettingsDiameter = ViewBindings.findChildViewById(rootView, id);
            if (textInputSettingsDiameter == null) {
                break missingId;
            }

            id = R.id.textViewSettingsBlaster;
            TextView textViewSettingsBlaster = ViewBindings.findChildViewById(rootView, id);
            if (textViewSettingsBlaster == null) {
                break missingId;
            }

            id = R.id.textViewSettingsDriver;
            TextView textViewSettingsDriver = ViewBindings.findChildViewById(rootView, id);
            if (textViewSettingsDriver == null) {
                break missingId;
            }

            id = R.id.textViewSettingsPhase;
            TextView textViewSettingsPhase = ViewBindings.findChildViewById(rootView, id);
            if (textViewSettingsPhase == null) {
                break missingId;
            }

            id = R.id.textViewSettingsProductType;
            TextView textViewSettingsProductType = ViewBindings.findChildViewById(rootView, id);
            if (textViewSettingsProductType == null) {
                break missingId;
            }

            // This is the last required lookup. Once it succeeds, none of the required constructor
            // arguments can be null.
            id = R.id.textViewVersion;
            TextView textViewVersion = ViewBindings.findChildViewById(rootView, id);
            if (textViewVersion == null) {
                break missingId;
            }

            // rootView is cast again and also passed as container, so getRoot() and container
            // return the same instance.
            return new ActivitySettingsBinding((ConstraintLayout) rootView, container,
                    editTextSettingsDiameter, editTextSettngsDensityFinal,
                    editTextSettngsDensityStart, linearLayoutSettingsBlaster,
                    linearLayoutSettingsDensity, linearLayoutSettingsDiameter,
                    linearLayoutSettingsDriver, linearLayoutSettingsOptions,
                    linearLayoutSettingsProductType, radioButtonLatest, radioButtonPostDrilling,
                    radioButtonPostLoading, radioButtonPreLoading, radioButtonPreStemming,
                    spinnerSettingsBlaster, spinnerSettingsDriver, spinnerSettingsProductType,
                    textInputSettingsDensityFinal, textInputSettingsDensityStart,
                    textInputSettingsDiameter, textViewSettingsBlaster, textViewSettingsDriver,
                    textViewSettingsPhase, textViewSettingsProductType, textViewVersion);
        }
        // getResourceName gives the full "package:type/entry" form. For example, a missing
        // textViewVersion is reported as "com.syvavel.android.driverapp:id/textViewVersion".
        String missingId = rootView.getResources().getResourceName(id);
        // The exception type is NullPointerException, so code that catches failures from bind or
        // inflate must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
