/*
 * Binds the density check dialog layout: a RelativeLayout with a title, an image, a
 * measured-density input made of a TextInputLayout and a TextInputEditText, and one button.
 * inflate creates the view tree and passes it to bind. bind resolves the five children and returns
 * the wrapper, or throws naming the first id it cannot resolve.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syvavel.android.driverapp.R;

public final class DialogDensityCheckBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled in bind from R.id.a, so this field name does not match the id it is looked up by.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialButton dialogDensityCheck;

  @NonNull
  public final TextInputEditText editTextDialogMeasuredDensity;

  @NonNull
  public final TextInputLayout textInputDialogMeasuredDensity;

  @NonNull
  public final TextView textViewDialogDensityCheckTitle;

  private DialogDensityCheckBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
      @NonNull MaterialButton dialogDensityCheck,
      @NonNull TextInputEditText editTextDialogMeasuredDensity,
      @NonNull TextInputLayout textInputDialogMeasuredDensity,
      @NonNull TextView textViewDialogDensityCheckTitle) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.dialogDensityCheck = dialogDensityCheck;
    this.editTextDialogMeasuredDensity = editTextDialogMeasuredDensity;
    this.textInputDialogMeasuredDensity = textInputDialogMeasuredDensity;
    this.textViewDialogDensityCheckTitle = textViewDialogDensityCheckTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDensityCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDensityCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching. With true it would return parent rather than the
    // dialog root, and bind would then search parent's tree and cast parent instead.
    View root = inflater.inflate(R.layout.dialog_density_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDensityCheckBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order the fields are declared, from R.id.a to the title. The first null
    // leaves the block with id still set to that lookup's id.
    missingId: {
      id = R.id.a;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.dialogDensityCheck;
      MaterialButton dialogDensityCheck = ViewBindings.findChildViewById(rootView, id);
      if (dialogDensityCheck == null) {
        break missingId;
      }

      id = R.id.editTextDialogMeasuredDensity;
      TextInputEditText editTextDialogMeasuredDensity = ViewBindings.findChildViewById(rootView, id);
      if (editTextDialogMeasuredDensity == null) {
        break missingId;
      }

      id = R.id.textInputDialogMeasuredDensity;
      TextInputLayout textInputDialogMeasuredDensity = ViewBindings.findChildViewById(rootView, id);
      if (textInputDialogMeasuredDensity == null) {
        break missingId;
      }

      id = R.id.textViewDialogDensityCheckTitle;
      TextView textViewDialogDensityCheckTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogDensityCheckTitle == null) {
        break missingId;
      }

      // Casting to RelativeLayout requires the layout root to be one. A root of another type makes
      // bind throw ClassCastException instead of the missing-view NullPointerException.
      return new DialogDensityCheckBinding((RelativeLayout) rootView, imageView, dialogDensityCheck,
          editTextDialogMeasuredDensity, textInputDialogMeasuredDensity,
          textViewDialogDensityCheckTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
