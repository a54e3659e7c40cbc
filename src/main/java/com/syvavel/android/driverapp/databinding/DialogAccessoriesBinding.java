/*
 * Binds the accessory dialog layout. It is a ConstraintLayout holding a title, a Spinner list,
 * three TextInputLayout fields and three EditText fields for depth, quantity and notes, and OK and
 * Cancel buttons. Callers get an instance from inflate or bind, then reach the views through the
 * public final fields. bind looks the ten children up in a fixed order and stops at the first one
 * it cannot find. A layout edit that drops or renames an id therefore surfaces as an exception at
 * binding time, not as a null field later.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.syvavel.android.driverapp.R;

public final class DialogAccessoriesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonAccessoryDialogCancel;

  @NonNull
  public final MaterialButton buttonAccessoryDialogOk;

  @NonNull
  public final Spinner spinnerAccessoryDialogList;

  @NonNull
  public final TextInputLayout textInputAccessoryDialogDepth;

  @NonNull
  public final TextInputLayout textInputAccessoryDialogNotes;

  @NonNull
  public final TextInputLayout textInputAccessoryDialogQuantity;

  /**
   * These two field names follow their layout ids, spelled as they are. bind refers to
   * R.id.textViewAccesoryDialogDepth and R.id.textViewAccesoryDialogQuantity, so correcting the
   * spelling in the layout alone stops this class from compiling.
   */
  @NonNull
  public final EditText textViewAccesoryDialogDepth;

  @NonNull
  public final EditText textViewAccesoryDialogQuantity;

  @NonNull
  public final EditText textViewAccessoryDialogNotes;

  @NonNull
  public final TextView textViewAccessoryDialogTitle;

  /**
   * Only bind calls this private constructor, and only after every lookup has returned a view, so
   * none of the fields is null.
   */
  private DialogAccessoriesBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonAccessoryDialogCancel,
      @NonNull MaterialButton buttonAccessoryDialogOk, @NonNull Spinner spinnerAccessoryDialogList,
      @NonNull TextInputLayout textInputAccessoryDialogDepth,
      @NonNull TextInputLayout textInputAccessoryDialogNotes,
      @NonNull TextInputLayout textInputAccessoryDialogQuantity,
      @NonNull EditText textViewAccesoryDialogDepth,
      @NonNull EditText textViewAccesoryDialogQuantity,
      @NonNull EditText textViewAccessoryDialogNotes, @NonNull TextView textViewAccessoryDialogTitle) {
    this.rootView = rootView;
    this.buttonAccessoryDialogCancel = buttonAccessoryDialogCancel;
    this.buttonAccessoryDialogOk = buttonAccessoryDialogOk;
    this.spinnerAccessoryDialogList = spinnerAccessoryDialogList;
    this.textInputAccessoryDialogDepth = textInputAccessoryDialogDepth;
    this.textInputAccessoryDialogNotes = textInputAccessoryDialogNotes;
    this.textInputAccessoryDialogQuantity = textInputAccessoryDialogQuantity;
    this.textViewAccesoryDialogDepth = textViewAccesoryDialogDepth;
    this.textViewAccesoryDialogQuantity = textViewAccesoryDialogQuantity;
    this.textViewAccessoryDialogNotes = textViewAccessoryDialogNotes;
    this.textViewAccessoryDialogTitle = textViewAccessoryDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAccessoriesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root's layout params are not derived from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAccessoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. With true there, inflate would return the
    // parent instead of the dialog root. Passing false and calling addView afterwards keeps root
    // pointing at the inflated layout that bind expects.
    View root = inflater.inflate(R.layout.dialog_accessories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAccessoriesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so on a break it holds the id of the missing view. With
    // the spinner absent, for example, the two button checks passed, and the message ends with
    // id/spinnerAccessoryDialogList.
    missingId: {
      id = R.id.buttonAccessoryDialogCancel;
      MaterialButton buttonAccessoryDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccessoryDialogCancel == null) {
        break missingId;
      }

      id = R.id.buttonAccessoryDialogOk;
      MaterialButton buttonAccessoryDialogOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccessoryDialogOk == null) {
        break missingId;
      }

      id = R.id.spinnerAccessoryDialogList;
      Spinner spinnerAccessoryDialogList = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAccessoryDialogList == null) {
        break missingId;
      }

      id = R.id.textInputAccessoryDialogDepth;
      TextInputLayout textInputAccessoryDialogDepth = ViewBindings.findChildViewById(rootView, id);
      if (textInputAccessoryDialogDepth == null) {
        break missingId;
      }

      id = R.id.textInputAccessoryDialogNotes;
      TextInputLayout textInputAccessoryDialogNotes = ViewBindings.findChildViewById(rootView, id);
      if (textInputAccessoryDialogNotes == null) {
        break missingId;
      }

      id = R.id.textInputAccessoryDialogQuantity;
      TextInputLayout textInputAccessoryDialogQuantity = ViewBindings.findChildViewById(rootView, id);
      if (textInputAccessoryDialogQuantity == null) {
        break missingId;
      }

      id = R.id.textViewAccesoryDialogDepth;
      EditText textViewAccesoryDialogDepth = ViewBindings.findChildViewById(rootView, id);
      if (textViewAccesoryDialogDepth == null) {
        break missingId;
      }

      id = R.id.textViewAccesoryDialogQuantity;
      EditText textViewAccesoryDialogQuantity = ViewBindings.findChildViewById(rootView, id);
      if (textViewAccesoryDialogQuantity == null) {
        break missingId;
      }

      id = R.id.textViewAccessoryDialogNotes;
      EditText textViewAccessoryDialogNotes = ViewBindings.findChildViewById(rootView, id);
      if (textViewAccessoryDialogNotes == null) {
        break missingId;
      }

      id = R.id.textViewAccessoryDialogTitle;
      TextView textViewAccessoryDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewAccessoryDialogTitle == null) {
        break missingId;
      }

      return new DialogAccessoriesBinding((ConstraintLayout) rootView, buttonAccessoryDialogCancel,
          buttonAccessoryDialogOk, spinnerAccessoryDialogList, textInputAccessoryDialogDepth,
          textInputAccessoryDialogNotes, textInputAccessoryDialogQuantity,
          textViewAccesoryDialogDepth, textViewAccesoryDialogQuantity, textViewAccessoryDialogNotes,
          textViewAccessoryDialogTitle);
    }
    // getResourceName turns the numeric id back into its package:type/name form so the message is
    // readable. The NullPointerException then propagates out of bind and out of any inflate that
    // called it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
