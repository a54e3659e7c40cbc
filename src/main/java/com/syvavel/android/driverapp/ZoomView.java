/*
 * Draws the holes of one site pattern as numbered, colour-coded circles on a pannable,
 * pinch-zoomable view, and lets a tap pick a hole. Hole records are read through the pattern
 * adapter: in the constructor, and again in onDraw whenever updateSource is "NEW_PATTERNS" or
 * "REFRESH". While reloading, onDraw also reads survey, design, load or accessory records to set
 * each hole's state. onDraw projects latitude and longitude onto the canvas, stores each hole's
 * canvas position for onTouchEvent's hit test, and overlays the current GPS position as an arrow.
 * Finger gestures change translateX, translateY and scaleFactor, and onDraw applies them. After
 * ten seconds without a touch, the view centres itself on the view middle, the truck or the
 * selected hole.
 */
package com.syvavel.android.driverapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;

public class ZoomView extends View implements SurfaceHolder.Callback, View.OnLongClickListener {
    /**
     * Gesture modes kept in mode. A finger lift still in NONE counts as a tap, while DRAG or ZOOM
     * suppresses the tap.
     */
    private static int NONE = 0;
    private static int DRAG = 1;
    private static int ZOOM = 2;
    /**
     * Lower and upper bounds that ScaleListener clamps scaleFactor to.
     */
    private static float MIN_ZOOM = .7f;
    private static float MAX_ZOOM = 7.0f;
    /**
     * Hole circle radius in canvas units, set on each draw. onTouchEvent reuses it for the hit box
     * around each hole.
     */
    float mRadius;

    /**
     * Current gesture mode, reset to NONE on every ACTION_UP.
     */
    private int  mode;
    private float scaleFactor = 1f;
    private ScaleGestureDetector detector;

    private int displayWidth;
    private int displayHeight;

    /**
     * startX/startY hold the down point minus the translation already applied.
     * translateX/translateY is the live pan in screen pixels, and previousTranslate* is the pan
     * kept from the last gesture.
     */
    private float startX = 0f;
    private float startY = 0f;
    private float pivotX = 0f;
    private float pivotY = 0f;
    private float translateX = 0f;
    private float translateY = 0f;
    private float previousTranslateX = 0f;
    private float previousTranslateY = 0f;
    /**
     * When true, and no site override is active, onDraw keeps the GPS marker at the view centre.
     */
    private boolean centerTruck = true;
    boolean multiSelect = false;

    /**
     * First-draw flag: the next onDraw centres on the view middle at scale 1 rather than on the
     * truck or a hole.
     */
    boolean firstDraw = true;
    boolean firstTruckDraw = true;


    /**
     * Time of the last touch event in milliseconds. Automatic centring waits until ten seconds
     * have passed since it.
     */
    long touchTime = 0;

    /**
     * Hole numbers currently selected. onDraw reapplies this to freshly loaded hole records, so it
     * outlives reloads.
     */
    ArrayList<String>  selectedHoleNos = new ArrayList<>();
    Paint paint = new Paint();
    /**
     * Tells onDraw whether to reset the view ("NEW_PATTERNS"), only reload ("REFRESH"), or reuse
     * the loaded list (any other value).
     */
    String updateSource = "NEW_PATTERNS";
    OnSurfaceHoleSelect onSurfaceHoleSelect;
    Integer siteId = 0;
    String patternNo = "";
    String holeNo = "";
    ArrayList<DbHoleRecord> holeDataList;

    /**
     * Bounding box of all hole coordinates in degrees, padded so that it is never empty.
     * Projection and the GPS range check both use it.
     */
    double maxLatitude = 0;
    double maxLongitude = 0;

    double minLatitude = 0;
    double minLongitude = 0;

    boolean centerHoleNo = false;
    /**
     * Canvas position of the hole to centre on, taken from the last selected hole in the draw
     * loop.
     */
    PatternSurfaceView.PointXY centerHoleNoCanvas ;

    /**
     * Clip bounds of the transformed canvas from the last draw. Its left/top give the canvas point
     * under the screen's top-left corner, which tap mapping needs.
     */
    private Rect clipBoundsCanvas = new Rect();

    /**
     * Set once a move exceeds the drag threshold. It gates redraws during DRAG so that tiny tap
     * jitter does not repaint.
     */
    private boolean dragged = false;
    Runnable updateText;

    /**
     * Unless setSource changes updateSource before the first draw, onDraw's NEW_PATTERNS branch
     * undoes the work here: it resets scale to 1, sets firstDraw, and clears holeNo, the selection
     * and the centring request.
     */
    public ZoomView(Context context, Integer siteId, String patternNo, String holeNo, Runnable updateText, OnSurfaceHoleSelect onSurfaceHoleSelect, Boolean centerTruck) {
        super(context);
        detector = new ScaleGestureDetector(getContext(), new ScaleListener());
        setOnLongClickListener(this);

        this.siteId = siteId;
        this.patternNo = patternNo;
        this.holeNo = holeNo;
        this.updateText = updateText;
        this.centerTruck = centerTruck;
        multiSelect = false;
        selectedHoleNos.clear();
        this.onSurfaceHoleSelect = onSurfaceHoleSelect;
        paint = new Paint();

        // The adapter is opened and closed around the single read, so no connection outlives the
        // constructor.
        DbPatternDataAdapter dbPatternDataAdapter = new DbPatternDataAdapter();
        dbPatternDataAdapter.open();

        holeDataList = dbPatternDataAdapter.getHoles(siteId, patternNo);
        dbPatternDataAdapter.close();
        // Marks the hole matching holeNo as selected and asks for a zoomed view of 4x centred on
        // it. Every other hole is explicitly deselected.
        for (int i = 0; i < holeDataList.size(); i++) {
            if (holeDataList.get(i).holeNo.equals(holeNo)) {
                holeDataList.get(i).selected = true;
                selectedHoleNos.add(holeNo);
                centerHoleNo = true;
                firstDraw = false;
                scaleFactor = 4.f;
            } else {
                holeDataList.get(i).selected = false;
            }
        }
        // The box starts as the first hole padded by 0.00005 degrees on each side, so a single
        // hole still gives a non-zero width and height. The loop then widens it to every hole.
        if (holeDataList.size() > 0) {
            maxLatitude = holeDataList.get(0).latitude + 0.00005;
            maxLongitude = holeDataList.get(0).longitude + 0.00005; //max right

            minLatitude = holeDataList.get(0).latitude - 0.00005;
            minLongitude = holeDataList.get(0).longitude - 0.00005; // min left

            for (int i = 0; i < holeDataList.size(); i++) {

                if (holeDataList.get(i).latitude > maxLatitude) {
                    maxLatitude = holeDataList.get(i).latitude;
                }
                if (holeDataList.get(i).latitude < minLatitude) {
                    minLatitude = holeDataList.get(i).latitude;
                }
                if (holeDataList.get(i).longitude > maxLongitude) {
                    maxLongitude = holeDataList.get(i).longitude;
                }
                if (holeDataList.get(i).longitude < minLongitude) {
                    minLongitude = holeDataList.get(i).longitude;
                }
            }
        }
    }
    /**
     * onDraw reads this value on its next call and consumes "NEW_PATTERNS" and "REFRESH" by
     * setting it back to "".
     */
    public void setSource(String src) {
        this.updateSource = src;
    }

    /**
     * Switches to another pattern. The next draw resets pan, zoom and selection and reloads the
     * holes for sId and pNo.
     */
    public void setPatternDetails(Integer sId, String pNo) {
        // Setup to view the selected pattern

        this.siteId = sId;
        this.patternNo = pNo;

        setSource("NEW_PATTERNS");
        invalidate();
    }

    /**
     * Makes hNo the only selected hole and asks onDraw to centre on it. "REFRESH" reloads the
     * records but keeps the current pan, zoom and selectedHoleNos.
     */
    public void setSelectedHoleNo(Integer sId, String pNo, String hNo) {
        this.siteId = sId;
        this.patternNo = pNo;
        multiSelect = false;
        selectedHoleNos.clear();
        boolean foundHole = false;
        for (int i = 0; i < holeDataList.size(); i++) {
            if (holeDataList.get(i).holeNo.equals(hNo)) {
                holeDataList.get(i).selected = true;
                this.holeNo = hNo;
                this.patternNo = pNo;
                this.siteId = sId;
                selectedHoleNos.add(hNo);
                centerHoleNo = true;
                foundHole = true;
            } else {
                holeDataList.get(i).selected = false;
            }
        }
        // No hole matched, so the view is left with no selection and no current hole number.
        if(!foundHole){
            this.holeNo = "";
            selectedHoleNos.clear();
            multiSelect = false;
        }
        setSource("REFRESH");
        invalidate();
    }

    /**
     * Long press toggles multi-select, but only while no drag or zoom is in progress and no
     * selection callback is set. Returns false, so the long click is not reported as consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        if (mode == NONE && onSurfaceHoleSelect == null) {
            multiSelect = !multiSelect;
            // The finger that left multi-select is still down, and its lift is no tap.
            if (!multiSelect) {
                mode = DRAG;
            }
        }
        // Outside multi-select, the selection collapses back to holeNo alone. If holeNo is "", the
        // list holds "" and no hole is marked.
        if (!multiSelect) {
            selectedHoleNos.clear();
            selectedHoleNos.add(holeNo);
            for (int i = 0; i < holeDataList.size(); i++) {
                if (holeDataList.get(i).holeNo.equals(holeNo)) {
                    holeDataList.get(i).selected = true;
                } else {
                    holeDataList.get(i).selected = false;
                }
            }
        }
        if (updateText != null)
            updateText.run();
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);
        // Recorded on every event, so onDraw's automatic centring stays off for ten seconds after
        // any touch.
        touchTime = System.currentTimeMillis();
        // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN/UP match for any finger.
        int action_code = (event.getAction() & MotionEvent.ACTION_MASK);
        switch (action_code) {
            case MotionEvent.ACTION_DOWN:
                // Storing the down point minus the earlier pan makes translateX =
                // previousTranslateX + (x - downX) on MOVE. For example, a previous pan of 100 and
                // a down at x 300 give startX 200, and a move to 350 then gives translateX 150.
                startX = event.getX() - previousTranslateX;
                startY = event.getY() - previousTranslateY;


                break;

            case MotionEvent.ACTION_MOVE:

                // If the user is dragging the view 'calculate the position for the ImageView'
                translateX = event.getX() - startX;
                translateY = event.getY() - startY;

                // Movement of more than 10 px from the down point counts as a drag, so the slight
                // movement of a tap still selects the hole.
                double distance = Math.sqrt(
                        Math.pow(event.getX() - (startX + previousTranslateX), 2) + Math.pow(event.getY() - (startY + previousTranslateY), 2));

                if (distance > 10) {
                    dragged = true;
                    mode = DRAG;
                }

                break;

            // A second finger turns the gesture into a zoom, which also cancels any tap on lift.
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                break;

            // On lifting one of two fingers, the pan reached so far is kept as the base for the
            // next gesture.
            case MotionEvent.ACTION_POINTER_UP:
                mode = DRAG;
                previousTranslateX = translateX;
                previousTranslateY = translateY;
                break;

            case MotionEvent.ACTION_UP:
                // A tap without drag or zoom selects the hole under the finger
                if (mode == NONE) {

                    // Converts the tap from screen pixels to canvas units: divide by zoom, then
                    // offset by the transformed clip origin. For example, scale 2, clip left 100
                    // and tap x 300 give canvas x 250.
                    float tapHoleX = (event.getX() / scaleFactor) + clipBoundsCanvas.left;
                    float tapHoleY = (event.getY() / scaleFactor) + clipBoundsCanvas.top;
                    int i = 0;
                    boolean foundHole = false;
                    // Linear search for the first hole whose square hit box, 2.5 radii on each
                    // side of its centre, contains the tap. The loop stops on the first match.
                    while (i < holeDataList.size() && !foundHole) {
                        if (tapHoleX < (holeDataList.get(i).canvasX + (mRadius * 2.5f)) && tapHoleX > (holeDataList.get(i).canvasX - (mRadius * 2.5f)) &&
                                tapHoleY < (holeDataList.get(i).canvasY + (mRadius * 2.5f)) && tapHoleY > (holeDataList.get(i).canvasY - (mRadius * 2.5f))) {
                            foundHole = true;
                        }
                        i++;
                    }
                    // The loop increments i once past the match, so this steps back to the matched
                    // index. When nothing matched, i is not used.
                    i--;
                    if (foundHole) {
                        if (multiSelect) {
                            // Found hole click and in multi select mode so, add/remove hole to selected list and toggle selected flag
                            if (holeDataList.get(i).selected) {
                                // An already selected hole is being deselected, so every entry of
                                // its number is removed from the list.
                                for (int j = 0; j < selectedHoleNos.size(); j++) {
                                    if (holeDataList.get(i).holeNo.equals((selectedHoleNos.get(j)))) {
                                        selectedHoleNos.remove(j);
                                    }
                                }
                            } else {
                                selectedHoleNos.add(holeDataList.get(i).holeNo);
                            }
                            holeDataList.get(i).selected = !holeDataList.get(i).selected;
                            if (updateText != null) {
                                updateText.run();
                            }
                        } else if (mode == NONE) {

                            // The hole's identity, returned as the activity result when no
                            // callback is set.
                            Intent intent = new Intent();
                            intent.putExtra("siteId", holeDataList.get(i).siteId);
                            intent.putExtra("patternNo", holeDataList.get(i).patternNo);
                            intent.putExtra("holeNo", holeDataList.get(i).holeNo);
                            // With a callback, a tap on an unselected hole passes its number, and
                            // a tap on the selected hole passes "" to clear the selection.
                            if (onSurfaceHoleSelect != null) {
                                if (!holeDataList.get(i).selected) {
                                    onSurfaceHoleSelect.execute(holeDataList.get(i).siteId, holeDataList.get(i).patternNo, holeDataList.get(i).holeNo);
                                } else {
                                    onSurfaceHoleSelect.execute(holeDataList.get(i).siteId, holeDataList.get(i).patternNo, "");
                                }
                            } else {

                                // Without a callback, the context must be an Activity. It returns
                                // RESULT_OK with the tapped hole and finishes.
                                Activity activity = (Activity) getContext();

                                activity.setResult(Activity.RESULT_OK, intent);
                                //Destroy this activity
                                activity.finish();
                            }
                        }
                    }
                }
                // Ends the gesture and keeps the pan it produced as the base for the next one.
                mode = NONE;
                dragged = false;
                previousTranslateX = translateX;
                previousTranslateY = translateY;
                break;
        }

        // The scale detector sees every event after the switch and changes scaleFactor through
        // ScaleListener.
        detector.onTouchEvent(event);

        // redraw screen
        if ((mode == DRAG && dragged) || mode == ZOOM) {
            invalidate();
        }
        return true;
    }

    /**
     * Multiplies the zoom by each pinch step and clamps it. For example, 4 x 2 = 8 is clamped to
     * MAX_ZOOM 7.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            scaleFactor *= detector.getScaleFactor();

            scaleFactor = Math.max(MIN_ZOOM, Math.min(scaleFactor, MAX_ZOOM));


            return true;
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Canvas size and untransformed clip are sampled first. The clip is sampled again after
        // the transform.
        displayWidth = canvas.getWidth();
        displayHeight = canvas.getHeight();

        clipBoundsCanvas = canvas.getClipBounds();

        // A new pattern clears pan, zoom and selection, and sets firstDraw so that this draw ends
        // by centring at scale 1.
        if (updateSource.equals("NEW_PATTERNS")) {
            previousTranslateX = 0;
            previousTranslateY = 0;
            translateX = 0;
            translateY = 0;
            scaleFactor = 1;
            firstDraw = true;
            holeNo = "";
            selectedHoleNos.clear();
            multiSelect = false;
            centerHoleNo = false;
        }
        canvas.save();

        // Zooms about the view pivot, then pans by translateX/scaleFactor, so translateX and
        // translateY act in screen pixels.
        canvas.scale(scaleFactor, scaleFactor, getPivotX(), getPivotY());
        canvas.translate(translateX/scaleFactor, translateY/scaleFactor);

        // Clip bounds are now in canvas coordinates, and onTouchEvent uses them to map taps back
        // to holes.
        clipBoundsCanvas = canvas.getClipBounds();

        /************
         * First fill in a backcolor
         */
        paint.setStyle(Paint.Style.FILL);


        // Fills the whole canvas with the background colour before the holes are drawn.
        paint.setColor(this.getContext().getColor(R.color.backgroundColor));

        canvas.drawPaint(paint);

        // Reload path. Other draws, such as those during a drag, reuse holeDataList and its stored
        // states without any database reads.
        if (updateSource.equals("NEW_PATTERNS") || updateSource.equals("REFRESH")) {

            // Read hole data
            setSource("");
            DbPatternDataAdapter dbPatternDataAdapter = new DbPatternDataAdapter();
            dbPatternDataAdapter.open();

            holeDataList = dbPatternDataAdapter.getHoles(siteId, patternNo);
            dbPatternDataAdapter.close();

            // The four state adapters are opened only when there are holes and are all closed
            // after the loop.
            if (holeDataList.size() > 0) {
                DbSurveyDataAdapter dbSurveyDataAdapter = new DbSurveyDataAdapter();
                dbSurveyDataAdapter.open();
                DbDesignAdapter dbDesignAdapter = new DbDesignAdapter();
                dbDesignAdapter.open();

                DbLoadAdapter dbLoadAdapter = new DbLoadAdapter();
                dbLoadAdapter.open();
                DbAccessoriesAdapter dbAccessoriesAdapter = new DbAccessoriesAdapter();
                dbAccessoriesAdapter.open();

                // Recomputes the padded bounding box exactly as the constructor does, for the
                // reloaded list.
                maxLatitude = holeDataList.get(0).latitude + 0.00005;
                maxLongitude = holeDataList.get(0).longitude + 0.00005; //max right

                minLatitude = holeDataList.get(0).latitude - 0.00005;
                minLongitude = holeDataList.get(0).longitude - 0.00005; // min left

                for (int i = 0; i < holeDataList.size(); i++) {
                    // Reloaded records get their selected flag back from selectedHoleNos.
                    for (int j = 0; j < selectedHoleNos.size(); j++) {
                        if (holeDataList.get(i).holeNo.equals((selectedHoleNos.get(j)))) {
                            holeDataList.get(i).selected = true;
                        }
                    }
                    if (holeDataList.get(i).latitude > maxLatitude) {
                        maxLatitude = holeDataList.get(i).latitude;
                    }
                    if (holeDataList.get(i).latitude < minLatitude) {
                        minLatitude = holeDataList.get(i).latitude;
                    }
                    if (holeDataList.get(i).longitude > maxLongitude) {
                        maxLongitude = holeDataList.get(i).longitude;
                    }
                    if (holeDataList.get(i).longitude < minLongitude) {
                        minLongitude = holeDataList.get(i).longitude;
                    }
                    Integer surveyLimitExceeded = 0;
                    Integer surveyMode;

                    // Maps the survey option name to the survey mode code passed to
                    // getLatestSurvey. Any other name falls back to 1.
                    switch (SettingsActivity.surveyOptions) {
                        case "Pre Stemming":
                            surveyMode = 4;
                            break;
                        case "Pre Loading":
                            surveyMode = 2;
                            break;
                        case "Post Loading":
                            surveyMode = 3;
                            break;
                        case "Post Drilling":
                        default:
                            surveyMode = 1;
                            break;
                    }
                    // Exactly one state is read per hole: survey when survey is set, otherwise
                    // priming, otherwise loading.
                    if (SetupActivity.survey) {

                        DbSurveyDataRecord surveyRecord = dbSurveyDataAdapter.getLatestSurvey(holeDataList.get(i).siteId, holeDataList.get(i).patternNo, holeDataList.get(i).holeNo, 1, surveyMode);
                        DbDesignRecord xRec = dbDesignAdapter.getDesign(holeDataList.get(i).siteId, holeDataList.get(i).patternNo, holeDataList.get(i).holeNo, 1);
                        if (surveyRecord != null) {
                            holeDataList.get(i).surveyWaterDepth = surveyRecord.waterDepth;
                            holeDataList.get(i).surveyTemperature = surveyRecord.temperature;
                            holeDataList.get(i).holeState = surveyRecord.holeState;
                        }
                        if (holeDataList.get(i).holeNo.equals("176")) {
                            holeDataList.get(i).holeNo = "176";
                        }

                        // A hole is classified only with a design, a survey and a positive
                        // surveyed depth. Otherwise surveyState keeps the value on the record.
                        if (xRec != null && surveyRecord != null && surveyRecord.depth.intValue() > 0) {
                            // There is a design and a survey check limits is survey is outside specs
                            switch (SettingsActivity.surveyOptions) {
                                // Compares truncated depths with the design start depth: above
                                // 110% gives 2, below 90% gives 3, else 1. For example, startDepth
                                // 10 gives 2 above 11 and 3 below 9.
                                case "Post Drilling":
                                    holeDataList.get(i).surveyState = 1;
                                    if (surveyRecord.depth.intValue() > xRec.startDepth.intValue() * 110 / 100.0) {
                                        // Survey exceeds design by more than 10%.
                                        holeDataList.get(i).surveyState = 2;
                                    } else if (surveyRecord.depth.intValue() < xRec.startDepth.intValue() * 90 / 100.0) {
                                        holeDataList.get(i).surveyState = 3;
                                    }
                                    break;
                                // The target is startDepth minus columnHeight, with bounds of 110%
                                // and 80%. For example, 12 - 7 = 5, which gives 6 above 5.5, 7
                                // below 4, and 5 between.
                                case "Pre Stemming":
                                    holeDataList.get(i).surveyState = 5;
                                    if (surveyRecord.depth.intValue() > (xRec.startDepth.intValue() - xRec.columnHeight.intValue()) * 110 / 100.0) {
                                        // Survey exceeds design by more than 10%.
                                        holeDataList.get(i).surveyState = 6;
                                    } else if (surveyRecord.depth.intValue() < (xRec.startDepth.intValue() - xRec.columnHeight.intValue()) * 80 / 100.0) {
                                        holeDataList.get(i).surveyState = 7;
                                    }
                                    break;
                                // Same rule and states as Post Drilling.
                                case "Pre Loading":
                                    holeDataList.get(i).surveyState = 1;
                                    if (surveyRecord.depth.intValue() > xRec.startDepth.intValue() * 110 / 100.0) {
                                        // Survey exceeds design by more than 10%.
                                        holeDataList.get(i).surveyState = 2;
                                    } else if (surveyRecord.depth.intValue() < xRec.startDepth.intValue() * 90 / 100.0) {
                                        holeDataList.get(i).surveyState = 3;
                                    }
                                    break;
                                // Same rule and states as Pre Stemming.
                                case "Post Loading":
                                    holeDataList.get(i).surveyState = 5;
                                    if (surveyRecord.depth.intValue() > (xRec.startDepth.intValue() - xRec.columnHeight.intValue()) * 110 / 100.0) {
                                        // Survey exceeds design by more than 10%.
                                        holeDataList.get(i).surveyState = 6;
                                    } else if (surveyRecord.depth.intValue() < (xRec.startDepth.intValue() - xRec.columnHeight.intValue()) * 80 / 100.0) {
                                        holeDataList.get(i).surveyState = 7;
                                    }
                                    break;
                                default:
                                    holeDataList.get(i).surveyState = 99;
                                    break;
                            }
                        }
                    } else if (SetupActivity.priming) {
                        // Any accessory record marks the hole primed (1), and none marks it 0.
                        if (dbAccessoriesAdapter.getAccessories(holeDataList.get(i).siteId, holeDataList.get(i).patternNo, holeDataList.get(i).holeNo).size() > 0) {
                            holeDataList.get(i).primingState = 1;
                        } else {
                            holeDataList.get(i).primingState = 0;
                        }
                    } else {
                        // Any load record marks the hole loaded (1), and none marks it 0.
                        if (dbLoadAdapter.getLoads(holeDataList.get(i).siteId, holeDataList.get(i).patternNo, holeDataList.get(i).holeNo).size() > 0) {
                            holeDataList.get(i).loadingState = 1;
                        } else {
                            holeDataList.get(i).loadingState = 0;
                        }
                    }
                }
                dbSurveyDataAdapter.close();
                dbDesignAdapter.close();
                dbLoadAdapter.close();
                dbAccessoriesAdapter.close();

            }
        }

        // Corners of the bounding box. mL1 to mL2 spans the east-west width, and mL2 to mL4 spans
        // the north-south height.
        Location mL1 = new Location("");
        mL1.setLatitude(maxLatitude);
        mL1.setLongitude(minLongitude);
        Location mL2 = new Location("");
        mL2.setLatitude(maxLatitude);
        mL2.setLongitude(maxLongitude);
        Location mL3 = new Location("");
        mL3.setLatitude(minLatitude);
        mL3.setLongitude(minLongitude);
        Location mL4 = new Location("");
        mL4.setLatitude(minLatitude);
        mL4.setLongitude(maxLongitude);
        double W = 1;
        double H = 1;

        double distanceW = mL2.distanceTo(mL1);
        double distanceH = mL2.distanceTo(mL4);

        // If either span is zero, W and H stay 1, giving a square aspect and avoiding division by
        // zero.
        if (distanceW > 0 && distanceH > 0) {
            W = distanceW;
            H = distanceH;
        }

        // ratioW is the pattern's width/height aspect and ratioD the view's, and together they
        // decide which side limits the layout.
        double ratioW = W / H;

        double ratioD = (getWidth() * 1f) / (getHeight() * 1f);

        double rectW = getWidth();
        double rectH = getHeight();

        // Estimates a grid with the pattern's aspect. For example, 100 holes with ratioW 2 give
        // sqrt 10, so 20 columns and 5 rows.
        double columns = Math.ceil(Math.sqrt(holeDataList.size()) * ratioW);
        double rows = Math.ceil(Math.sqrt(holeDataList.size()) / ratioW);
        double holeRadius = 1;

        // An empty list gives sqrt(0) = 0, so both counts are raised to 1.
        if(columns < 1){
            columns = 1;
        }
        if(rows < 1){
            rows = 1;
        }

        // Radius is a quarter of a cell on the limiting side. For example, width 1000 and 20
        // columns give ceil(1000/80) = 13, clamped to 8. Fewer than 25 cells force 20, and fewer
        // than 50 force 12.
        if (ratioW > ratioD) {
            holeRadius = Math.ceil(getWidth() / (columns * 4));
        } else {
            holeRadius = Math.ceil(getHeight() / (rows * 4));
        }
        if (holeRadius > 8) holeRadius = 8;
        if (holeRadius < 5) holeRadius = 5;
        if(columns * rows < 25){
            holeRadius = 20;
        }else if(columns * rows < 50){
            holeRadius = 12;
        }

        mRadius = (float) holeRadius;

        for (int i = 0; i < holeDataList.size(); i++) {

            // bl is the north-west corner (max latitude, min longitude) and tr the south-east. The
            // mean latitude scales the longitude projection.
            PatternSurfaceView.LatLng bl = new PatternSurfaceView.LatLng(maxLatitude, minLongitude);
            PatternSurfaceView.LatLng tr = new PatternSurfaceView.LatLng(minLatitude, maxLongitude);

            double pitch = (maxLatitude + minLatitude) / 2;
            PatternSurfaceView.PointXY bottomLeftXY = mapLatLngToGXY(bl, pitch);
            PatternSurfaceView.PointXY topRightXY = mapLatLngToGXY(tr, pitch);
            PatternSurfaceView.PointXY originXY = new PatternSurfaceView.PointXY(0L, 0L);
            PatternSurfaceView.PointXY extentXY = new PatternSurfaceView.PointXY(getWidth(), getHeight());

            PatternSurfaceView.LatLng latLngHole = new PatternSurfaceView.LatLng(holeDataList.get(i).latitude, holeDataList.get(i).longitude);
            PatternSurfaceView.PointXY holeXY = mapLatLngToGXY(latLngHole, pitch);
            // Canvas position of the hole, with the north-west corner at the origin and the whole
            // box fitted to the view.
            PatternSurfaceView.PointXY hCanvasXY = GXY2Canvas(holeXY, bottomLeftXY, topRightXY, true);

            // The last selected hole in list order becomes the centring target.
            if(holeDataList.get(i).selected == true){
                centerHoleNoCanvas = hCanvasXY;
            }
            // A pattern of a single hole is always centred.
            if(holeDataList.size() == 1){
                centerHoleNoCanvas = hCanvasXY;
                centerHoleNo = true;
            }

            // Stored for the hit test in onTouchEvent, truncated to whole canvas units.
            holeDataList.get(i).canvasX = (int) hCanvasXY.x;
            holeDataList.get(i).canvasY = (int) hCanvasXY.y;

            // Outline

            float strokeWidth = mRadius / 3;
            if (strokeWidth < 2) strokeWidth = 2;

            // Get Survey Status of Hole

            int surveyState = holeDataList.get(i).surveyState;
            int loadingState = holeDataList.get(i).loadingState;
            int primingState = holeDataList.get(i).primingState;

            if (holeDataList.get(i).holeNo.equals("177")) {
                holeDataList.get(i).holeNo = "177";
            }


            // Outline colour: priming or loading done wins, then surveyState. txState 0 overrides
            // those, and a selected hole is always magenta.
            if (primingState == 1 || loadingState == 1) {
                paint.setColor(Color.GREEN);
            } else if (surveyState == 1) {
                paint.setColor(Color.rgb(0, 128, 0)); // Green
            } else if (surveyState == 2) {
                paint.setColor(Color.RED);
            } else if (surveyState == 3) {
                paint.setColor(Color.BLUE);
            } else if (surveyState == 4) {
                paint.setColor(Color.GREEN);
            }else if (surveyState == 5) {
                paint.setColor(Color.rgb(0, 128, 0)); // Green
            } else if (surveyState == 6) {
                paint.setColor(Color.RED);
            } else if (surveyState == 7) {
                paint.setColor(Color.BLUE);
            } else if (surveyState == 99) {
                paint.setColor(this.getContext().getColor(R.color.textColor));
            }else{
                paint.setColor(Color.LTGRAY);
            }
            if (holeDataList.get(i).txState == 0) {
                paint.setColor(this.getContext().getColor(R.color.textColor));
            }
            if (holeDataList.get(i).selected) {
                paint.setColor(Color.MAGENTA);
            }

            // The stroke is drawn first. The fill, at the same radius, then covers the inner half
            // of the stroke and leaves an outer ring.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(holeDataList.get(i).canvasX, holeDataList.get(i).canvasY, mRadius, paint);

            // Fill colour follows the same precedence as the outline, with its own palette.
            if (primingState == 1 || loadingState == 1) {
                paint.setColor(Color.GREEN);
            } else if (surveyState == 1) {
                paint.setColor(Color.rgb(0, 128, 0)); // Green
            } else if (surveyState == 2) {
                paint.setColor(Color.rgb(205, 133, 63)); // PERU
            } else if (surveyState == 3) {
                paint.setColor(Color.rgb(205, 133, 63)); // PERU
            }else if (surveyState == 4) {
                paint.setColor(Color.GREEN);
            }  else if (surveyState == 5) {
                paint.setColor(Color.rgb(0, 128, 0)); // Green
            } else if (surveyState == 6) {
                paint.setColor(Color.YELLOW);
            } else if (surveyState == 7) {
                paint.setColor(Color.YELLOW);
            } else if (surveyState == 99) {
                paint.setColor(Color.BLACK);
            }else{
                paint.setColor(Color.LTGRAY);
            }
            if (holeDataList.get(i).txState == 0) {
                paint.setColor(Color.BLACK);
            }
            if (holeDataList.get(i).selected) {
                paint.setColor(Color.MAGENTA);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(holeDataList.get(i).canvasX, holeDataList.get(i).canvasY, mRadius, paint);

            // Label colour is chosen with the same precedence, for contrast with the fill.
            if (primingState == 1 || loadingState == 1) {
                paint.setColor(Color.BLACK);
            }
            else if (surveyState == 1) {
                paint.setColor(Color.WHITE);
            } else if (surveyState == 2) {
                paint.setColor(Color.WHITE);
            } else if (surveyState == 3) {
                paint.setColor(Color.WHITE);
            } else if (surveyState == 1) {
                paint.setColor(Color.WHITE);
            } else if (surveyState == 4) {
                paint.setColor(Color.BLACK);
            }else if (surveyState == 5) {
                paint.setColor(Color.YELLOW);
            } else if (surveyState == 6) {
                paint.setColor(Color.BLACK);
            } else if (surveyState == 7) {
                paint.setColor(Color.BLACK);
            }else if (surveyState == 99) {
                paint.setColor(Color.WHITE);
            }else{
                paint.setColor(Color.BLACK);
            }
            if (holeDataList.get(i).txState == 0) {
                paint.setColor(Color.WHITE);
            }
            if (holeDataList.get(i).selected) {
                paint.setColor(Color.WHITE);
            }

            // Labels longer than three characters shrink to 70%. The baseline sits half a radius
            // below the centre so the text is roughly centred.
            float textSize = (float) mRadius;
            if (holeDataList.get(i).holeNo.length() > 3) {
                textSize *= .7f;
            }
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(holeDataList.get(i).holeNo, holeDataList.get(i).canvasX, holeDataList.get(i).canvasY + mRadius / 2, paint);

        }

        // A value of 0 means no GPS marker was placed, and the truck-centring branch below checks
        // for it.
        long pixelGpsX = 0;
        long pixelGpsY = 0;

        if (holeDataList.size() > 0) {

            PatternSurfaceView.LatLng bl = new PatternSurfaceView.LatLng(maxLatitude, minLongitude);
            PatternSurfaceView.LatLng tr = new PatternSurfaceView.LatLng(minLatitude, maxLongitude);

            double pitch = (maxLatitude + minLatitude) / 2;
            PatternSurfaceView.PointXY bottomLeftXY = mapLatLngToGXY(bl, pitch);
            PatternSurfaceView.PointXY topRightXY = mapLatLngToGXY(tr, pitch);
            PatternSurfaceView.PointXY originXY = new PatternSurfaceView.PointXY(0, 0);
            PatternSurfaceView.PointXY extentXY = new PatternSurfaceView.PointXY(getWidth(), getHeight());


            double gpsLatitude = 0;
            double gpsLongitude = 0;
            float gpsBearing = 0;

            boolean validGPSLatLng = false;
            boolean validBtGPSLatLng = false;
            boolean differential = false;

            // The device location is used first, and a valid Bluetooth fix replaces it. The marker
            // is red for the device, yellow for Bluetooth, and green for a differential fix.
            Location location = GpsService.getLocation();
            if (location != null) {

                gpsLatitude = location.getLatitude();
                gpsLongitude = location.getLongitude();
                gpsBearing = location.getBearing();
                validGPSLatLng = true;

            }

            if (BtSppGps.isValid()) {
                gpsLatitude = BtSppGps.latitude;
                gpsLongitude = BtSppGps.longitude;
                differential = BtSppGps.differential;
                validGPSLatLng = true;
                validBtGPSLatLng = true;
            }
            if (validGPSLatLng) {

                // The marker is drawn only within 0.0005 degrees of the hole bounding box.
                if (gpsLatitude < maxLatitude + 0.0005 && gpsLatitude > minLatitude - 0.0005 && gpsLongitude < maxLongitude + 0.0005 && gpsLongitude > minLongitude - 0.0005) {
                    PatternSurfaceView.LatLng latLngHole = new PatternSurfaceView.LatLng(gpsLatitude, gpsLongitude);
                    PatternSurfaceView.PointXY holeXY = mapLatLngToGXY(latLngHole, pitch);
                    PatternSurfaceView.PointXY hCanvasXY = GXY2Canvas(holeXY, bottomLeftXY, topRightXY, true);
                    pixelGpsX = hCanvasXY.x;
                    pixelGpsY = hCanvasXY.y;

                    // Sizes are divided by scaleFactor, so the marker keeps a constant size on
                    // screen. For example, at scale 4 the stroke is 3.75 canvas units, which is 15
                    // pixels on screen.
                    paint.setStrokeWidth(15 / scaleFactor);
                    paint.setColor(HomeActivity.getAppContext().getColor(R.color.red));
                    if (validBtGPSLatLng) {
                        paint.setColor(HomeActivity.getAppContext().getColor(R.color.yellow));
                    }
                    if (differential) {
                        paint.setColor(HomeActivity.getAppContext().getColor(R.color.green));
                    }
                    drawArrow(paint, canvas, hCanvasXY.x, hCanvasXY.y, (int) (120/ scaleFactor), gpsBearing);
                    // A tinted icon is drawn as a square of 100/scaleFactor canvas units centred
                    // on the position.
                    Drawable d = ContextCompat.getDrawable(HomeActivity.getAppContext(), R.drawable.baseline_adjust_24);
                    Drawable wrapped = DrawableCompat.wrap(d);
                    DrawableCompat.setTint(wrapped, ContextCompat.getColor(getContext(),R.color.textColor));
                    d.setBounds((int) (hCanvasXY.x - 50/scaleFactor), (int) (hCanvasXY.y - 50/scaleFactor), (int) (hCanvasXY.x + 50/scaleFactor), (int) (hCanvasXY.y + 50/scaleFactor));
                    d.draw(canvas);
                }
            }
        }
        // Restored before centring, which only changes fields for the next draw.
        canvas.restore();
        boolean setTranslate = false;

        long orX = 0;
        long orY = 0;

        // First draw centres on the middle of the view at scale 1.
        if (firstDraw) {
            setTranslate = true;
            orX = getWidth()/2;
            orY = getHeight()/2;
            firstDraw = false;
            scaleFactor = 1f;

        } else if (centerTruck && !GeoService.isSiteOveride() && pixelGpsX != 0 && pixelGpsY != 0) {
            if(firstTruckDraw){
                firstTruckDraw = false;
                scaleFactor = 4;
            }
            setTranslate = true;
            orX = pixelGpsX;
            orY = pixelGpsY;
        } else if (centerHoleNo) {
            setTranslate = true;
            centerHoleNo = false;
            orX = centerHoleNoCanvas.x;
            orY = centerHoleNoCanvas.y;
        }
        // Puts (orX, orY) at the view centre. For example, width 1000, orX 700 and scale 4 give
        // translateX = (500 - 700) * 4 = -800. Calling invalidate from onDraw repeats this on
        // every frame while the truck branch applies.
        if (setTranslate && System.currentTimeMillis() > (touchTime + 10000)) { // Centre if no action for 10 seconds
            translateX = ((getWidth() / 2 ) - orX) * scaleFactor;
            translateY = ((getHeight() / 2) - orY) * scaleFactor;
            previousTranslateX = translateX;
            previousTranslateY = translateY;
            invalidate();
        }
    }

    /**
     * Draws the position arrow from (fromX, fromY), size units long, pointing along a bearing in
     * degrees clockwise from north.
     */
    private void drawArrow(Paint paint, Canvas canvas, float fromX, float fromY, int size, float degrees) {
        // Subtracting 90 makes bearing 0 point up the screen, since canvas y grows downward.
        double angle = Math.toRadians(degrees - 90);
        float toX = (float) (fromX + size * Math.cos(angle));
        float toY = (float) (fromY + size * Math.sin(angle));

        // Adjusting the line end slightly to not cross the pointer line
        float lineEndX = (float) (fromX + (size - 5) * Math.cos(angle));
        float lineEndY = (float) (fromY + (size - 5) * Math.sin(angle));

        float arrowSize = 50 / scaleFactor;
        // Despite the name, this is the shaft angle in radians, so it equals angle.
        float arrowDegrees = (float) Math.atan2(toY - fromY, toX - fromX);
        // The two head corners lie arrowSize back from the tip at ±22.5°, giving a 45° head.
        double angle1 = arrowDegrees - (float) (45 * Math.PI / 180) / 2.0;
        float arrowX1 = (float) (toX - arrowSize * Math.cos(angle1));
        float arrowY1 = (float) (toY - arrowSize * Math.sin(angle1));
        double angle2 = arrowDegrees + (float) (45 * Math.PI / 180) / 2.0;
        float arrowX2 = (float) (toX - arrowSize * Math.cos(angle2));
        float arrowY2 = (float) (toY - arrowSize * Math.sin(angle2));

        canvas.drawLine(fromX, fromY, lineEndX, lineEndY, paint);

        Path arrowHead = new Path();
        arrowHead.setFillType(Path.FillType.EVEN_ODD);
        arrowHead.moveTo(toX, toY);
        arrowHead.lineTo(arrowX1, arrowY1);
        arrowHead.lineTo(arrowX2, arrowY2);
        arrowHead.close();

        // The head uses the paint's current style, which is FILL as last set in the hole loop, so
        // it draws as a solid triangle.
        canvas.drawPath(arrowHead, paint);
    }

    /**
     * Equirectangular projection to long units: x is the longitude in radians times a fixed
     * constant times cos(pitch), and y is the latitude in radians times the same constant. Casting
     * to long truncates.
     */
    private static PatternSurfaceView.PointXY mapLatLngToGXY(PatternSurfaceView.LatLng latLng, double pitch) {
        double phi = latLng.lat * Math.PI / 180;
        double lambda = latLng.lng * Math.PI / 180;
        PatternSurfaceView.PointXY resultXY = new PatternSurfaceView.PointXY(0L,0L);
        resultXY.x = (long) (lambda * 6.371E10 * Math.cos(pitch * Math.PI / 180));
        resultXY.y = (long) (phi * 6.371E10);
        return resultXY;
    }

    /**
     * Takes the smaller of the horizontal and vertical ratios so that both spans fit, but never
     * below 0.0005. A zero span divides as a double, giving infinity, so the other axis decides.
     */
    private double scaleToFit(PatternSurfaceView.PointXY originXY, PatternSurfaceView.PointXY extentXY, PatternSurfaceView.PointXY XY1, PatternSurfaceView.PointXY XY2) {
        double scaleatob = Math.min(
                Math.abs((double) (extentXY.x - originXY.x) / (XY2.x - XY1.x)),
                Math.abs((double) (extentXY.y - originXY.y) / (XY2.y - XY1.y))
        );
        return Math.max(scaleatob, 0.0005);
    }

    /**
     * Fits the XY1-XY2 box to the view. pGXY is changed in place: it is shifted relative to XY1
     * and has y negated, so points south of XY1 move down. Callers pass a freshly projected point.
     */
    private PatternSurfaceView.PointXY GXY2Canvas(PatternSurfaceView.PointXY pGXY, PatternSurfaceView.PointXY XY1, PatternSurfaceView.PointXY XY2, boolean clipFit){

        PatternSurfaceView.PointXY origin = new PatternSurfaceView.PointXY(0, 0);
        PatternSurfaceView.PointXY extent = new PatternSurfaceView.PointXY(getWidth(), getHeight());
        double Scale = scaleToFit(origin, extent, XY1, XY2);
        pGXY.x = pGXY.x - XY1.x;
        pGXY.y = -1 * (pGXY.y - XY1.y);
        PatternSurfaceView.PointXY canvasXY = new PatternSurfaceView.PointXY(0L,0L);
        canvasXY.x = (long) (pGXY.x * Scale + origin.x);
        canvasXY.y = (long) (pGXY.y * Scale + origin.y);
        return canvasXY;
    }
    public Boolean getMultiSelect() {

        return multiSelect;
    }

    /**
     * Total column weight of all design layers of the selected holes. Each layer weight is
     * truncated to an integer before summing.
     */
    public Integer getWeightSelected() {
        DbDesignAdapter dbDesignAdapter = new DbDesignAdapter();
        dbDesignAdapter.open();
        int selWeight = 0;
        for (int i = 0; i < holeDataList.size(); i++) {
            if (holeDataList.get(i).selected) {
                ArrayList<DbDesignRecord> designDataList = dbDesignAdapter.getDesigns(holeDataList.get(i).siteId, holeDataList.get(i).patternNo, holeDataList.get(i).holeNo);
                // Get weight of hole by summing weight breakdown by layers
                for (int j = 0; j < designDataList.size(); j++) {
                    selWeight += designDataList.get(j).columnWeight.intValue();
                }
            }
        }
        dbDesignAdapter.close();
        return selWeight;
    }

    /**
     * Counts holes whose selected flag is set in the loaded list.
     */
    public Integer getNoHolesSelected() {

        int selHoles = 0;
        for (int i = 0; i < holeDataList.size(); i++) {
            if (holeDataList.get(i).selected) {
                selHoles++;
            }
        }
        return selHoles;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * Latitude/longitude pair in degrees.
     */
    public static class LatLng {
        public double lat;
        public double lng;

        public LatLng(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    /**
     * Point with whole-number x and y coordinates.
     */
    public static class PointXY {
        public long x;
        public long y;

        public PointXY(long x, long y) {
            this.x = x;
            this.y = y;
        }
    }
}
