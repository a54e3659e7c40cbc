/*
 * Gives typed references to the views of the activity_deck layout, so callers do not have to look
 * each one up by id. Both inflate methods build the view tree and then pass it to bind, and a
 * caller can also call bind directly on a tree it already has. bind looks up five child ids in a
 * fixed order and creates the holder only if every one is found. If one is missing, it throws and
 * names the first absent id.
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

public final class ActivityDeckBinding implements ViewBinding {
  /**
   * This is the top of the tree that getRoot returns. bind casts the view it receives to
   * LinearLayout, so a layout with a different root type fails with a ClassCastException once all
   * five lookups have succeeded.
   */
  private final LinearLayout rootView;

  public final ListView deckList;

  public final LinearLayout linerLayoutDeckError;

  public final LinearLayout linerLayoutDeckHeading;

  public final TextView textViewDeckError;

  public final TextView textViewDeckHoleNo;

  private ActivityDeckBinding(LinearLayout rootView, ListView deckList,
      LinearLayout linerLayoutDeckError, LinearLayout linerLayoutDeckHeading,
      TextView textViewDeckError, TextView textViewDeckHoleNo) {
    this.rootView = rootView;
    this.deckList = deckList;
    this.linerLayoutDeckError = linerLayoutDeckError;
    this.linerLayoutDeckHeading = linerLayoutDeckHeading;
    this.textViewDeckError = textViewDeckError;
    this.textViewDeckHoleNo = textViewDeckHoleNo;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeckBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated tree is detached and the layout_ attributes on its root
    // get no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. The tree is
    // attached by hand below, so when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_deck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeckBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.deck_list;
      ListView deckList = ViewBindings.findChildViewById(rootView, id);
      if (deckList == null) {
        // Breaking out of the block leaves id set to the lookup that failed. For example, if
        // deck_list is found but linerLayoutDeckError is not, the message names
        // linerLayoutDeckError and no binding is built.
        break missingId;
      }

      id = R.id.linerLayoutDeckError;
      LinearLayout linerLayoutDeckError = ViewBindings.findChildViewById(rootView, id);
      if (linerLayoutDeckError == null) {
        break missingId;
      }

      id = R.id.linerLayoutDeckHeading;
      LinearLayout linerLayoutDeckHeading = ViewBindings.findChildViewById(rootView, id);
      if (linerLayoutDeckHeading == null) {
        break missingId;
      }

      id = R.id.textViewDeckError;
      TextView textViewDeckError = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeckError == null) {
        break missingId;
      }

      id = R.id.textViewDeckHoleNo;
      TextView textViewDeckHoleNo = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeckHoleNo == null) {
        break missingId;
      }

      return new ActivityDeckBinding((LinearLayout) rootView, deckList, linerLayoutDeckError,
          linerLayoutDeckHeading, textViewDeckError, textViewDeckHoleNo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
