/*
 * Binds the header_listview_deck layout. inflate() creates the view and passes it to bind(), which
 * treats the root LinearLayout itself as listviewHeader and looks up four TextViews for the
 * decking, height, start depth and weight units. The object is built only when all four are
 * present; otherwise a NullPointerException names the first one missing.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvavel.android.driverapp.R;

public final class HeaderListviewDeckBinding implements ViewBinding {
  /**
   * The root and listviewHeader refer to the same LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout listviewHeader;

  @NonNull
  public final TextView listviewHeaderDeckingUnit;

  @NonNull
  public final TextView listviewHeaderHeightUnit;

  @NonNull
  public final TextView listviewHeaderStartDepthUnit;

  @NonNull
  public final TextView listviewHeaderWeightUnit;

  private HeaderListviewDeckBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout listviewHeader, @NonNull TextView listviewHeaderDeckingUnit,
      @NonNull TextView listviewHeaderHeightUnit, @NonNull TextView listviewHeaderStartDepthUnit,
      @NonNull TextView listviewHeaderWeightUnit) {
    this.rootView = rootView;
    this.listviewHeader = listviewHeader;
    this.listviewHeaderDeckingUnit = listviewHeaderDeckingUnit;
    this.listviewHeaderHeightUnit = listviewHeaderHeightUnit;
    this.listviewHeaderStartDepthUnit = listviewHeaderStartDepthUnit;
    this.listviewHeaderWeightUnit = listviewHeaderWeightUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderListviewDeckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderListviewDeckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added to parent only on request, so attachToParent
    // with a null parent fails.
    View root = inflater.inflate(R.layout.header_listview_deck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderListviewDeckBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported.
    int id;
    // Leaving this block through break skips the constructor call and keeps in id the last view
    // looked up, whose resource name goes into the exception.
    missingId: {
      // The header is the root view itself, so it needs no lookup and cannot be missing; a root
      // that is not a LinearLayout fails this cast.
      LinearLayout listviewHeader = (LinearLayout) rootView;

      // The four lookups run in this order; if both the height and weight labels are absent, only
      // listviewHeaderHeightUnit is reported.
      id = R.id.listviewHeaderDeckingUnit;
      TextView listviewHeaderDeckingUnit = ViewBindings.findChildViewById(rootView, id);
      if (listviewHeaderDeckingUnit == null) {
        break missingId;
      }

      id = R.id.listviewHeaderHeightUnit;
      TextView listviewHeaderHeightUnit = ViewBindings.findChildViewById(rootView, id);
      if (listviewHeaderHeightUnit == null) {
        break missingId;
      }

      id = R.id.listviewHeaderStartDepthUnit;
      TextView listviewHeaderStartDepthUnit = ViewBindings.findChildViewById(rootView, id);
      if (listviewHeaderStartDepthUnit == null) {
        break missingId;
      }

      id = R.id.listviewHeaderWeightUnit;
      TextView listviewHeaderWeightUnit = ViewBindings.findChildViewById(rootView, id);
      if (listviewHeaderWeightUnit == null) {
        break missingId;
      }

      return new HeaderListviewDeckBinding((LinearLayout) rootView, listviewHeader,
          listviewHeaderDeckingUnit, listviewHeaderHeightUnit, listviewHeaderStartDepthUnit,
          listviewHeaderWeightUnit);
    }
    // Reached only through a break, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
