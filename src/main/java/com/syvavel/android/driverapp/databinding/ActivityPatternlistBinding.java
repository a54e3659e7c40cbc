/*
 * Collects the views of the activity_patternlist layout, which are a floating action button, an
 * error section, a heading, a list and two text views, into one immutable holder. The inflate
 * overloads create the tree and pass it to bind. bind resolves the six ids in the order written,
 * stops at the first one that is absent, and throws with that id's name instead of returning a
 * partly filled binding. Every public field is therefore non-null once construction succeeds.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvavel.android.driverapp.R;

public final class ActivityPatternlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is found by the fabPatternRefresh id beneath the root, not by position, so it can sit
   * anywhere in the tree.
   */
  @NonNull
  public final FloatingActionButton fabPatternRefresh;

  @NonNull
  public final LinearLayout linerLayoutPatternListError;

  /**
   * The field has the type ConstraintLayout, and bind casts the lookup result to that type.
   */
  @NonNull
  public final ConstraintLayout linerLayoutPatternListHeading;

  @NonNull
  public final ListView patternList;

  @NonNull
  public final TextView textViewPatternListError;

  @NonNull
  public final TextView textViewPatternListHeading;

  private ActivityPatternlistBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton fabPatternRefresh,
      @NonNull LinearLayout linerLayoutPatternListError,
      @NonNull ConstraintLayout linerLayoutPatternListHeading, @NonNull ListView patternList,
      @NonNull TextView textViewPatternListError, @NonNull TextView textViewPatternListHeading) {
    this.rootView = rootView;
    this.fabPatternRefresh = fabPatternRefresh;
    this.linerLayoutPatternListError = linerLayoutPatternListError;
    this.linerLayoutPatternListHeading = linerLayoutPatternListHeading;
    this.patternList = patternList;
    this.textViewPatternListError = textViewPatternListError;
    this.textViewPatternListHeading = textViewPatternListHeading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPatternlistBinding inflate(@NonNull LayoutInflater inflater) {
    // The overload with no parent gives a detached tree, and the root's layout_ attributes are
    // ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatternlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to create layout params. Attachment is done by the addView call
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_patternlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatternlistBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block works as a single exit for every failed lookup. For example, if the first
    // three ids resolve and pattern_list does not, control jumps past the return with id equal to
    // R.id.pattern_list.
    missingId: {
      id = R.id.fabPatternRefresh;
      FloatingActionButton fabPatternRefresh = ViewBindings.findChildViewById(rootView, id);
      if (fabPatternRefresh == null) {
        break missingId;
      }

      id = R.id.linerLayoutPatternListError;
      LinearLayout linerLayoutPatternListError = ViewBindings.findChildViewById(rootView, id);
      if (linerLayoutPatternListError == null) {
        break missingId;
      }

      id = R.id.linerLayoutPatternListHeading;
      // findChildViewById is generic, so the declared type of this variable decides the cast. If a
      // view of another type has this id, the assignment here fails with a ClassCastException.
      ConstraintLayout linerLayoutPatternListHeading = ViewBindings.findChildViewById(rootView, id);
      if (linerLayoutPatternListHeading == null) {
        break missingId;
      }

      id = R.id.pattern_list;
      ListView patternList = ViewBindings.findChildViewById(rootView, id);
      if (patternList == null) {
        break missingId;
      }

      id = R.id.textViewPatternListError;
      TextView textViewPatternListError = ViewBindings.findChildViewById(rootView, id);
      if (textViewPatternListError == null) {
        break missingId;
      }

      id = R.id.textViewPatternListHeading;
      TextView textViewPatternListHeading = ViewBindings.findChildViewById(rootView, id);
      if (textViewPatternListHeading == null) {
        break missingId;
      }

      // Only at this point is the root cast to LinearLayout, after all six children have been
      // checked.
      return new ActivityPatternlistBinding((LinearLayout) rootView, fabPatternRefresh,
          linerLayoutPatternListError, linerLayoutPatternListHeading, patternList,
          textViewPatternListError, textViewPatternListHeading);
    }
    // The resource name has the package:type/entry form, which makes the exception message point
    // to the id that is missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
