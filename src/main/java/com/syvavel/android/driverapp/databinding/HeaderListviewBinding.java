/*
 * Binds the list view header layout, a LinearLayout whose children include three unit labels for
 * decking, height and weight. inflate creates the layout and delegates to bind. bind takes the
 * root itself as the header container, looks up the three labels, and throws with the resource
 * name of the first one it cannot find.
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

public final class HeaderListviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout listviewHeader;

  @NonNull
  public final TextView listviewHeaderDeckingUnit;

  @NonNull
  public final TextView listviewHeaderHeightUnit;

  @NonNull
  public final TextView listviewHeaderWeightUnit;

  private HeaderListviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout listviewHeader, @NonNull TextView listviewHeaderDeckingUnit,
      @NonNull TextView listviewHeaderHeightUnit, @NonNull TextView listviewHeaderWeightUnit) {
    this.rootView = rootView;
    this.listviewHeader = listviewHeader;
    this.listviewHeaderDeckingUnit = listviewHeaderDeckingUnit;
    this.listviewHeaderHeightUnit = listviewHeaderHeightUnit;
    this.listviewHeaderWeightUnit = listviewHeaderWeightUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the header layout is inflated. With attachToParent true, the root is added to parent
    // afterwards, giving parent one more child.
    View root = inflater.inflate(R.layout.header_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderListviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The header container is the root view itself, so listviewHeader and rootView end up as the
      // same object. This cast throws ClassCastException before any lookup if the root is not a
      // LinearLayout.
      LinearLayout listviewHeader = (LinearLayout) rootView;

      // From here on id is set before each search, so a missing label is reported by its own
      // resource name. For example, the message ends with id/listviewHeaderHeightUnit when only
      // that label is absent.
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

      id = R.id.listviewHeaderWeightUnit;
      TextView listviewHeaderWeightUnit = ViewBindings.findChildViewById(rootView, id);
      if (listviewHeaderWeightUnit == null) {
        break missingId;
      }

      return new HeaderListviewBinding((LinearLayout) rootView, listviewHeader,
          listviewHeaderDeckingUnit, listviewHeaderHeightUnit, listviewHeaderWeightUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
