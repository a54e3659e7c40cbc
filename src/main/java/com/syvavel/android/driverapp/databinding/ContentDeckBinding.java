/*
 * Wraps the content deck layout, whose only bound view is its ConstraintLayout root. Both inflate
 * overloads create the layout and hand it to bind, which checks the root for null and casts it.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syvavel.android.driverapp.R;

public final class ContentDeckBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ContentDeckBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDeckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentDeckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_deck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDeckBinding bind(@NonNull View rootView) {
    // Throws with a message naming the parameter when no root is given, instead of storing null in
    // the non-null field.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
    return new ContentDeckBinding((ConstraintLayout) rootView);
  }
}
