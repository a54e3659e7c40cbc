/*
 * Binds the activity_register layout: a button, three text inputs each with its own edit text, a
 * progress bar, two text views and the root itself. Both inflate methods build the tree and call
 * bind. bind either returns a holder with every field set or throws naming the first id that was
 * not found. The root is a ConstraintLayout, and it is exposed twice, once through getRoot and
 * once as the container field.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.syvavel.android.driverapp.R;

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonRegister;

  /**
   * This is the same object as rootView, because bind takes it from the root and does not look it
   * up.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * The three edit texts and the three text input layouts are found separately by their own ids.
   * bind does not check that each edit text sits inside its matching text input layout.
   */
  @NonNull
  public final EditText editTextRegisterCompanyName;

  @NonNull
  public final EditText editTextRegisterDescription;

  @NonNull
  public final EditText editTextRegisterPassword;

  @NonNull
  public final ProgressBar progressBarRegisterLoading;

  @NonNull
  public final TextInputLayout textInputRegisterCompanyName;

  @NonNull
  public final TextInputLayout textInputRegisterDescription;

  @NonNull
  public final TextInputLayout textInputRegisterPassword;

  @NonNull
  public final TextView textViewRegisterStatus;

  @NonNull
  public final TextView textViewRegisterTitle;

  private ActivityRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonRegister, @NonNull ConstraintLayout container,
      @NonNull EditText editTextRegisterCompanyName, @NonNull EditText editTextRegisterDescription,
      @NonNull EditText editTextRegisterPassword, @NonNull ProgressBar progressBarRegisterLoading,
      @NonNull TextInputLayout textInputRegisterCompanyName,
      @NonNull TextInputLayout textInputRegisterDescription,
      @NonNull TextInputLayout textInputRegisterPassword,
      @NonNull TextView textViewRegisterStatus, @NonNull TextView textViewRegisterTitle) {
    this.rootView = rootView;
    this.buttonRegister = buttonRegister;
    this.container = container;
    this.editTextRegisterCompanyName = editTextRegisterCompanyName;
    this.editTextRegisterDescription = editTextRegisterDescription;
    this.editTextRegisterPassword = editTextRegisterPassword;
    this.progressBarRegisterLoading = progressBarRegisterLoading;
    this.textInputRegisterCompanyName = textInputRegisterCompanyName;
    this.textInputRegisterDescription = textInputRegisterDescription;
    this.textInputRegisterPassword = textInputRegisterPassword;
    this.textViewRegisterStatus = textViewRegisterStatus;
    this.textViewRegisterTitle = textViewRegisterTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates detached and without parent layout params, in the same way as a null parent in
    // the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflation only uses the parent for layout params. The root is
    // added to the parent below, and only when attachToParent is true, which also requires parent
    // to be non-null.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The ten child lookups run in the order written. The first null result jumps to the throw
    // with id still holding that lookup's id, so at most one missing view is reported per call.
    missingId: {
      id = R.id.buttonRegister;
      MaterialButton buttonRegister = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegister == null) {
        break missingId;
      }

      // The container is the root cast directly. It has no id step and can never cause the
      // missing-view exception, but a root that is not a ConstraintLayout throws a
      // ClassCastException here, before the remaining lookups run.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.editTextRegisterCompanyName;
      EditText editTextRegisterCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (editTextRegisterCompanyName == null) {
        break missingId;
      }

      id = R.id.editTextRegisterDescription;
      EditText editTextRegisterDescription = ViewBindings.findChildViewById(rootView, id);
      if (editTextRegisterDescription == null) {
        break missingId;
      }

      id = R.id.editTextRegisterPassword;
      EditText editTextRegisterPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextRegisterPassword == null) {
        break missingId;
      }

      id = R.id.progressBarRegisterLoading;
      ProgressBar progressBarRegisterLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarRegisterLoading == null) {
        break missingId;
      }

      id = R.id.textInputRegisterCompanyName;
      TextInputLayout textInputRegisterCompanyName = ViewBindings.findChildViewById(rootView, id);
      // For example, if the button, the three edit texts and the progress bar are all found but
      // this lookup returns null, the exception names textInputRegisterCompanyName.
      if (textInputRegisterCompanyName == null) {
        break missingId;
      }

      id = R.id.textInputRegisterDescription;
      TextInputLayout textInputRegisterDescription = ViewBindings.findChildViewById(rootView, id);
      if (textInputRegisterDescription == null) {
        break missingId;
      }

      id = R.id.textInputRegisterPassword;
      TextInputLayout textInputRegisterPassword = ViewBindings.findChildViewById(rootView, id);
      if (textInputRegisterPassword == null) {
        break missingId;
      }

      id = R.id.textViewRegisterStatus;
      TextView textViewRegisterStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewRegisterStatus == null) {
        break missingId;
      }

      id = R.id.textViewRegisterTitle;
      TextView textViewRegisterTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewRegisterTitle == null) {
        break missingId;
      }

      // This is reached only when all ten lookups return views. The root cast here repeats the one
      // used for container, so both fields hold the same instance.
      return new ActivityRegisterBinding((ConstraintLayout) rootView, buttonRegister, container,
          editTextRegisterCompanyName, editTextRegisterDescription, editTextRegisterPassword,
          progressBarRegisterLoading, textInputRegisterCompanyName, textInputRegisterDescription,
          textInputRegisterPassword, textViewRegisterStatus, textViewRegisterTitle);
    }
    // This converts the failing numeric id into its package:type/entry name for the message. The
    // method throws NullPointerException to match how the other bindings report a missing required
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
