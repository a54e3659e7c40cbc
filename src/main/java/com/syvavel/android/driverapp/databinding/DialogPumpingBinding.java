/*
 * Binds the pumping dialog layout: a RelativeLayout with a title, hole number, pattern number,
 * stemming and weight values with their unit labels, and a button. Three views are looked up
 * without a check: the pattern number row, the stemming row and a dummy text view. When any of
 * them is absent, its field holds null. All other children are required, and bind throws on the
 * first one missing. Callers therefore have to null-check the three nullable fields before use,
 * while the rest can be used directly.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syvavel.android.driverapp.R;

public final class DialogPumpingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnDialog;

  /**
   * Null when the inflated layout has no such row. The pattern number TextView is still required,
   * so only this container can be missing.
   */
  @Nullable
  public final LinearLayout linearLayoutDialogPumpingPatternNo;

  @Nullable
  public final LinearLayout linearLayoutDialogPumpingStemming;

  @NonNull
  public final LinearLayout linearLayoutDialogPumpingWeight;

  /**
   * Nullable like the two rows above. bind stores whatever the lookup returned, so any access must
   * test for null first.
   */
  @Nullable
  public final TextView textViewDialogPumpingDummy;

  @NonNull
  public final TextView textViewDialogPumpingHoleNo;

  @NonNull
  public final TextView textViewDialogPumpingPatternNo;

  @NonNull
  public final TextView textViewDialogPumpingStemming;

  @NonNull
  public final TextView textViewDialogPumpingStemmingUnit;

  @NonNull
  public final TextView textViewDialogPumpingTitle;

  @NonNull
  public final TextView textViewDialogPumpingWeight;

  @NonNull
  public final TextView textViewDialogPumpingWeightUnit;

  /**
   * Receives the three optional views possibly null, while every other argument arrives already
   * checked by bind.
   */
  private DialogPumpingBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnDialog,
      @Nullable LinearLayout linearLayoutDialogPumpingPatternNo,
      @Nullable LinearLayout linearLayoutDialogPumpingStemming,
      @NonNull LinearLayout linearLayoutDialogPumpingWeight,
      @Nullable TextView textViewDialogPumpingDummy,
      @NonNull TextView textViewDialogPumpingHoleNo,
      @NonNull TextView textViewDialogPumpingPatternNo,
      @NonNull TextView textViewDialogPumpingStemming,
      @NonNull TextView textViewDialogPumpingStemmingUnit,
      @NonNull TextView textViewDialogPumpingTitle,
      @NonNull TextView textViewDialogPumpingWeight,
      @NonNull TextView textViewDialogPumpingWeightUnit) {
    this.rootView = rootView;
    this.btnDialog = btnDialog;
    this.linearLayoutDialogPumpingPatternNo = linearLayoutDialogPumpingPatternNo;
    this.linearLayoutDialogPumpingStemming = linearLayoutDialogPumpingStemming;
    this.linearLayoutDialogPumpingWeight = linearLayoutDialogPumpingWeight;
    this.textViewDialogPumpingDummy = textViewDialogPumpingDummy;
    this.textViewDialogPumpingHoleNo = textViewDialogPumpingHoleNo;
    this.textViewDialogPumpingPatternNo = textViewDialogPumpingPatternNo;
    this.textViewDialogPumpingStemming = textViewDialogPumpingStemming;
    this.textViewDialogPumpingStemmingUnit = textViewDialogPumpingStemmingUnit;
    this.textViewDialogPumpingTitle = textViewDialogPumpingTitle;
    this.textViewDialogPumpingWeight = textViewDialogPumpingWeight;
    this.textViewDialogPumpingWeightUnit = textViewDialogPumpingWeightUnit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPumpingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPumpingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, for the same reason as in the other bindings: the inflater then
    // returns the dialog root rather than parent.
    View root = inflater.inflate(R.layout.dialog_pumping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPumpingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The optional lookups pass their ids directly and leave id untouched. Every break follows an
    // assignment of a required id, so the message names the required view that failed. For
    // example, with linearLayoutDialogPumpingWeight missing, id holds that view's id even though
    // two optional lookups ran just before it.
    missingId: {
      id = R.id.btn_dialog;
      MaterialButton btnDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnDialog == null) {
        break missingId;
      }

      // Optional views: may be absent in some layout variants
      LinearLayout linearLayoutDialogPumpingPatternNo = ViewBindings.findChildViewById(rootView,
          R.id.linearLayoutDialogPumpingPatternNo);

      // A missing stemming row yields null here and binding continues. The stemming text and unit
      // views further down are still required.
      LinearLayout linearLayoutDialogPumpingStemming = ViewBindings.findChildViewById(rootView,
          R.id.linearLayoutDialogPumpingStemming);

      id = R.id.linearLayoutDialogPumpingWeight;
      LinearLayout linearLayoutDialogPumpingWeight = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDialogPumpingWeight == null) {
        break missingId;
      }

      // The dummy text view is optional too. Its absence leaves the field null without affecting
      // the checks that follow.
      TextView textViewDialogPumpingDummy = ViewBindings.findChildViewById(rootView,
          R.id.textViewDialogPumpingDummy);

      id = R.id.textViewDialogPumpingHoleNo;
      TextView textViewDialogPumpingHoleNo = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogPumpingHoleNo == null) {
        break missingId;
      }

      id = R.id.textViewDialogPumpingPatternNo;
      TextView textViewDialogPumpingPatternNo = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogPumpingPatternNo == null) {
        break missingId;
      }

      id = R.id.textViewDialogPumpingStemming;
      TextView textViewDialogPumpingStemming = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogPumpingStemming == null) {
        break missingId;
      }

      id = R.id.textViewDialogPumpingStemmingUnit;
      TextView textViewDialogPumpingStemmingUnit = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogPumpingStemmingUnit == null) {
        break missingId;
      }

      id = R.id.textViewDialogPumpingTitle;
      TextView textViewDialogPumpingTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogPumpingTitle == null) {
        break missingId;
      }

      id = R.id.textViewDialogPumpingWeight;
      TextView textViewDialogPumpingWeight = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogPumpingWeight == null) {
        break missingId;
      }

      id = R.id.textViewDialogPumpingWeightUnit;
      TextView textViewDialogPumpingWeightUnit = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogPumpingWeightUnit == null) {
        break missingId;
      }

      // Nulls from the three optional lookups are passed through unchanged. Every other argument
      // has been checked for null above, and the root must be a RelativeLayout for the cast to
      // succeed.
      return new DialogPumpingBinding((RelativeLayout) rootView, btnDialog,
          linearLayoutDialogPumpingPatternNo, linearLayoutDialogPumpingStemming,
          linearLayoutDialogPumpingWeight, textViewDialogPumpingDummy, textViewDialogPumpingHoleNo,
          textViewDialogPumpingPatternNo, textViewDialogPumpingStemming,
          textViewDialogPumpingStemmingUnit, textViewDialogPumpingTitle, textViewDialogPumpingWeight,
          textViewDialogPumpingWeightUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
