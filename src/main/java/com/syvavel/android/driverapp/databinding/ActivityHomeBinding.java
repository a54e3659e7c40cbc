/*
 * Gives typed references to the views of the activity_home layout, so callers can reach them
 * without repeated findViewById calls and casts. A caller either inflates the layout through one
 * of the two inflate methods, both of which end in bind, or passes an already inflated root
 * straight to bind. bind looks up each required child by resource ID and throws a
 * NullPointerException naming the first one it cannot find. When all are found, it hands every
 * reference to the private constructor, which stores them in final fields. After that the object
 * never changes which views it points to, but the views themselves stay part of the hierarchy and
 * can be changed through these fields.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.syvavel.android.driverapp.R;

/**
 * Each instance belongs to exactly one inflated layout tree. Its 68 public fields plus the private
 * root are fixed at construction and never reassigned. Building a new binding for a new tree is
 * the only way to point at different views.
 */
public final class ActivityHomeBinding implements ViewBinding {
  /**
   * This is the top-level view of the layout, returned by getRoot. It is the same object that bind
   * receives and casts, so its type must be ConstraintLayout or bind fails with a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonHomeHoleMap;

  @NonNull
  public final MaterialButton buttonHomePatternList;

  @NonNull
  public final MaterialButton buttonHomeSet;

  /**
   * This is a ConstraintLayout Group, so it has no content of its own. Setting its visibility or
   * elevation applies that value to all the views it references in the layout, which lets the
   * checkboxes be shown or hidden together.
   */
  @NonNull
  public final Group checkBoxGroup;

  /**
   * The ten checkbox fields that follow are plain CheckBox references. Their checked state lives
   * in the views, not in this class, so reading a field always gives the state currently shown on
   * screen.
   */
  @NonNull
  public final CheckBox checkBoxHomeCleanout;

  @NonNull
  public final CheckBox checkBoxHomeCollapsed;

  @NonNull
  public final CheckBox checkBoxHomeCracked;

  @NonNull
  public final CheckBox checkBoxHomeDecked;

  @NonNull
  public final CheckBox checkBoxHomeHot;

  @NonNull
  public final CheckBox checkBoxHomeOverBurden;

  @NonNull
  public final CheckBox checkBoxHomeReDrill;

  @NonNull
  public final CheckBox checkBoxHomeStart;

  @NonNull
  public final CheckBox checkBoxHomeTopLoaded;

  @NonNull
  public final CheckBox checkBoxHomeWet;

  /**
   * These three fields are nested ConstraintLayout containers found by ID under the root. They are
   * distinct from rootView and from homeActivity.
   */
  @NonNull
  public final ConstraintLayout constraintLayout1;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  /**
   * This is a second ConstraintLayout Group, with the same behaviour as checkBoxGroup. Visibility
   * set on it applies to every view it references.
   */
  @NonNull
  public final Group depthGroup;

  /**
   * Five FloatingActionButton fields follow. Like every other field, each one is required: bind
   * refuses to build the binding if any of them is absent from the inflated layout.
   */
  @NonNull
  public final FloatingActionButton fabHomeAddAccessory;

  @NonNull
  public final FloatingActionButton fabHomeAddImage;

  @NonNull
  public final FloatingActionButton fabHomeCopyAccessory;

  @NonNull
  public final FloatingActionButton fabHomeLoads;

  @NonNull
  public final FloatingActionButton fabHomeSurveys;

  /**
   * This is a ConstraintLayout found by its own ID, separate from the root.
   */
  @NonNull
  public final ConstraintLayout history;

  /**
   * This field is not looked up by ID. bind casts the root view itself into it, so it always
   * refers to the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout homeActivity;

  @NonNull
  public final ImageView imageViewDifferentialGps;

  @NonNull
  public final ImageView imageViewHomeLogo;

  /**
   * This holds only the ListView. Its contents come from whatever adapter the caller sets on it.
   */
  @NonNull
  public final ListView listViewHomeAccessories;

  /**
   * The nine TextInputLayout fields hold the outer input wrappers. The matching text-entry views
   * are stored separately as EditText fields, so text is read from those fields while the wrappers
   * are the views to use for things like hints or error display.
   */
  @NonNull
  public final TextInputLayout textInputHomeDeckNo;

  @NonNull
  public final TextInputLayout textInputHomeDepth;

  @NonNull
  public final TextInputLayout textInputHomeHoleNo;

  @NonNull
  public final TextInputLayout textInputHomeManualEntry;

  @NonNull
  public final TextInputLayout textInputHomeNotes;

  @NonNull
  public final TextInputLayout textInputHomePatternNoNo;

  @NonNull
  public final TextInputLayout textInputHomeStemming;

  @NonNull
  public final TextInputLayout textInputHomeSurveyTemperature;

  @NonNull
  public final TextInputLayout textInputHomeWaterDepth;

  @NonNull
  public final TextView textViewHomeAdjDesignWeight;

  /**
   * The declared type here is EditText, not TextView, despite the prefix. bind retrieves the view
   * with this type, so the layout must use an EditText, or a subclass of it, for this ID.
   */
  @NonNull
  public final EditText textViewHomeDeckNo;

  @NonNull
  public final TextView textViewHomeDeckNoSlash;

  @NonNull
  public final EditText textViewHomeDepth;

  @NonNull
  public final TextView textViewHomeDepthDesign;

  @NonNull
  public final TextView textViewHomeDepthtSlash;

  @NonNull
  public final TextView textViewHomeDesignWeight;

  @NonNull
  public final TextView textViewHomeHistoryH1;

  @NonNull
  public final TextView textViewHomeHistoryH2;

  @NonNull
  public final TextView textViewHomeHistoryH3;

  @NonNull
  public final TextView textViewHomeHistoryP1;

  @NonNull
  public final TextView textViewHomeHistoryP2;

  @NonNull
  public final TextView textViewHomeHistoryP3;

  @NonNull
  public final EditText textViewHomeHoleNo;

  @NonNull
  public final TextView textViewHomeMode;

  @NonNull
  public final TextView textViewHomeNoDecks;

  @NonNull
  public final EditText textViewHomeNotes;

  /**
   * This is the only AutoCompleteTextView in the class. Its drop-down suggestions come from
   * whatever adapter the caller attaches to it.
   */
  @NonNull
  public final AutoCompleteTextView textViewHomePatternNo;

  @NonNull
  public final TextView textViewHomeProductType;

  @NonNull
  public final TextView textViewHomeStatus;

  @NonNull
  public final EditText textViewHomeStemming;

  @NonNull
  public final TextView textViewHomeStemmingAdj;

  @NonNull
  public final TextView textViewHomeStemmingAdjSlash;

  @NonNull
  public final TextView textViewHomeStemmingDesign;

  @NonNull
  public final TextView textViewHomeStemmingSlash;

  @NonNull
  public final TextView textViewHomeStemmingType;

  @NonNull
  public final EditText textViewHomeSurveyTemperature;

  @NonNull
  public final EditText textViewHomeWaterDepth;

  @NonNull
  public final TextView textViewHomeWeightSlash;

  @NonNull
  public final TextView textViewHomeWeightUnit;

  /**
   * The field name is kept exactly as it appears, including the letters Homet. It must match the
   * ID name used in the layout, because bind looks it up through R.id.textViewHometManualEntry.
   */
  @NonNull
  public final EditText textViewHometManualEntry;

  /**
   * The constructor is private, so bind is the only way to create an instance. Many parameters
   * share the same type, for example dozens of TextView and several EditText parameters. Because
   * of that, a change in the order here or at the call in bind would still compile but would
   * silently attach the wrong view to a field. Keep both argument lists in the same order.
   */
  private ActivityHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonHomeHoleMap, @NonNull MaterialButton buttonHomePatternList,
      @NonNull MaterialButton buttonHomeSet, @NonNull Group checkBoxGroup,
      @NonNull CheckBox checkBoxHomeCleanout, @NonNull CheckBox checkBoxHomeCollapsed,
      @NonNull CheckBox checkBoxHomeCracked, @NonNull CheckBox checkBoxHomeDecked,
      @NonNull CheckBox checkBoxHomeHot, @NonNull CheckBox checkBoxHomeOverBurden,
      @NonNull CheckBox checkBoxHomeReDrill, @NonNull CheckBox checkBoxHomeStart,
      @NonNull CheckBox checkBoxHomeTopLoaded, @NonNull CheckBox checkBoxHomeWet,
      @NonNull ConstraintLayout constraintLayout1, @NonNull ConstraintLayout constraintLayout2,
      @NonNull ConstraintLayout constraintLayout3, @NonNull Group depthGroup,
      @NonNull FloatingActionButton fabHomeAddAccessory,
      @NonNull FloatingActionButton fabHomeAddImage,
      @NonNull FloatingActionButton fabHomeCopyAccessory,
      @NonNull FloatingActionButton fabHomeLoads, @NonNull FloatingActionButton fabHomeSurveys,
      @NonNull ConstraintLayout history, @NonNull ConstraintLayout homeActivity,
      @NonNull ImageView imageViewDifferentialGps, @NonNull ImageView imageViewHomeLogo,
      @NonNull ListView listViewHomeAccessories, @NonNull TextInputLayout textInputHomeDeckNo,
      @NonNull TextInputLayout textInputHomeDepth, @NonNull TextInputLayout textInputHomeHoleNo,
      @NonNull TextInputLayout textInputHomeManualEntry, @NonNull TextInputLayout textInputHomeNotes,
      @NonNull TextInputLayout textInputHomePatternNoNo,
      @NonNull TextInputLayout textInputHomeStemming,
      @NonNull TextInputLayout textInputHomeSurveyTemperature,
      @NonNull TextInputLayout textInputHomeWaterDepth,
      @NonNull TextView textViewHomeAdjDesignWeight, @NonNull EditText textViewHomeDeckNo,
      @NonNull TextView textViewHomeDeckNoSlash, @NonNull EditText textViewHomeDepth,
      @NonNull TextView textViewHomeDepthDesign, @NonNull TextView textViewHomeDepthtSlash,
      @NonNull TextView textViewHomeDesignWeight, @NonNull TextView textViewHomeHistoryH1,
      @NonNull TextView textViewHomeHistoryH2, @NonNull TextView textViewHomeHistoryH3,
      @NonNull TextView textViewHomeHistoryP1, @NonNull TextView textViewHomeHistoryP2,
      @NonNull TextView textViewHomeHistoryP3, @NonNull EditText textViewHomeHoleNo,
      @NonNull TextView textViewHomeMode, @NonNull TextView textViewHomeNoDecks,
      @NonNull EditText textViewHomeNotes, @NonNull AutoCompleteTextView textViewHomePatternNo,
      @NonNull TextView textViewHomeProductType, @NonNull TextView textViewHomeStatus,
      @NonNull EditText textViewHomeStemming, @NonNull TextView textViewHomeStemmingAdj,
      @NonNull TextView textViewHomeStemmingAdjSlash, @NonNull TextView textViewHomeStemmingDesign,
      @NonNull TextView textViewHomeStemmingSlash, @NonNull TextView textViewHomeStemmingType,
      @NonNull EditText textViewHomeSurveyTemperature, @NonNull EditText textViewHomeWaterDepth,
      @NonNull TextView textViewHomeWeightSlash, @NonNull TextView textViewHomeWeightUnit,
      @NonNull EditText textViewHometManualEntry) {
    // The constructor only stores the references it is given. Null checks and type checks have
    // already happened in bind, so nothing is validated here.
    this.rootView = rootView;
    this.buttonHomeHoleMap = buttonHomeHoleMap;
    this.buttonHomePatternList = buttonHomePatternList;
    this.buttonHomeSet = buttonHomeSet;
    this.checkBoxGroup = checkBoxGroup;
    this.checkBoxHomeCleanout = checkBoxHomeCleanout;
    this.checkBoxHomeCollapsed = checkBoxHomeCollapsed;
    this.checkBoxHomeCracked = checkBoxHomeCracked;
    this.checkBoxHomeDecked = checkBoxHomeDecked;
    this.checkBoxHomeHot = checkBoxHomeHot;
    this.checkBoxHomeOverBurden = checkBoxHomeOverBurden;
    this.checkBoxHomeReDrill = checkBoxHomeReDrill;
    this.checkBoxHomeStart = checkBoxHomeStart;
    this.checkBoxHomeTopLoaded = checkBoxHomeTopLoaded;
    this.checkBoxHomeWet = checkBoxHomeWet;
    this.constraintLayout1 = constraintLayout1;
    this.constraintLayout2 = constraintLayout2;
    this.constraintLayout3 = constraintLayout3;
    this.depthGroup = depthGroup;
    this.fabHomeAddAccessory = fabHomeAddAccessory;
    this.fabHomeAddImage = fabHomeAddImage;
    this.fabHomeCopyAccessory = fabHomeCopyAccessory;
    this.fabHomeLoads = fabHomeLoads;
    this.fabHomeSurveys = fabHomeSurveys;
    this.history = history;
    // homeActivity receives the same object as rootView, because bind passes the root for both
    // arguments.
    this.homeActivity = homeActivity;
    this.imageViewDifferentialGps = imageViewDifferentialGps;
    this.imageViewHomeLogo = imageViewHomeLogo;
    this.listViewHomeAccessories = listViewHomeAccessories;
    this.textInputHomeDeckNo = textInputHomeDeckNo;
    this.textInputHomeDepth = textInputHomeDepth;
    this.textInputHomeHoleNo = textInputHomeHoleNo;
    this.textInputHomeManualEntry = textInputHomeManualEntry;
    this.textInputHomeNotes = textInputHomeNotes;
    this.textInputHomePatternNoNo = textInputHomePatternNoNo;
    this.textInputHomeStemming = textInputHomeStemming;
    this.textInputHomeSurveyTemperature = textInputHomeSurveyTemperature;
    this.textInputHomeWaterDepth = textInputHomeWaterDepth;
    this.textViewHomeAdjDesignWeight = textViewHomeAdjDesignWeight;
    this.textViewHomeDeckNo = textViewHomeDeckNo;
    this.textViewHomeDeckNoSlash = textViewHomeDeckNoSlash;
    this.textViewHomeDepth = textViewHomeDepth;
    this.textViewHomeDepthDesign = textViewHomeDepthDesign;
    this.textViewHomeDepthtSlash = textViewHomeDepthtSlash;
    this.textViewHomeDesignWeight = textViewHomeDesignWeight;
    this.textViewHomeHistoryH1 = textViewHomeHistoryH1;
    this.textViewHomeHistoryH2 = textViewHomeHistoryH2;
    this.textViewHomeHistoryH3 = textViewHomeHistoryH3;
    this.textViewHomeHistoryP1 = textViewHomeHistoryP1;
    this.textViewHomeHistoryP2 = textViewHomeHistoryP2;
    this.textViewHomeHistoryP3 = textViewHomeHistoryP3;
    this.textViewHomeHoleNo = textViewHomeHoleNo;
    this.textViewHomeMode = textViewHomeMode;
    this.textViewHomeNoDecks = textViewHomeNoDecks;
    this.textViewHomeNotes = textViewHomeNotes;
    this.textViewHomePatternNo = textViewHomePatternNo;
    this.textViewHomeProductType = textViewHomeProductType;
    this.textViewHomeStatus = textViewHomeStatus;
    this.textViewHomeStemming = textViewHomeStemming;
    this.textViewHomeStemmingAdj = textViewHomeStemmingAdj;
    this.textViewHomeStemmingAdjSlash = textViewHomeStemmingAdjSlash;
    this.textViewHomeStemmingDesign = textViewHomeStemmingDesign;
    this.textViewHomeStemmingSlash = textViewHomeStemmingSlash;
    this.textViewHomeStemmingType = textViewHomeStemmingType;
    this.textViewHomeSurveyTemperature = textViewHomeSurveyTemperature;
    this.textViewHomeWaterDepth = textViewHomeWaterDepth;
    this.textViewHomeWeightSlash = textViewHomeWeightSlash;
    this.textViewHomeWeightUnit = textViewHomeWeightUnit;
    this.textViewHometManualEntry = textViewHometManualEntry;
  }

  /**
   * This overrides ViewBinding.getRoot and narrows the return type from View to ConstraintLayout.
   * Callers therefore get the root with its concrete type and need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This passes a null parent and false, so the view is created without any parent. With no
   * parent, LayoutInflater cannot turn the root element's layout_ attributes into LayoutParams.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attachToRoot=false, even when the caller asks to attach. With
    // attachToRoot=true, LayoutInflater would return the parent rather than the layout's own root,
    // and bind would then search and cast the wrong view. The parent is still passed in so it can
    // supply LayoutParams for the root element.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    // Attaching is done by hand after inflation. For this reason attachToParent=true requires a
    // non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The inflated root goes through the same checks as a view the caller passes to bind directly.
    // A layout that lacks a required ID therefore fails at this call.
    return bind(root);
  }

  /**
   * rootView must be the root of an inflated activity_home layout, and its class must be
   * ConstraintLayout. The method performs 67 ID lookups plus the cast of the root. It returns a
   * complete binding or throws; it never returns a partially filled one.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Every required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // This labelled block holds the success path. Any break missingId skips the return and falls
    // through to the throw at the end. At that point id still holds the value assigned just before
    // the failed lookup.
    missingId: {
      // id is assigned before each lookup, not after, so that when a break happens it names the
      // view that was missing.
      id = R.id.buttonHomeHoleMap;
      // findChildViewById has a generic return type, so the cast to MaterialButton happens on this
      // assignment. If a view with this ID exists but has an unrelated class, a ClassCastException
      // is thrown here instead of the missing-view exception.
      MaterialButton buttonHomeHoleMap = ViewBindings.findChildViewById(rootView, id);
      if (buttonHomeHoleMap == null) {
        break missingId;
      }

      id = R.id.buttonHomePatternList;
      MaterialButton buttonHomePatternList = ViewBindings.findChildViewById(rootView, id);
      if (buttonHomePatternList == null) {
        break missingId;
      }

      // Example: if the layout lacks buttonHomeSet, id becomes R.id.buttonHomeSet, the lookup
      // returns null, and control breaks out. The message then ends with the resource name for
      // buttonHomeSet, of the form package:id/buttonHomeSet. The two buttons checked earlier were
      // found, and no later view is checked.
      id = R.id.buttonHomeSet;
      MaterialButton buttonHomeSet = ViewBindings.findChildViewById(rootView, id);
      if (buttonHomeSet == null) {
        break missingId;
      }

      // Group objects are looked up like any other view. A Group missing from the layout stops the
      // binding just as a missing visible view would.
      id = R.id.checkBoxGroup;
      Group checkBoxGroup = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxGroup == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeCleanout;
      CheckBox checkBoxHomeCleanout = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxHomeCleanout == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeCollapsed;
      CheckBox checkBoxHomeCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxHomeCollapsed == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeCracked;
      CheckBox checkBoxHomeCracked = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxHomeCracked == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeDecked;
      CheckBox checkBoxHomeDecked = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxHomeDecked == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeHot;
      CheckBox checkBoxHomeHot = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxHomeHot == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeOverBurden;
      CheckBox checkBoxHomeOverBurden = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxHomeOverBurden == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeReDrill;
      CheckBox checkBoxHomeReDrill = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxHomeReDrill == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeStart;
      CheckBox checkBoxHomeStart = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxHomeStart == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeTopLoaded;
      CheckBox checkBoxHomeTopLoaded = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxHomeTopLoaded == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeWet;
      CheckBox checkBoxHomeWet = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxHomeWet == null) {
        break missingId;
      }

      // The lookups follow the order of the field names. That order decides which ID is reported
      // when several are missing: only the first one reached appears in the exception.
      id = R.id.constraintLayout1;
      ConstraintLayout constraintLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout1 == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.depthGroup;
      Group depthGroup = ViewBindings.findChildViewById(rootView, id);
      if (depthGroup == null) {
        break missingId;
      }

      id = R.id.fabHomeAddAccessory;
      FloatingActionButton fabHomeAddAccessory = ViewBindings.findChildViewById(rootView, id);
      if (fabHomeAddAccessory == null) {
        break missingId;
      }

      id = R.id.fabHomeAddImage;
      FloatingActionButton fabHomeAddImage = ViewBindings.findChildViewById(rootView, id);
      if (fabHomeAddImage == null) {
        break missingId;
      }

      id = R.id.fabHomeCopyAccessory;
      FloatingActionButton fabHomeCopyAccessory = ViewBindings.findChildViewById(rootView, id);
      if (fabHomeCopyAccessory == null) {
        break missingId;
      }

      id = R.id.fabHomeLoads;
      FloatingActionButton fabHomeLoads = ViewBindings.findChildViewById(rootView, id);
      if (fabHomeLoads == null) {
        break missingId;
      }

      id = R.id.fabHomeSurveys;
      FloatingActionButton fabHomeSurveys = ViewBindings.findChildViewById(rootView, id);
      if (fabHomeSurveys == null) {
        break missingId;
      }

      // This is the last lookup before the root cast. All earlier references are local variables,
      // so a failure here discards them and builds nothing.
      id = R.id.history;
      ConstraintLayout history = ViewBindings.findChildViewById(rootView, id);
      if (history == null) {
        break missingId;
      }

      // No lookup or null check is needed, because this is the root passed in. The cast throws a
      // ClassCastException if the root is not a ConstraintLayout. That happens after the 24
      // earlier lookups have succeeded and before the remaining 43 are tried.
      ConstraintLayout homeActivity = (ConstraintLayout) rootView;

      id = R.id.imageViewDifferentialGps;
      ImageView imageViewDifferentialGps = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDifferentialGps == null) {
        break missingId;
      }

      id = R.id.imageViewHomeLogo;
      ImageView imageViewHomeLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewHomeLogo == null) {
        break missingId;
      }

      // The ListView is checked for presence and type only. Whether it has an adapter is not
      // examined.
      id = R.id.listViewHomeAccessories;
      ListView listViewHomeAccessories = ViewBindings.findChildViewById(rootView, id);
      if (listViewHomeAccessories == null) {
        break missingId;
      }

      // The input wrappers are looked up independently of the EditText views inside them. The
      // layout must give both the wrapper and the inner field their own IDs, or one of the two
      // lookups fails.
      id = R.id.textInputHomeDeckNo;
      TextInputLayout textInputHomeDeckNo = ViewBindings.findChildViewById(rootView, id);
      if (textInputHomeDeckNo == null) {
        break missingId;
      }

      id = R.id.textInputHomeDepth;
      TextInputLayout textInputHomeDepth = ViewBindings.findChildViewById(rootView, id);
      if (textInputHomeDepth == null) {
        break missingId;
      }

      id = R.id.textInputHomeHoleNo;
      TextInputLayout textInputHomeHoleNo = ViewBindings.findChildViewById(rootView, id);
      if (textInputHomeHoleNo == null) {
        break missingId;
      }

      id = R.id.textInputHomeManualEntry;
      TextInputLayout textInputHomeManualEntry = ViewBindings.findChildViewById(rootView, id);
      if (textInputHomeManualEntry == null) {
        break missingId;
      }

      id = R.id.textInputHomeNotes;
      TextInputLayout textInputHomeNotes = ViewBindings.findChildViewById(rootView, id);
      if (textInputHomeNotes == null) {
        break missingId;
      }

      id = R.id.textInputHomePatternNoNo;
      TextInputLayout textInputHomePatternNoNo = ViewBindings.findChildViewById(rootView, id);
      if (textInputHomePatternNoNo == null) {
        break missingId;
      }

      id = R.id.textInputHomeStemming;
      TextInputLayout textInputHomeStemming = ViewBindings.findChildViewById(rootView, id);
      if (textInputHomeStemming == null) {
        break missingId;
      }

      id = R.id.textInputHomeSurveyTemperature;
      TextInputLayout textInputHomeSurveyTemperature = ViewBindings.findChildViewById(rootView, id);
      if (textInputHomeSurveyTemperature == null) {
        break missingId;
      }

      id = R.id.textInputHomeWaterDepth;
      TextInputLayout textInputHomeWaterDepth = ViewBindings.findChildViewById(rootView, id);
      if (textInputHomeWaterDepth == null) {
        break missingId;
      }

      id = R.id.textViewHomeAdjDesignWeight;
      TextView textViewHomeAdjDesignWeight = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeAdjDesignWeight == null) {
        break missingId;
      }

      // Retrieved as EditText to match the field type. If this ID belongs to a plain TextView, the
      // cast on this assignment fails even though the view is present.
      id = R.id.textViewHomeDeckNo;
      EditText textViewHomeDeckNo = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeDeckNo == null) {
        break missingId;
      }

      id = R.id.textViewHomeDeckNoSlash;
      TextView textViewHomeDeckNoSlash = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeDeckNoSlash == null) {
        break missingId;
      }

      id = R.id.textViewHomeDepth;
      EditText textViewHomeDepth = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeDepth == null) {
        break missingId;
      }

      id = R.id.textViewHomeDepthDesign;
      TextView textViewHomeDepthDesign = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeDepthDesign == null) {
        break missingId;
      }

      id = R.id.textViewHomeDepthtSlash;
      TextView textViewHomeDepthtSlash = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeDepthtSlash == null) {
        break missingId;
      }

      id = R.id.textViewHomeDesignWeight;
      TextView textViewHomeDesignWeight = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeDesignWeight == null) {
        break missingId;
      }

      id = R.id.textViewHomeHistoryH1;
      TextView textViewHomeHistoryH1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeHistoryH1 == null) {
        break missingId;
      }

      id = R.id.textViewHomeHistoryH2;
      TextView textViewHomeHistoryH2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeHistoryH2 == null) {
        break missingId;
      }

      id = R.id.textViewHomeHistoryH3;
      TextView textViewHomeHistoryH3 = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeHistoryH3 == null) {
        break missingId;
      }

      id = R.id.textViewHomeHistoryP1;
      TextView textViewHomeHistoryP1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeHistoryP1 == null) {
        break missingId;
      }

      id = R.id.textViewHomeHistoryP2;
      TextView textViewHomeHistoryP2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeHistoryP2 == null) {
        break missingId;
      }

      id = R.id.textViewHomeHistoryP3;
      TextView textViewHomeHistoryP3 = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeHistoryP3 == null) {
        break missingId;
      }

      id = R.id.textViewHomeHoleNo;
      EditText textViewHomeHoleNo = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeHoleNo == null) {
        break missingId;
      }

      id = R.id.textViewHomeMode;
      TextView textViewHomeMode = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeMode == null) {
        break missingId;
      }

      id = R.id.textViewHomeNoDecks;
      TextView textViewHomeNoDecks = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeNoDecks == null) {
        break missingId;
      }

      id = R.id.textViewHomeNotes;
      EditText textViewHomeNotes = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeNotes == null) {
        break missingId;
      }

      // The declared type is AutoCompleteTextView. Any view with this ID must be that class or a
      // subclass of it, or the assignment throws a ClassCastException.
      id = R.id.textViewHomePatternNo;
      AutoCompleteTextView textViewHomePatternNo = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomePatternNo == null) {
        break missingId;
      }

      id = R.id.textViewHomeProductType;
      TextView textViewHomeProductType = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeProductType == null) {
        break missingId;
      }

      id = R.id.textViewHomeStatus;
      TextView textViewHomeStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeStatus == null) {
        break missingId;
      }

      id = R.id.textViewHomeStemming;
      EditText textViewHomeStemming = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeStemming == null) {
        break missingId;
      }

      id = R.id.textViewHomeStemmingAdj;
      TextView textViewHomeStemmingAdj = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeStemmingAdj == null) {
        break missingId;
      }

      id = R.id.textViewHomeStemmingAdjSlash;
      TextView textViewHomeStemmingAdjSlash = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeStemmingAdjSlash == null) {
        break missingId;
      }

      id = R.id.textViewHomeStemmingDesign;
      TextView textViewHomeStemmingDesign = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeStemmingDesign == null) {
        break missingId;
      }

      id = R.id.textViewHomeStemmingSlash;
      TextView textViewHomeStemmingSlash = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeStemmingSlash == null) {
        break missingId;
      }

      id = R.id.textViewHomeStemmingType;
      TextView textViewHomeStemmingType = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeStemmingType == null) {
        break missingId;
      }

      id = R.id.textViewHomeSurveyTemperature;
      EditText textViewHomeSurveyTemperature = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeSurveyTemperature == null) {
        break missingId;
      }

      id = R.id.textViewHomeWaterDepth;
      EditText textViewHomeWaterDepth = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeWaterDepth == null) {
        break missingId;
      }

      id = R.id.textViewHomeWeightSlash;
      TextView textViewHomeWeightSlash = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeWeightSlash == null) {
        break missingId;
      }

      id = R.id.textViewHomeWeightUnit;
      TextView textViewHomeWeightUnit = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeWeightUnit == null) {
        break missingId;
      }

      // This is the final lookup. If it succeeds, all 67 lookups have returned non-null views,
      // which is what makes every @NonNull field on the instance hold.
      id = R.id.textViewHometManualEntry;
      EditText textViewHometManualEntry = ViewBindings.findChildViewById(rootView, id);
      if (textViewHometManualEntry == null) {
        break missingId;
      }

      // All 69 arguments are passed in the same order as the constructor's parameters. The root is
      // cast again here for the rootView parameter, and the same object also appears a second time
      // as homeActivity.
      return new ActivityHomeBinding((ConstraintLayout) rootView, buttonHomeHoleMap,
          buttonHomePatternList, buttonHomeSet, checkBoxGroup, checkBoxHomeCleanout,
          checkBoxHomeCollapsed, checkBoxHomeCracked, checkBoxHomeDecked, checkBoxHomeHot,
          checkBoxHomeOverBurden, checkBoxHomeReDrill, checkBoxHomeStart, checkBoxHomeTopLoaded,
          checkBoxHomeWet, constraintLayout1, constraintLayout2, constraintLayout3, depthGroup,
          fabHomeAddAccessory, fabHomeAddImage, fabHomeCopyAccessory, fabHomeLoads, fabHomeSurveys,
          history, homeActivity, imageViewDifferentialGps, imageViewHomeLogo,
          listViewHomeAccessories, textInputHomeDeckNo, textInputHomeDepth, textInputHomeHoleNo,
          textInputHomeManualEntry, textInputHomeNotes, textInputHomePatternNoNo,
          textInputHomeStemming, textInputHomeSurveyTemperature, textInputHomeWaterDepth,
          textViewHomeAdjDesignWeight, textViewHomeDeckNo, textViewHomeDeckNoSlash,
          textViewHomeDepth, textViewHomeDepthDesign, textViewHomeDepthtSlash,
          textViewHomeDesignWeight, textViewHomeHistoryH1, textViewHomeHistoryH2,
          textViewHomeHistoryH3, textViewHomeHistoryP1, textViewHomeHistoryP2, textViewHomeHistoryP3,
          textViewHomeHoleNo, textViewHomeMode, textViewHomeNoDecks, textViewHomeNotes,
          textViewHomePatternNo, textViewHomeProductType, textViewHomeStatus, textViewHomeStemming,
          textViewHomeStemmingAdj, textViewHomeStemmingAdjSlash, textViewHomeStemmingDesign,
          textViewHomeStemmingSlash, textViewHomeStemmingType, textViewHomeSurveyTemperature,
          textViewHomeWaterDepth, textViewHomeWeightSlash, textViewHomeWeightUnit,
          textViewHometManualEntry);
    }
    // This line is reached only through a break, so id is the ID of a view that was not found.
    // getResourceName turns the integer into a readable name of the form package:type/entry, so
    // the message shows the layout's ID name rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception class is NullPointerException, not a dedicated type, so callers that catch it
    // cannot tell a missing view apart from other null errors except by the message text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
