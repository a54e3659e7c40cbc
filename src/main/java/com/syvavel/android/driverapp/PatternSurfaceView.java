/*
 * Draws a blast pattern's holes, loaded from DbPatternDataAdapter, as coloured numbered circles
 * projected from latitude/longitude onto the view, with the vehicle's GPS fix as a bearing arrow,
 * and handles pan, pinch zoom, tap and long-press multi-select. The constructor or
 * setPatternDetails supplies the hole list and its lat/lng bounds. Each onDraw projects every hole
 * through mapLatLngToGXY and GXY2Canvas and stores the result on the record. It then draws through
 * mMatrix, which CalculateMatrix rebuilds from the shared offset mTouchX/mTouchY and mScaleFactor.
 * onTouch maps those stored canvas positions back through the same matrix for hit tests, so taps
 * rely on the last onDraw. A tap returns the hole to the host activity or to OnSurfaceHoleSelect,
 * or toggles it in multi-select, which getNoHolesSelected and getWeightSelected summarise.
 */
package com.syvavel.android.driverapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;

/**
 * Acts as its own touch and long-click listener; the constructor registers both on itself.
 */
public class PatternSurfaceView extends View implements View.OnTouchListener,
        SurfaceHolder.Callback, View.OnLongClickListener {
    /**
     * Screen position of the current ACTION_DOWN; pan distance is measured from here.
     */
    float mTouchDownX, mTouchDownY;
    /**
     * Offset (mTouchX) at the start of the current pan, restored from by each ACTION_MOVE.
     */
    float mTouchBackupX;
    float mTouchBackupY;
    /**
     * Time in milliseconds of the last touch event; 0 until the first touch, which lets the first
     * draws recentre at once.
     */
    long touchTime = 0;
    /**
     * Only the value "NEW_PATTERNS" has an effect: it makes the next onDraw reload the holes.
     */
    private String updateSource = "STARTUP";
    /**
     * While true, the next ACTION_DOWN keeps the existing pan backup instead of copying the
     * current offset into it.
     */
    Boolean firstTouch = true;
    /**
     * When true, onDraw keeps recentring on the vehicle position, unless GeoService reports a site
     * override.
     */
    boolean centerTruck = true;
    /**
     * firstDraw centres the view at scale 1 once; firstTruckDraw zooms to 4 the first time the
     * view centres on the vehicle.
     */
    boolean firstDraw = true;
    boolean firstTruckDraw = true;
    /**
     * Set when a hole is selected by number; onDraw centres on that hole once and clears it.
     */
    boolean centerHoleNo = false;


    public static final int MAP_MODE_NONE = 0;
    public static final int MAP_MODE_PAN = 1;
    public static final int MAP_MODE_ZOOM = 2;
    public static final int MAP_MODE_ZOOM_END = 3;

    /**
     * Translation applied before the zoom in mMatrix, in unscaled canvas units, so a screen move
     * of d pixels needs d / mScaleFactor here.
     */
    float mTouchX, mTouchY;
    Paint myPaint = null;
    PointXY centerHoleNoCanvas;
    private PointF mid = new PointF();

    /**
     * Pinch handling: the offset follows the movement of the pinch focus measured from the gesture
     * start.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Offset and focus point captured in onScaleBegin, the base for every onScale in the same
         * gesture.
         */
        float mZoomBackupX;
        float mZoomBackupY;
        float mFocusStartX;
        float mFocusStartY;


        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector)
        {
            // Keeps mode at ZOOM after the pinch, until ACTION_UP resets it, so lifting the last
            // finger is not taken as a tap.
            mode = MAP_MODE_ZOOM;
            mFocusStartX = detector.getFocusX();
            mFocusStartY = detector.getFocusY();
            mZoomBackupX = mTouchX;
            mZoomBackupY = mTouchY;

            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector)
        {
            // After a pinch, the next ACTION_DOWN takes the firstTouch branch and does not copy
            // the current offset into the pan backup, so the pan starts from the offset the pinch
            // left.
            firstTouch = true;
            mTouchBackupX = mTouchX;
            mTouchBackupY = mTouchY;
            super.onScaleEnd(detector);
        }

        // when a scale gesture is detected, use it to resize the image
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scale events are applied only while mode is MAP_MODE_ZOOM, which onScaleBegin sets.
            if(mode!=MAP_MODE_ZOOM)
                return true;

            float z = detector.getScaleFactor();
            // The per-event factor accumulates: 11 times 1.2 gives 13.2, which the next line
            // clamps to 12.
            mScaleFactor *= z;
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.05f, Math.min(mScaleFactor,12f));

            float mFocusX = detector.getFocusX();
            float mFocusY = detector.getFocusY();

            float moveX = mFocusX - mFocusStartX;
            float moveY = mFocusY - mFocusStartY;

            // The focus drift since the gesture start, multiplied by this event's step factor, is
            // added to the offset saved at the start.
            mTouchX = mZoomBackupX + (moveX*z);
            mTouchY = mZoomBackupY + (moveY*z);

            CalculateMatrix(true);

            return true;
        }
    }

    /**
     * Rebuilds mMatrix as translate-then-scale: a canvas point p goes to ((p + offset) - c) * s +
     * c, with c the view centre. With a 1000-pixel width, offset 200 and s 2, the point 300 maps
     * to (500 - 500) * 2 + 500 = 500, the centre.
     */
    void CalculateMatrix(boolean refreshScreen)
    {
        float viewCenterX = getWidth() / 2.0f;
        float viewCenterY = getHeight() / 2.0f;

        mMatrix.reset();

        mMatrix.preTranslate(mTouchX, mTouchY);
        // Scaling about the view centre means zooming keeps whatever sits at the centre fixed on
        // screen.
        mMatrix.postScale(mScaleFactor, mScaleFactor, viewCenterX, viewCenterY);

        // Callers that also call invalidate themselves can pass false to skip the extra redraw
        // request.
        if(refreshScreen)
            invalidate();

    }

    ScaleGestureDetector mScaleDetector;
    /**
     * Holes of the current pattern; each record also carries its last computed canvasX/canvasY and
     * its selected flag.
     */
    ArrayList<DbHoleRecord> holeDataList;
    Integer siteId;
    String patternNo;
    String holeNo;
    Integer mode = MAP_MODE_NONE;
    /**
     * Maps canvas coordinates to screen pixels; used by onDraw to draw and by onTouch to hit-test.
     */
    Matrix mMatrix = new Matrix();
    /**
     * Hole circle radius in unscaled canvas units, so circles grow on screen as the view zooms in.
     */
    float mRadius;
    float mScaleFactor = 1.f;	// scale factor
    /**
     * Plain latitude/longitude pair in degrees, the input to mapLatLngToGXY.
     */
    public static class LatLng{
        public double lat;
        public double lng;
        public LatLng(double _lat, double _lng) {
            lat = _lat;
            lng = _lng;
        }

    }
    /**
     * Integer point used both for projected ground coordinates and for canvas coordinates.
     */
    public static class PointXY{
        public long x;
        public long y;
        public PointXY(long _x, long _y) {
            x = _x;
            y = _y;
        }

    }

    /**
     * Run after any change to the selection so the host can refresh its display.
     */
    Runnable updateText;
    OnSurfaceHoleSelect onSurfaceHoleSelect;

    /**
     * A pending "NEW_PATTERNS" reload is never overwritten here; onDraw clears it once it has
     * reloaded.
     */
    public void setSource(String source){
        if(!updateSource.equals("NEW_PATTERNS"))
        updateSource = source;
    }

    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

    ArrayList<DbHoleRecord> multiSelectholeDataList;

    Location location;


     /**
      * Loads the holes synchronously from the database and marks the hole whose number equals
      * holeNoKey. If several records share that number, each is selected. With no holes the bounds
      * stay 0.
      */
     public PatternSurfaceView(Context context, Integer siteIdKey,String patternNoKey,
                               String holeNoKey, Runnable updateTextAction,
                               OnSurfaceHoleSelect onSurfaceHoleSelectAction, Boolean centerTruckOnStart) {

        super(context);

        siteId = siteIdKey;
        patternNo = patternNoKey;
        holeNo = holeNoKey;
        updateText = updateTextAction;
        centerTruck = centerTruckOnStart;
        onSurfaceHoleSelect = onSurfaceHoleSelectAction;

        // create myPaint object
        myPaint = new Paint();

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        setOnTouchListener(this);
        setOnLongClickListener(this);


        DbPatternDataAdapter dbPatternDataAdapter = new DbPatternDataAdapter();
        dbPatternDataAdapter.open();

        holeDataList = dbPatternDataAdapter.getHoles(siteId, patternNo);

        dbPatternDataAdapter.close();

        // centerHoleNo ends true only if some hole matched, so the first draws centre on it.
        centerHoleNo = false;
        for (int idx = 0; idx < holeDataList.size(); idx++) {
            if(holeDataList.get(idx).holeNo.equals(holeNo)){
                holeDataList.get(idx).selected = true;
                centerHoleNo = true;
            }else {
                holeDataList.get(idx).selected = false;
            }
        }

        int idx = 0;

        // Seeds the bounds with the first hole, then widens them; an empty list leaves all four at
        // 0.
        if(holeDataList.size() > 0) {
            maxLatitude = holeDataList.get(0).latitude;
            maxLongitude = holeDataList.get(0).longitude;
            minLatitude = holeDataList.get(0).latitude;
            minLongitude = holeDataList.get(0).longitude;

            for (idx = 0; idx < holeDataList.size(); idx++) {
                if (holeDataList.get(idx).latitude > maxLatitude)
                    maxLatitude = holeDataList.get(idx).latitude;
                if (holeDataList.get(idx).latitude < minLatitude)
                    minLatitude = holeDataList.get(idx).latitude;
                if (holeDataList.get(idx).longitude > maxLongitude)
                    maxLongitude = holeDataList.get(idx).longitude;
                if (holeDataList.get(idx).longitude < minLongitude)
                    minLongitude = holeDataList.get(idx).longitude;
            }
        }

        mScaleFactor = 1.0f;

    }

    /**
     * Bounding box of all hole positions in degrees; recomputed whenever the holes are loaded.
     */
    double maxLatitude = 0;
    double maxLongitude = 0;
    double minLatitude = 0;
    double minLongitude = 0;

    /**
     * Canvas point most recently centred by onDraw.
     */
    long centerX = 0, centerY = 0;
    /**
     * Toggled by long press; while true, taps toggle selection instead of returning a hole.
     */
    boolean multiSelect = false;

    /**
     * Resets zoom, pan and centring state and marks the holes for reload; the list itself is
     * replaced on the next onDraw, not here.
     */
    public void setPatternDetails(Integer siteIdKey, String patternNoKey) {
        siteId = siteIdKey;
        patternNo = patternNoKey;

        mScaleFactor = 1.0f;
        firstTouch = true;
        firstDraw = true;
        firstTruckDraw = true;

        centerX = 0; centerY = 0;
        mTouchX = 0f; mTouchY = 0f;
        mTouchBackupX = 0f; mTouchBackupY = 0f;
        mTouchDownX = 0f; mTouchDownY = 0f;

        CalculateMatrix(true);
        // Set after CalculateMatrix so the resulting invalidate leads to a draw that reloads; this
        // bypasses setSource's guard directly.
        updateSource = "NEW_PATTERNS";

        invalidate();
    }

    /**
     * Updates selection flags on the current list only; the stored site and pattern take effect at
     * the next reload. If no hole matches, centerHoleNo keeps its previous value.
     */
    public void setSelectedHoleNo(Integer _siteId, String _patternNo, String _selectedHole) {
        siteId = _siteId;
        patternNo = _patternNo;

        for (int idx = 0; idx < holeDataList.size(); idx++) {
            if(holeDataList.get(idx).holeNo.equals(_selectedHole)){
                holeDataList.get(idx).selected = true;
                centerHoleNo = true;
            }else {
                holeDataList.get(idx).selected = false;
            }
        }

        // setSource keeps a pending "NEW_PATTERNS" reload.
        setSource("NEW_HOLE_SELECTED");
        invalidate();
    }


    /**
     * Draws a heading line of length r from (x1, y1) with a filled arrowhead at its tip. Bearing 0
     * points up: with angle 0 the radians are -pi/2, so x2 = x1 and y2 = y1 - r.
     */
    private void drawArrow(Paint paint,Canvas canvas , float x1, float y1, int r, float angle) {

        double angleInRadians = Math.toRadians(angle-90);

        float x2 = (float) (x1 + r * Math.cos(angleInRadians));
        float y2 = (float) (y1 + r * Math.sin(angleInRadians));

        // Shortening the shaft by 5 stops the stroked line just inside the head so its end does
        // not poke past the tip.
        r -=5;
        float x3 = (float) (x1 + r * Math.cos(angleInRadians));
        float y3 = (float) (y1 + r * Math.sin(angleInRadians));

        // Head length 50 / mScaleFactor keeps the head about 50 pixels long on screen whatever the
        // zoom.
        float lengthZoomed = 50 / mScaleFactor;

        float angleInRadians2 = (float) Math.atan2(y2-y1, x2-x1);
        // 45 degrees is the head's full opening; each side is offset by half of it, 22.5 degrees,
        // from the reversed shaft direction.
        float angleInRadians3 = (float) (45 * Math.PI / 180);
        canvas.drawLine(x1, y1, x3, y3, paint);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(x2, y2);
        path.lineTo((float) (x2 - lengthZoomed * Math.cos(angleInRadians2 - angleInRadians3 / 2.0)), (float) (y2 - lengthZoomed * Math.sin(angleInRadians2 - angleInRadians3 / 2.0)));
        path.lineTo((float) (x2 - lengthZoomed * Math.cos(angleInRadians2 + angleInRadians3 / 2.0)), (float) (y2 - lengthZoomed * Math.sin(angleInRadians2 + angleInRadians3 / 2.0)));
        path.close();

        canvas.drawPath(path, paint);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Everything after this draws in canvas units through the pan/zoom matrix; drawPaint still
        // fills the whole clip.
        canvas.concat(mMatrix);
        // fill the background
        myPaint.setStyle(Paint.Style.FILL);
        int color = this.getContext().getColor(R.color.backgroundColor);
        myPaint.setColor(color);
        canvas.drawPaint(myPaint);

        // Clearing the flag first makes the reload happen once per setPatternDetails call.
        if(updateSource.equals("NEW_PATTERNS")) {
            updateSource = "";

            DbPatternDataAdapter dbPatternDataAdapter = new DbPatternDataAdapter();
            dbPatternDataAdapter.open();

            holeDataList = dbPatternDataAdapter.getHoles(siteId, patternNo);

            dbPatternDataAdapter.close();

            if(holeDataList.size() > 0) {
                maxLatitude = holeDataList.get(0).latitude;
                maxLongitude = holeDataList.get(0).longitude;
                minLatitude = holeDataList.get(0).latitude;
                minLongitude = holeDataList.get(0).longitude;

                int idx = 0;
                for (idx = 0; idx < holeDataList.size(); idx++) {
                    if (holeDataList.get(idx).latitude > maxLatitude)
                        maxLatitude = holeDataList.get(idx).latitude;
                    if (holeDataList.get(idx).latitude < minLatitude)
                        minLatitude = holeDataList.get(idx).latitude;
                    if (holeDataList.get(idx).longitude > maxLongitude)
                        maxLongitude = holeDataList.get(idx).longitude;
                    if (holeDataList.get(idx).longitude < minLongitude)
                        minLongitude = holeDataList.get(idx).longitude;
                }
            }
        }

        // The four Locations are the corners of the hole bounding box; only two distances are used
        // below.
        Location boundaryCornerSW = new Location("");
        boundaryCornerSW.setLatitude(maxLatitude);
        boundaryCornerSW.setLongitude(minLongitude);

        Location boundaryCornerNE = new Location("");
        boundaryCornerNE.setLatitude(maxLatitude);
        boundaryCornerNE.setLongitude(maxLongitude);

        Location boundaryCornerNW = new Location("");
        boundaryCornerNW.setLatitude(minLatitude);
        boundaryCornerNW.setLongitude(minLongitude);

        Location boundaryCornerSE = new Location("");
        boundaryCornerSE.setLatitude(minLatitude);
        boundaryCornerSE.setLongitude(maxLongitude);

        // The distance along the maxLatitude edge divided by the distance along the maxLongitude
        // edge: the box's east-west extent over its north-south extent in metres.
        double ratioPatternShape = (double) boundaryCornerNE.distanceTo(boundaryCornerSW)
                / boundaryCornerNE.distanceTo(boundaryCornerSE);

        double ratioScreenSize = getWidth() * 1f / getHeight();

        // Estimated holes per row and column if the holes filled a grid of that shape. For
        // example, 100 holes with ratio 2 give 20 columns and 5 rows.
        double scaleXFactor = Math.ceil(Math.sqrt(holeDataList.size())*ratioPatternShape);
        double scaleYFactor = Math.ceil(Math.sqrt(holeDataList.size())/ratioPatternShape);

        if(scaleXFactor < 1)
            scaleXFactor = 1;
        if(scaleYFactor < 1)
            scaleYFactor = 1;

        double radiusRatio= 1;

        // The side the pattern fills decides the spacing. For a 1080x1920 view (ratio 0.5625) and
        // ratio 2, width wins: ceil(1080 / 20 / 4) = 14, which the clamp below cuts to 8.
        if(ratioPatternShape > ratioScreenSize){
            radiusRatio = Math.ceil((getWidth()/scaleXFactor)/4);
        }else {
            radiusRatio = Math.ceil((getHeight()/scaleYFactor)/4);
        }

        //Max size check
        if(radiusRatio > 8)
            radiusRatio = 8;

        if(radiusRatio < 5)
            radiusRatio = 5;

        mRadius = (float) radiusRatio;

        for (int idx = 0; idx < holeDataList.size(); idx++) {

            LatLng topLeftLatLng = new LatLng(maxLatitude,minLongitude);
            LatLng bottomRightLatLng = new LatLng(minLatitude,maxLongitude);

            PointXY topLeftGPSXY;
            PointXY bottomRightGPSXY;
            // Mid latitude of the box; holes and the vehicle use the same value so they share one
            // projection.
            double latC = (maxLatitude + minLatitude) / 2;

            topLeftGPSXY = mapLatLngToGXY(topLeftLatLng, latC);
            bottomRightGPSXY = mapLatLngToGXY(bottomRightLatLng, latC);

            PointXY holeGPSXY = mapLatLngToGXY(new LatLng(holeDataList.get(idx).latitude,holeDataList.get(idx).longitude), latC);
            // The hole is projected relative to the top-left (maxLatitude, minLongitude) corner
            // and fitted to the view size.
            PointXY holeCanvasXY = GXY2Canvas(holeGPSXY, topLeftGPSXY, bottomRightGPSXY);

            if(holeDataList.get(idx).selected){
                // If several holes are selected, the last one in list order is the one centred on.
                centerHoleNoCanvas = holeCanvasXY;
            }

            // Stored on the record so onTouch can hit-test against the positions of the last draw.
            holeDataList.get(idx).canvasX = (int) holeCanvasXY.x;
            holeDataList.get(idx).canvasY = (int) holeCanvasXY.y;

            // By default the survey state drives the colours. In survey mode, the stage named in
            // the settings replaces it; a name not listed here keeps surveyState.
            int prelimStatus = holeDataList.get(idx).surveyState;

            if (SetupActivity.survey) {
                if (SettingsActivity.surveyOptions.equals("Post Drilling")) {
                    prelimStatus = holeDataList.get(idx).postDrillState;
                } else if (SettingsActivity.surveyOptions.equals("Pre Loading")) {
                    prelimStatus = holeDataList.get(idx).preLoadState;
                } else if (SettingsActivity.surveyOptions.equals("Post Loading")) {
                    prelimStatus = holeDataList.get(idx).postLoadState;
                } else if (SettingsActivity.surveyOptions.equals("Pre Stemming")) {
                    prelimStatus = holeDataList.get(idx).preStemState;
                }
            }

            // Priming marks a hole only when it has at least one accessory.
            boolean isPriming = false;
            if(SetupActivity.priming)
                if (holeDataList.get(idx).noAccessories > 0)
                    isPriming = true;

            int holeStatus = holeDataList.get(idx).holeState;

            // With the radius clamped to 5..8, this gives 1.67..2.67, so the floor of 2 applies up
            // to radius 6.
            float ringPaintThickness = mRadius/3;
            if(ringPaintThickness < 2)
                ringPaintThickness = 2;

            // Ring colour
            if(isPriming && prelimStatus < 4){
                myPaint.setColor(Color.RED);

            }else {
                if (prelimStatus == 1)
                    myPaint.setColor(Color.rgb(0, 128, 0));
                else if (prelimStatus == 2)
                    myPaint.setColor(Color.RED);
                else if (prelimStatus == 3)
                    myPaint.setColor(Color.BLUE);
                else if (prelimStatus == 4)
                    myPaint.setColor(Color.BLUE);
                else if (prelimStatus == 5)
                    myPaint.setColor(Color.rgb(0, 128, 0));
                else if (prelimStatus == 6)
                    myPaint.setColor(Color.RED);
                else if (prelimStatus == 7)
                    myPaint.setColor(Color.BLUE);
                else if (prelimStatus == 99)
                    myPaint.setColor(this.getContext().getColor(R.color.textColor));
                else
                    myPaint.setColor(Color.LTGRAY);

                if ((holeStatus & 0x02) > 0)
                    myPaint.setColor(this.getContext().getColor(R.color.textColor));

                if ((holeStatus & 0x20) > 0)
                    myPaint.setColor(this.getContext().getColor(R.color.textColor));

                if ((holeStatus & 0x40) > 0)
                    myPaint.setColor(this.getContext().getColor(R.color.textColor));
            }

            if(holeDataList.get(idx).txState == 0){
                myPaint.setColor(this.getContext().getColor(R.color.textColor));

            }

            if(holeDataList.get(idx).selected)
                myPaint.setColor(Color.MAGENTA);

            myPaint.setStyle(Paint.Style.STROKE);
            myPaint.setStrokeWidth(ringPaintThickness);
            // The stroke is centred on the circle edge, so the fill drawn next at the same radius
            // covers its inner half and leaves an outer ring of half the thickness.
            canvas.drawCircle(holeDataList.get(idx).canvasX,
                    holeDataList.get(idx).canvasY, mRadius, myPaint);

            // Fill colour
            if(isPriming && prelimStatus < 4){
                myPaint.setColor(Color.RED);

            }else {
                if (prelimStatus == 1)
                    myPaint.setColor(Color.rgb(0, 128, 0));
                else if (prelimStatus == 2)
                    myPaint.setColor(Color.rgb(205, 133, 63));
                else if (prelimStatus == 3)
                    myPaint.setColor(Color.rgb(205, 133, 63));
                else if (prelimStatus == 4)
                    myPaint.setColor(Color.BLUE);
                else if (prelimStatus == 5)
                    myPaint.setColor(Color.rgb(0, 128, 0));
                else if (prelimStatus == 6)
                    myPaint.setColor(Color.YELLOW);
                else if (prelimStatus == 7)
                    myPaint.setColor(Color.YELLOW);
                else if (prelimStatus == 99)
                    myPaint.setColor(Color.BLACK);
                else
                    myPaint.setColor(Color.LTGRAY);

                if ((holeStatus & 0x02) > 0)
                    myPaint.setColor(Color.BLACK);

                if ((holeStatus & 0x20) > 0)
                    myPaint.setColor(Color.BLACK);

                if ((holeStatus & 0x40) > 0)
                    myPaint.setColor(Color.BLACK);
            }

            if(holeDataList.get(idx).txState == 0){
                myPaint.setColor(Color.BLACK);
            }

            if(holeDataList.get(idx).selected)
                myPaint.setColor(Color.MAGENTA);

            myPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(holeDataList.get(idx).canvasX,
                    holeDataList.get(idx).canvasY, mRadius, myPaint);

            // Text colour
            if(isPriming && prelimStatus < 4){
                myPaint.setColor(Color.WHITE);

            }else {
                if (prelimStatus == 1)
                    myPaint.setColor(Color.WHITE);
                else if (prelimStatus == 2)
                    myPaint.setColor(Color.WHITE);
                else if (prelimStatus == 3)
                    myPaint.setColor(Color.WHITE);
                else {
                    // Reached only with status 4 or above, so priming here always gives white
                    // text.
                    if (isPriming)
                        myPaint.setColor(Color.WHITE);
                    else if (prelimStatus == 4)
                        myPaint.setColor(Color.WHITE);
                    else if (prelimStatus == 5)
                        myPaint.setColor(Color.YELLOW);
                    else if (prelimStatus == 6)
                        myPaint.setColor(Color.BLACK);
                    else if (prelimStatus == 7)
                        myPaint.setColor(Color.BLACK);
                    else if (prelimStatus == 99)
                        myPaint.setColor(Color.WHITE);
                    else
                        myPaint.setColor(Color.BLACK);

                    if ((holeStatus & 0x02) > 0)
                        myPaint.setColor(Color.WHITE);

                    if ((holeStatus & 0x20) > 0)
                        myPaint.setColor(Color.WHITE);

                    if ((holeStatus & 0x40) > 0)
                        myPaint.setColor(Color.WHITE);
                }
            }

            if(holeDataList.get(idx).txState == 0){
                myPaint.setColor(Color.WHITE);
            }

            if(holeDataList.get(idx).selected)
                myPaint.setColor(Color.WHITE);

            float textSize = mRadius;
            // Hole numbers longer than three characters get 70 percent of the radius so they fit
            // inside the circle.
            if(holeDataList.get(idx).holeNo.length() > 3){
                textSize *= 0.7f;
            }

            myPaint.setTextSize(textSize);
            myPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(holeDataList.get(idx).holeNo,
                    holeDataList.get(idx).canvasX, holeDataList.get(idx).canvasY + mRadius / 2, myPaint);

        }


        // Stays 0 unless the vehicle is drawn below; onDraw treats 0 as no vehicle position.
        long centerXTruck = 0, centerYTruck = 0;
        if(holeDataList.size() > 0) {
            LatLng topLeftLatLng = new LatLng(maxLatitude, minLongitude);
            LatLng bottomRightLatLng = new LatLng(minLatitude, maxLongitude);
            double latC = (maxLatitude + minLatitude) / 2;

            PointXY topLeftGPSXY = mapLatLngToGXY(topLeftLatLng, latC);
            PointXY bottomRightGPSXY = mapLatLngToGXY(bottomRightLatLng, latC);

            double gpsLat = 0, gpsLng =0;
            float gpsBearing = 0;
            boolean gpsReady = false, bgReady = false, differential = false;

            // The location from GpsService is used first; a valid BtSppGps fix replaces its
            // position but keeps the GpsService bearing, or 0 if there is none.
            location = GpsService.getLocation();
            if(location != null) {
                gpsLat = location.getLatitude();
                gpsLng = location.getLongitude();
                gpsBearing =location.getBearing();
                gpsReady = true;
            }

            if(BtSppGps.isValid()){
                gpsLat = BtSppGps.latitude;
                gpsLng = BtSppGps.longitude;
                gpsReady = true;
                bgReady = true;
                differential = BtSppGps.differential;
            }

            if (gpsReady) {
                // Draws the vehicle only within 0.0005 degrees of the hole bounding box.
                if ((gpsLat < (maxLatitude + .0005) && gpsLat > (minLatitude - .0005))
                        && (gpsLng < (maxLongitude + .0005) && gpsLng > (minLongitude - .0005))) {

                    PointXY gpsGPSXY = mapLatLngToGXY(new LatLng(gpsLat, gpsLng), latC);
                    PointXY gpsCanvasXY = GXY2Canvas(gpsGPSXY, topLeftGPSXY, bottomRightGPSXY);

                    centerXTruck = gpsCanvasXY.x; centerYTruck = gpsCanvasXY.y;

                    // Dividing by the zoom keeps the stroke about 15 pixels wide on screen.
                    myPaint.setStrokeWidth(15/mScaleFactor);
                    myPaint.setColor(HomeActivity.getAppContext().getColor(R.color.red));

                    // Arrow colour by source: red for the device fix, yellow for BtSppGps, green
                    // when BtSppGps reports a differential fix.
                    if (bgReady)
                        myPaint.setColor(HomeActivity.getAppContext().getColor(R.color.yellow));
                    if (differential)
                        myPaint.setColor(HomeActivity.getAppContext().getColor(R.color.green));
                    drawArrow(myPaint, canvas,gpsCanvasXY.x,gpsCanvasXY.y,(int)(120/mScaleFactor), gpsBearing);

                    Drawable drawable = ContextCompat.getDrawable(HomeActivity.getAppContext(), R.drawable.baseline_adjust_24);
                    int iColor = ContextCompat.getColor(this.getContext(), R.color.textColor);
                    Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(wrappedDrawable, iColor);
                    // The icon spans 100 / mScaleFactor canvas units, about 100 pixels on screen,
                    // centred on the fix.
                    drawable.setBounds((int) (gpsCanvasXY.x - 50/mScaleFactor), (int) (gpsCanvasXY.y - 50/mScaleFactor), (int) (gpsCanvasXY.x + 50/mScaleFactor), (int) (gpsCanvasXY.y + 50/mScaleFactor));
                    drawable.draw(canvas);
                }
            }

        }
        // Chooses one canvas point to bring to the view centre. The first draw uses the view
        // centre at scale 1; later draws use the vehicle, else a newly selected hole.
        boolean centerLoc = false;
        long targetX = 0, targetY = 0;


            if(firstDraw){
                firstDraw = false;
                targetX = getWidth() / 2; targetY = getHeight() / 2;

                centerLoc = true; mScaleFactor = 1.0f;
            }else{
                // Vehicle centring applies only when a vehicle position was drawn this frame, so
                // both coordinates are non-zero.
                if(centerTruck && !GeoService.isSiteOveride()) {
                    targetX = centerXTruck; targetY = centerYTruck;

                    if(targetX != 0 && targetY != 0){
                        centerLoc = true;

                        if(firstTruckDraw){
                            firstTruckDraw = false;
                            // Only the first vehicle centring forces zoom 4; later ones keep the
                            // user's zoom.
                            mScaleFactor = 4.0f;
                        }
                    }
                }

                if(!centerLoc) {
                    // Centring on a selected hole happens once per selection and always forces
                    // zoom 4.
                    if (centerHoleNo) {
                        centerLoc = true;
                        centerHoleNo = false;
                        targetX = centerHoleNoCanvas.x;
                        targetY = centerHoleNoCanvas.y;
                        mScaleFactor = 4.0f;
                    }

                }
            }

            long timeElapsed = System.currentTimeMillis() - touchTime;

            // Only recenter when the user has not touched the view for 10 seconds
            if(centerLoc && timeElapsed > 10000){
                // With the offset c - target, CalculateMatrix maps the target to the centre c at
                // any zoom. For example, width 1000 and targetX 300 give mTouchX 200, and 300 +
                // 200 = 500.
                float mTouchXT = (float) (getWidth() / 2 - targetX);
                float mTouchYT = (float) (getHeight() / 2  - targetY);
                mTouchX = mTouchXT;
                mTouchY = mTouchYT;
                // Backups are updated too, so a following pan starts from the recentred view.
                mTouchBackupX = mTouchXT; mTouchBackupY = mTouchYT;
                CalculateMatrix(true);
                centerX = targetX; centerY = targetY;

            }

    }

    /**
     * Feeds every event to the pinch detector first, then handles single-finger pan and tap when
     * no pinch is running. Always returns true, so the view receives the whole gesture.
     */
    public boolean onTouch(View view, MotionEvent event) {
        // Passing the event to View's own handling lets it detect the long press that calls
        // onLongClick.
        super.onTouchEvent(event);

        mScaleDetector.onTouchEvent(event);
        // Any touch postpones automatic recentring in onDraw by 10 seconds.
        touchTime = System.currentTimeMillis();

        if (!mScaleDetector.isInProgress()) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchDownX = event.getX();
                    mTouchDownY = event.getY();
                    if (firstTouch) {
                        firstTouch = false;
                    } else {
                        mTouchBackupX = mTouchX;
                        mTouchBackupY = mTouchY;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Movement of more than 10 pixels on either axis turns the gesture into a pan,
                    // which also stops the lift from counting as a tap.
                    if (Math.abs(mTouchDownX - event.getX()) > 10 ||
                            Math.abs(mTouchDownY - event.getY()) > 10)
                        mode = MAP_MODE_PAN;

                    if (mode == MAP_MODE_PAN) {
                        // Calculate the distance moved
                        float dx = event.getX() - mTouchDownX;
                        float dy = ((event.getY() - mTouchDownY)/mScaleFactor);

                        // Move the object
                        mTouchX = mTouchBackupX + dx/mScaleFactor;
                        mTouchY = mTouchBackupY + dy;

                        // While firstTouch is set (after a pinch, until the next ACTION_DOWN), the
                        // offset changes but the matrix is not rebuilt.
                        if (!firstTouch) {
                            CalculateMatrix(true);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // A tap is an ACTION_UP with no pan or zoom in the gesture. The first hole in
                    // list order within the hit box is chosen.
                    if (mode == MAP_MODE_NONE) {
                        int i = 0;
                        boolean found = false;
                        while (i < holeDataList.size() && !found) {
                            float[] holePoint = new float[2];
                            holePoint[0] = holeDataList.get(i).canvasX;
                            holePoint[1] = holeDataList.get(i).canvasY;
                            // Canvas position to screen pixels, so the hit test compares like with
                            // like.
                            mMatrix.mapPoints(holePoint);

                            int holeX = (int) holePoint[0];
                            int holeY = (int) holePoint[1];

                            // Half-width of the square hit box in screen pixels, at least 50.
                            // Radius 8 gives 16 at zoom 1, raised to 50, and 64 at zoom 4.
                            float devDelta = Math.max(mRadius * 2 * mScaleFactor,50);

                            if (event.getX() < (holeX + devDelta) && event.getX() > (holeX - devDelta)) {
                                if (event.getY() < (holeY + devDelta) && event.getY() > (holeY - devDelta))
                                    found = true;
                            }

                            i++;
                        }
                        // The loop increments i once more after a hit, so stepping back gives the
                        // matched index; i is used only when found is true.
                        i--;

                        if (found) {
                            if (multiSelect) {
                                holeDataList.get(i).selected = !holeDataList.get(i).selected;

                                if (updateText != null) {
                                    updateText.run();
                                }
                            }else {
                                if (mode == MAP_MODE_NONE) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("siteId", holeDataList.get(i).siteId);
                                    returnIntent.putExtra("patternNo", holeDataList.get(i).patternNo);
                                    returnIntent.putExtra("holeNo", holeDataList.get(i).holeNo);

                                    // Without a callback the context must be an Activity: the hole
                                    // is returned as its result and the activity finishes.
                                    if (onSurfaceHoleSelect == null) {
                                        Activity host = (Activity) this.getContext();
                                        host.setResult(Activity.RESULT_OK, returnIntent);
                                        host.finish();
                                    } else {
                                        onSurfaceHoleSelect.execute(holeDataList.get(i).siteId, holeDataList.get(i).patternNo, holeDataList.get(i).holeNo);
                                    }
                                }
                            }
                        }
                    }
                    // Every lift outside a pinch ends the gesture, so the next one starts with no
                    // pan or zoom recorded.
                    mode = MAP_MODE_NONE;
                    break;
            }
        }

        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public boolean onLongClick(View v) {
        // Toggles only on a long press without pan or zoom.
        if (mode == MAP_MODE_NONE) {
            multiSelect = !multiSelect;
            // The finger that left multi-select is still down, and its lift is no tap.
            if (!multiSelect)
                mode = MAP_MODE_PAN;
        }

        // Leaving multi-select, and any long press while not in it, clears every selection.
        if (!multiSelect) {
            int idx;
            for (idx = 0; idx < holeDataList.size(); idx++) {
                holeDataList.get(idx).selected = false;
            }
        }

        if (updateText != null) {
            updateText.run();
        }


        return false;
    }

    public Boolean getMultiSelect() {
        return multiSelect;
    }

    /**
     * Sums the column weight of only the first deck of each selected hole; each selected hole
     * needs at least one deck.
     */
    public Integer getWeightSelected() {
        int retVal = 0;
        for (int idx = 0; idx < holeDataList.size(); idx++) {
            if(holeDataList.get(idx).selected)
                retVal += holeDataList.get(idx).decks.get(0).columnWeight;
        }

        return retVal;

    }

    /**
     * Counts holes whose selected flag is set; 0 for an empty list.
     */
    public Integer getNoHolesSelected() {
        int retVal = 0;
        for (int idx = 0; idx < holeDataList.size(); idx++) {
            if(holeDataList.get(idx).selected)
                retVal ++;
        }

        return retVal;

    }

    // Equirectangular projection, longitude scaled by the cosine of baseLat
    private static PointXY mapLatLngToGXY(LatLng latLng, double baseLat) {
        double lat = latLng.lat;
        double lng = latLng.lng;

        lat=lat*Math.PI/180;
        lng=lng*Math.PI/180;
        PointXY retVal  = new PointXY(0,0);
        // Truncated to long. Both axes use the same multiplier, so only the cosine of baseLat
        // makes x and y differ, and east-west spacing shrinks with latitude as on the ground.
        retVal.x = (long) (lng*6.371E10*Math.cos(baseLat*Math.PI/180));
        retVal.y = (long) (lat*6.371E10);

        return retVal;
    }

    /**
     * Fits ground coordinates to the view. It overwrites the touchGXY argument with its offset
     * from the top-left corner, so callers pass a fresh point each time.
     */
    private PointXY GXY2Canvas(PointXY touchGXY,
                               PointXY topLeftGXY, PointXY bottomRightGXY) {

        PointXY topLeftCanvasXY = new PointXY(0,0);
        PointXY bottomRightCanvasXY = new PointXY(getWidth(), getHeight());

        touchGXY.x = (touchGXY.x - topLeftGXY.x);
        // Y is negated because latitude grows northward and canvas y grows downward; with the
        // top-left at maxLatitude, points inside the box get y of 0 or more.
        touchGXY.y = -1 * (touchGXY.y - topLeftGXY.y);

        double xScale = Math.abs(((double)(bottomRightCanvasXY.x - topLeftCanvasXY.x))/
                (bottomRightGXY.x - topLeftGXY.x));
        double yScale = Math.abs(((double)(bottomRightCanvasXY.y - topLeftCanvasXY.y))/
                (bottomRightGXY.y - topLeftGXY.y));

        // One scale, the smaller fit, is used for both axes, so the pattern keeps its shape and
        // fits the view.
        double scale = Math.min(xScale, yScale);

        PointXY retVal = new PointXY(0,0);
        retVal.x = (long) (topLeftCanvasXY.x + scale * touchGXY.x);
        retVal.y = (long) (topLeftCanvasXY.y + scale * touchGXY.y);

        return retVal;
    }

}
