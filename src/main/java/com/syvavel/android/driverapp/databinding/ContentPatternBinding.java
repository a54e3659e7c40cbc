/*
 * Gives typed access to the content pattern layout, which exposes no child views, only its
 * ConstraintLayout root. Both inflate overloads route through bind, so a root created elsewhere
 * and one inflated here are wrapped the same way.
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

public final class ContentPatternBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ContentPatternBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPatternBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView rather than by the inflater, so here parent only shapes the
    // root's layout params.
    View root = inflater.inflate(R.layout.content_pattern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPatternBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed, so the only checks are the null test above and this cast to
    // ConstraintLayout.
    return new ContentPatternBinding((ConstraintLayout) rootView);
  }
}
