/*
 * Holds the views of the activity_loadlist layout: two layout sections, a list and two text views.
 * The inflate overloads build the tree and then call bind, which is also the entry point for a
 * view inflated elsewhere. bind checks the five ids one after another. The first null result skips
 * the constructor and ends in a NullPointerException that carries that id's resource name, so a
 * binding is only ever created with all fields set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvavel.android.driverapp.R;

public final class ActivityLoadlistBinding implements ViewBinding {
  /**
   * This is the view that getRoot returns. Because bind casts its argument to LinearLayout, the
   * layout's top element has to be a LinearLayout.
   */
  private final LinearLayout rootView;

  public final LinearLayout linerLayoutLoadListError;

  public final LinearLayout linerLayoutLoadListHeading;

  public final ListView loadList;

  public final TextView textViewLoadListError;

  public final TextView textViewLoadListHeading;

  private ActivityLoadlistBinding(LinearLayout rootView, LinearLayout linerLayoutLoadListError,
      LinearLayout linerLayoutLoadListHeading, ListView loadList, TextView textViewLoadListError,
      TextView textViewLoadListHeading) {
    this.rootView = rootView;
    this.linerLayoutLoadListError = linerLayoutLoadListError;
    this.linerLayoutLoadListHeading = linerLayoutLoadListHeading;
    this.loadList = loadList;
    this.textViewLoadListError = textViewLoadListError;
    this.textViewLoadListHeading = textViewLoadListHeading;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadlistBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as calling the three-argument overload with a null parent and no
    // attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false here and calling addView below keeps the parent's layout params
    // on the root while still letting the caller choose whether to attach it.
    View root = inflater.inflate(R.layout.activity_loadlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadlistBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.linerLayoutLoadListError;
      LinearLayout linerLayoutLoadListError = ViewBindings.findChildViewById(rootView, id);
      if (linerLayoutLoadListError == null) {
        // If this is the first lookup that misses, id still holds R.id.linerLayoutLoadListError,
        // and that is the name the exception reports.
        break missingId;
      }

      id = R.id.linerLayoutLoadListHeading;
      LinearLayout linerLayoutLoadListHeading = ViewBindings.findChildViewById(rootView, id);
      if (linerLayoutLoadListHeading == null) {
        break missingId;
      }

      id = R.id.load_list;
      ListView loadList = ViewBindings.findChildViewById(rootView, id);
      if (loadList == null) {
        break missingId;
      }

      id = R.id.textViewLoadListError;
      TextView textViewLoadListError = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoadListError == null) {
        break missingId;
      }

      id = R.id.textViewLoadListHeading;
      TextView textViewLoadListHeading = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoadListHeading == null) {
        break missingId;
      }

      // The root is only cast after every child lookup has succeeded. A layout that is missing a
      // child therefore reports the missing id before any cast problem appears.
      return new ActivityLoadlistBinding((LinearLayout) rootView, linerLayoutLoadListError,
          linerLayoutLoadListHeading, loadList, textViewLoadListError, textViewLoadListHeading);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the error shows a
    // readable view id instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
