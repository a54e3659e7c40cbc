/*
 * Holds typed references to the views of the survey list screen layout: a LinearLayout root
 * holding a ListView plus heading and error rows. A caller either inflates the layout through one
 * of the inflate overloads or passes an existing root to bind. Both paths end in bind, which looks
 * up each required child by id and stops at the first one it cannot find, reporting that view's
 * resource name. Once built, the object exposes the views as final fields, so each lookup happens
 * once per binding rather than on each access.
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

public final class ActivitySurveylistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linerLayoutSurveyListError;

  @NonNull
  public final LinearLayout linerLayoutSurveyListHeading;

  @NonNull
  public final ListView surveyList;

  @NonNull
  public final TextView textViewSurveyListError;

  @NonNull
  public final TextView textViewSurveyListHeading;

  private ActivitySurveylistBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linerLayoutSurveyListError,
      @NonNull LinearLayout linerLayoutSurveyListHeading, @NonNull ListView surveyList,
      @NonNull TextView textViewSurveyListError, @NonNull TextView textViewSurveyListHeading) {
    this.rootView = rootView;
    this.linerLayoutSurveyListError = linerLayoutSurveyListError;
    this.linerLayoutSurveyListHeading = linerLayoutSurveyListHeading;
    this.surveyList = surveyList;
    this.textViewSurveyListError = textViewSurveyListError;
    this.textViewSurveyListHeading = textViewSurveyListHeading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySurveylistBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root gets no layout params derived from a
    // container until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySurveylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it. Attaching is
    // left to the explicit addView below, so one path serves both attach modes.
    View root = inflater.inflate(R.layout.activity_surveylist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySurveylistBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so when a break leaves this block, id still
    // holds the view that was not found. For example, if survey_list is absent, the exception
    // below carries its resource name.
    missingId: {
      id = R.id.linerLayoutSurveyListError;
      LinearLayout linerLayoutSurveyListError = ViewBindings.findChildViewById(rootView, id);
      if (linerLayoutSurveyListError == null) {
        break missingId;
      }

      id = R.id.linerLayoutSurveyListHeading;
      LinearLayout linerLayoutSurveyListHeading = ViewBindings.findChildViewById(rootView, id);
      if (linerLayoutSurveyListHeading == null) {
        break missingId;
      }

      id = R.id.survey_list;
      ListView surveyList = ViewBindings.findChildViewById(rootView, id);
      if (surveyList == null) {
        break missingId;
      }

      id = R.id.textViewSurveyListError;
      TextView textViewSurveyListError = ViewBindings.findChildViewById(rootView, id);
      if (textViewSurveyListError == null) {
        break missingId;
      }

      id = R.id.textViewSurveyListHeading;
      TextView textViewSurveyListHeading = ViewBindings.findChildViewById(rootView, id);
      if (textViewSurveyListHeading == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view of another type throws
      // ClassCastException here, after all five children were found.
      return new ActivitySurveylistBinding((LinearLayout) rootView, linerLayoutSurveyListError,
          linerLayoutSurveyListHeading, surveyList, textViewSurveyListError,
          textViewSurveyListHeading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
