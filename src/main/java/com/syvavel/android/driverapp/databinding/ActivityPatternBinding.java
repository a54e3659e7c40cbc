/*
 * Wraps the activity_pattern layout, where the root LinearLayout is also the only exposed view.
 * Because of that, bind does no child lookup, and patternLayout and the private root field point
 * to the same object.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syvavel.android.driverapp.R;

public final class ActivityPatternBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout patternLayout;

  private ActivityPatternBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout patternLayout) {
    this.rootView = rootView;
    this.patternLayout = patternLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPatternBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the parent only supplies layout params. Attachment happens in the
    // next step, only when the caller asks for it.
    View root = inflater.inflate(R.layout.activity_pattern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatternBinding bind(@NonNull View rootView) {
    // Casting null does not throw in Java. Without this check, bind would return a binding whose
    // fields are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This reuses the root instead of searching for it by id, so the only failure here is a
    // ClassCastException when the root is not a LinearLayout.
    LinearLayout patternLayout = (LinearLayout) rootView;

    return new ActivityPatternBinding((LinearLayout) rootView, patternLayout);
  }
}
