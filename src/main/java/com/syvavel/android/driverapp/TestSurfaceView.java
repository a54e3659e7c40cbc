/*
 * Draws a pattern's holes, loaded from the database for one site and pattern, as coloured numbered
 * circles on a view that can be panned and zoomed, and marks the device's position with an arrow
 * when it lies within the pattern. On every onDraw, mapLatLngToGXY projects each hole's latitude
 * and longitude to flat units and GXY2Canvas fits them into the view; onDraw also stores each
 * hole's canvas position for tap hit tests. Touch handling and the ScaleListener share the
 * translation, scale and mode fields, and CalculateMatrix turns translation and scale into mMatrix
 * and requests a redraw. A tap on a hole either returns its data to the host Activity and finishes
 * it, or, in the multi-select mode that a long press toggles, toggles the hole's selection for the
 * totals getters.
 */
package com.syvavel.android.driverapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;

public class TestSurfaceView extends SurfaceView implements View.OnTouchListener, SurfaceHolder.Callback, View.OnLongClickListener {
    /**
     * Values of mode: NONE until a move passes 10 px or a pinch starts, PAN while dragging, ZOOM
     * during a pinch; ACTION_UP resets it to NONE, and only a lift in NONE counts as a tap.
     */
    public static final int MAP_MODE_NONE=0;
    public static final int MAP_MODE_PAN=1;
    public static final int MAP_MODE_ZOOM=2;
    public static final int MAP_MODE_ZOOM_END=3;
    // pattern data and attributes
    ArrayList<DbHoleRecord> holeDataList;
    ArrayList<DbHoleRecord> multiSelectholeDataList;

    /**
     * Pattern key for every database load; both it and patternNo are set once in the constructor.
     */
    Integer siteId;
    String patternNo;
    /**
     * Hole circle radius in canvas units; onDraw divides the dp size by mScaleFactor so the circle
     * keeps one size on screen at any zoom.
     */
    float mRadius;
    Runnable updateText;
    ScaleGestureDetector mScaleDetector;
    /**
     * Set by onScaleEnd so the next ACTION_DOWN keeps the pan base the pinch left; while it stays
     * set, moves do not rebuild the matrix.
     */
    Boolean firstTouch=true;
    /**
     * Translation applied before scaling, in unscaled canvas units.
     */
    float mTouchX;
    float mTouchY;
    /**
     * Screen position of the latest ACTION_DOWN, the origin of drag deltas and of the 10 px move
     * threshold.
     */
    float mTouchDownX;
    float mTouchDownY;
    /**
     * Translation at the start of the current drag; moves add the scaled-back finger delta to it.
     */
    float mTouchBackupX;
    float mTouchBackupY;
    Paint paint = null;
    Integer mode = MAP_MODE_NONE;
    Matrix mMatrix = new Matrix();
    /**
     * Zoom, kept between 0.5 and 9 by the pinch; the first draw that finds a position sets it to
     * 4.
     */
    float mScaleFactor = 1.0f;
    /**
     * Stays true until the first frame in which the position marker lands inside the view and the
     * site is not overridden.
     */
    boolean firstDraw = true;
    boolean multiSelect = false;
    /**
     * Bounding box of the holes in degrees, set in the constructor; all four stay 0.0 when the
     * pattern has no holes.
     */
    double maxLatitude=0.0;
    double maxLongitude=0.0;
    double minLatitude=0.0;
    double minLongitude=0.0;
    private PointF mid = new PointF();
    /**
     * Only the value NEW_PATTERNS has an effect: the next onDraw reloads the holes and clears it.
     */
    private String updateSource = "STARTUP";
    /**
     * Last fix read from GpsService during onDraw.
     */
    Location location;

    public TestSurfaceView( Context context, AttributeSet attrs ) {
        super( context, attrs );

        // Registers for surfaceCreated, which draws the first frame.
        getHolder().addCallback( this);
        // A SurfaceView skips onDraw by default; invalidate() after a pan or zoom must reach it.
        setWillNotDraw(false);

        siteId=841057540;
        patternNo="1190-049";

        paint = new Paint();

        mScaleDetector = new ScaleGestureDetector( context,
                new ScaleListener() );

        // Both listeners are this view; onTouch calls View.onTouchEvent itself so the long press
        // still reaches onLongClick.
        setOnTouchListener( this );
        setOnLongClickListener (this);

        // Holes are read once here; onDraw reloads them only after setSource("NEW_PATTERNS").
        DbPatternDataAdapter dbPatternDataAdapter=new DbPatternDataAdapter();
        dbPatternDataAdapter.open();

        holeDataList = dbPatternDataAdapter.getHoles(siteId,patternNo);

        dbPatternDataAdapter.close();

        // Seeds the box with the first hole, then widens it over every hole, so it holds exactly
        // the extremes; e.g. latitudes -31.2, -31.3 and -31.25 give max -31.2 and min -31.3.
        if( holeDataList.size()>0 ) {
            maxLatitude=holeDataList.get(0).latitude;
            maxLongitude=holeDataList.get(0).longitude;
            minLatitude=holeDataList.get(0).latitude;
            minLongitude=holeDataList.get(0).longitude;

            for (int i = 0; i < holeDataList.size(); i++) {
                if(holeDataList.get(i).latitude>maxLatitude) maxLatitude=holeDataList.get(i).latitude;
                if(holeDataList.get(i).latitude<minLatitude) minLatitude=holeDataList.get(i).latitude;

                if(holeDataList.get(i).longitude>maxLongitude) maxLongitude=holeDataList.get(i).longitude;
                if(holeDataList.get(i).longitude<minLongitude) minLongitude=holeDataList.get(i).longitude;
            }
        }

        // Both assignments give the 14 dp radius at zoom 1; the second, truncated to whole pixels,
        // is kept until onDraw recomputes it on each frame.
        Resources r = getResources();
        mRadius  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, r.getDisplayMetrics());

        mScaleFactor = 1f;
        mRadius  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, r.getDisplayMetrics())/mScaleFactor;

    }

    /**
     * Pinch zoom: scales the view and moves the translation by how far the focus has travelled
     * since the pinch began.
     */
    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        float mFocusStartX;
        float mFocusStartY;
        float mZoomBackupX;
        float mZoomBackupY;

        public ScaleListener() {
        }

        @Override
        public boolean onScaleBegin( ScaleGestureDetector scaleGestureDetector ) {
            // Marks the gesture as a zoom so the lift at its end is not a tap, and records the
            // focus and translation the pinch starts from.
            mode= MAP_MODE_ZOOM;
            mFocusStartX= scaleGestureDetector.getFocusX();
            mFocusStartY= scaleGestureDetector.getFocusY();
            mZoomBackupX=mTouchX;
            mZoomBackupY=mTouchY;

            return super.onScaleBegin( scaleGestureDetector );
        }

        @Override
        public void onScaleEnd( ScaleGestureDetector scaleGestureDetector ) {
            // The next ACTION_DOWN then takes the firstTouch branch and leaves mTouchBackupX/Y as
            // they are, so they take the offset the pinch left here.
            firstTouch=true;
            mTouchBackupX=mTouchX;
            mTouchBackupY=mTouchY;
            super.onScaleEnd( scaleGestureDetector );

        }

        @Override
        public boolean onScale( ScaleGestureDetector scaleGestureDetector ) {

            if( mode==MAP_MODE_ZOOM ) {

                // getScaleFactor is the change since the previous scale event, so the product
                // accumulates the total zoom; e.g. 1.0 followed by steps of 1.1 and 1.2 gives
                // 1.32, clamped to 0.5..9.
                float looseFactor=scaleGestureDetector.getScaleFactor();

                mScaleFactor *= looseFactor;
                mScaleFactor = Math.max( 0.5f,
                        Math.min( mScaleFactor, 9.0f ) );

                float currentX = scaleGestureDetector.getFocusX();
                float currentY = scaleGestureDetector.getFocusY();

                // Focus travel since onScaleBegin, scaled by this step's factor and added to the
                // starting translation; e.g. a 30 px focus move with a step factor of 1.1 gives
                // the start plus 33.
                float aX = currentX - mFocusStartX;
                float aY = currentY - mFocusStartY;

                mTouchX = mZoomBackupX + (aX * looseFactor);
                mTouchY = mZoomBackupY + (aY * looseFactor);

                CalculateMatrix(true);

            }

            return true;
        }


    }

    /**
     * Integer point holding either projected units or canvas pixels.
     */
    public static class PointXY
    {
        public long x;
        public long y;
        public PointXY(long x, long y)
        {
            this.x = x;
            this.y = y;
        }
    }
    /**
     * Pair of degrees fed to mapLatLngToGXY.
     */
    public static class LatLng {
        public double lat;
        public double lng;

        public LatLng( double latitude, double longitude) {
            lat = latitude;
            lng = longitude;
        }
    }
    /**
     * Equirectangular projection: radians times the constant 6.371E10, with x shrunk by the cosine
     * of centerLat so east-west and north-south units match near that latitude; e.g. 0.001 degree
     * of latitude gives about 1,111,949 units. Results are truncated to long.
     */
    private static PointXY mapLatLngToGXY(LatLng ll, double centerLat) {
        double latRad = (ll.lat * Math.PI) / 180.0;
        double lngRad = (ll.lng * Math.PI) / 180.0;
        PointXY pt = new PointXY(0,0);
        pt.x = (long)(lngRad * 6.371E10 * Math.cos(centerLat * Math.PI / 180.0));
        pt.y = (long)(latRad * 6.371E10);
        return pt;
    }
    /**
     * Maps projected units into the unzoomed canvas, leaving margins of 50 px on the left, right
     * and bottom and 100 px on top. The point passed in is modified. One scale, the smaller of the
     * x and y fits, is used for both axes so the pattern keeps its shape and fits. For example, a
     * 980 px usable width over a 98,000 unit span gives sfx 0.01.
     */
    private PointXY GXY2Canvas(PointXY point,PointXY topLeft,PointXY bottomRight) {

        PointXY canvasTopLeft  = new PointXY(50,100);
        PointXY canvasBottomRight   = new PointXY(getWidth()-50,getHeight()-50);

        // Offsets from the box's north-west corner; y is negated because latitude grows northward
        // while canvas y grows downward, so holes south of the top edge get a positive y.
        point.x=point.x-topLeft.x;
        point.y=(point.y-topLeft.y)*-1;

        // Math.abs makes the fit independent of axis direction; if only one axis has zero span,
        // its fit is infinite and min picks the other, e.g. holes in one latitude row scale by
        // width alone.
        double sfx=Math.abs((double)(canvasBottomRight.x-canvasTopLeft.x)/(double)(bottomRight.x-topLeft.x));
        double sfy=Math.abs((double)(canvasBottomRight.y-canvasTopLeft.y)/(double)(bottomRight.y-topLeft.y));
        double zfactor=Math.min(sfx,sfy);
        // A single hole spans nothing either way; it sits at the top left of the drawing area.
        if( Double.isInfinite(zfactor) )
            zfactor=0;

        PointXY canvasXY = new PointXY(0,0);

        canvasXY.x = (long)(point.x*zfactor+canvasTopLeft.x);
        canvasXY.y = (long)(point.y*zfactor+canvasTopLeft.y);

        return canvasXY;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Draws one frame directly onto the surface once it exists; later frames come through
        // invalidate() and onDraw.
        Canvas canvas = getHolder().lockCanvas();
        draw(canvas);
        getHolder().unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Passing NEW_PATTERNS makes the next onDraw reload the holes; this method does not itself
     * request a redraw.
     */
    public void setSource (String source) {
        updateSource=source;
    }


    /**
     * Draws a shaft from (from_x, from_y) and a filled triangular head; angle is a bearing in
     * degrees clockwise from up, e.g. 90 points right and 180 points down, because 90 is
     * subtracted to get the canvas angle where 0 is +x and y grows downward.
     */
    private void drawArrow(Paint paint, Canvas canvas, float from_x, float from_y, int length, float angle) {

        int arrowsize=50;

        double angleRad=Math.toRadians(angle-90);

        // arrow tip and the end of the shaft just short of the tip
        float to_x=(float)(from_x+length * Math.cos(angleRad));
        float to_y=(float)(from_y+length * Math.sin(angleRad));
        // The shaft stops 5 px short of the tip so its stroke end does not poke past the head's
        // point.
        float lineEndX=(float)(from_x+(length-5) * Math.cos(angleRad));
        float lineEndY=(float)(from_y+(length-5) * Math.sin(angleRad));

        // Each head side is 50 px on screen at any zoom, because the canvas is scaled by
        // mScaleFactor.
        float headWidth=arrowsize/mScaleFactor;

        // Calculate the angle of the arrowhead
        float newangle =(float) Math.atan2( to_y-from_y, to_x-from_x);

        // Draw the line
        canvas.drawLine(from_x, from_y, lineEndX, lineEndY, paint);

        // Draw the arrowhead
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(to_x, to_y);

        // Half of a 45 degree head, so each side runs back from the tip at 22.5 degrees to the
        // shaft.
        double headHalfAngle=(float)(45*Math.PI/180)/2.0;

        float endx1 = (float)(to_x - headWidth *Math.cos(newangle-headHalfAngle));
        float endy1 = (float)(to_y - headWidth *Math.sin(newangle-headHalfAngle));

        path.lineTo(endx1, endy1);

        float endx2 = (float)(to_x- headWidth*Math.cos(newangle+headHalfAngle));
        float endy2 = (float)(to_y- headWidth *Math.sin(newangle+headHalfAngle));

        path.lineTo(endx2, endy2);
        path.close();

        // Draw the triangle
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All drawing below is in unzoomed canvas coordinates; mMatrix applies the pan and zoom.
        canvas.concat(mMatrix);
        paint.setStyle (Paint.Style.FILL);

        int backgroundColor = this.getContext().getColor(R.color.backgroundColor);
        paint.setColor(backgroundColor);

        // drawPaint fills the whole clip regardless of the matrix, which clears the previous
        // frame.
        canvas.drawPaint(paint);


        // The reload happens once per setSource call because the flag is cleared first; the
        // bounding box from the constructor is kept.
        if( updateSource.equals("NEW_PATTERNS") ) {

            updateSource="";

            DbPatternDataAdapter dbPatternDataAdapter=new DbPatternDataAdapter();
            dbPatternDataAdapter.open();

            holeDataList = dbPatternDataAdapter.getHoles(siteId,patternNo);

            dbPatternDataAdapter.close();
        }

        Resources r =getResources();
        // Dividing by the zoom keeps the radius at 14 dp on screen; e.g. at zoom 4 a 42 px radius
        // becomes 10.5 canvas units.
        mRadius  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, r.getDisplayMetrics())/mScaleFactor;

        for (int i = 0; i < holeDataList.size(); i++) {

            // The box corners are the north-west point (max latitude, min longitude) and the
            // south-east point, projected with the box's middle latitude so every hole uses the
            // same scale.
            LatLng bLatLng=new LatLng(maxLatitude,minLongitude);
            LatLng bLatLng2=new LatLng(minLatitude,maxLongitude);

            double latAvg=(maxLatitude+minLatitude)/2.0d;

            PointXY bxyTopLeft = mapLatLngToGXY(bLatLng,latAvg);
            PointXY bxyBottomRight  = mapLatLngToGXY(bLatLng2,latAvg);

            LatLng hLatLng=new LatLng(holeDataList.get(i).latitude,holeDataList.get(i).longitude);
            PointXY hxy=mapLatLngToGXY(hLatLng,latAvg);
            hxy=GXY2Canvas(hxy,bxyTopLeft,bxyBottomRight);

            // Stored for onTouch, which maps these through mMatrix to hit-test taps.
            holeDataList.get(i).canvasX=(int)hxy.x;
            holeDataList.get(i).canvasY=(int)hxy.y;

            float holeThickness  =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics())/mScaleFactor;

            // Selected holes get a red ring 2 units larger, drawn first so the normal ring covers
            // all of it except its outer edge.
            if( holeDataList.get(i).selected==true ) {

                paint.setStyle (Paint.Style.STROKE);
                paint.setStrokeWidth(holeThickness);
                paint.setColor(Color.RED);

                canvas.drawCircle(holeDataList.get(i).canvasX, holeDataList.get(i).canvasY, mRadius+2, paint);

            }

            // The state that picks the colours: surveyState, unless survey mode names a stage, in
            // which case that stage's state is used; an unmatched option keeps surveyState.
            Integer processState=holeDataList.get(i).surveyState;

            if( SetupActivity.survey ) {

                if( SettingsActivity.surveyOptions.equals( "Post Drilling" )) {
                    processState=holeDataList.get(i).postDrillState;
                }
                else if( SettingsActivity.surveyOptions.equals( "Pre Loading" )) {
                    processState=holeDataList.get(i).preLoadState;
                }
                else if( SettingsActivity.surveyOptions.equals( "Post Loading" )) {
                    processState=holeDataList.get(i).postLoadState;
                }
                else if( SettingsActivity.surveyOptions.equals( "Pre Stemming" )) {
                    processState=holeDataList.get(i).preStemState;
                }
            }

            Boolean isPriming=false;

            // Priming applies only to holes that have accessories.
            if( SetupActivity.priming && holeDataList.get(i).noAccessories>0 ) isPriming=true;

            int holeState=holeDataList.get(i).holeState;

            holeThickness  =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics())/mScaleFactor;

            // Ring, fill and label colours each follow the same order: a state colour, then
            // holeState bits 0x02, 0x20 or 0x40 override it, then txState 0 overrides everything,
            // including the isPriming case.
            if( isPriming &&  processState<4 ) {
                paint.setColor(Color.RED);
            }
            else {
                // Ring colour by state: 1 and 5 dark green, 2 and 6 red, 3, 4 and 7 blue, 99 the
                // theme text colour, and light grey for any other state.
                if(processState==1 ) {
                    paint.setColor(Color.rgb(0,128,0));
                }
                else if(processState==2) {
                    paint.setColor(Color.RED);
                }
                else if(processState==3) {
                    paint.setColor(Color.BLUE);
                }
                else if(processState==4) {
                    paint.setColor(Color.BLUE);
                }
                else if(processState==5) {
                    paint.setColor(Color.rgb(0,128,0));
                }
                else if(processState==6) {
                    paint.setColor(Color.RED);
                }
                else if(processState==7) {
                    paint.setColor(Color.BLUE);
                }
                else if(processState==99) {
                    paint.setColor(getContext().getColor(R.color.textColor));
                }
                else {
                    paint.setColor(Color.LTGRAY);
                }
                if(  (holeState & 0x02)  >0)  {
                    paint.setColor(getContext().getColor(R.color.textColor));
                }
                if( (holeState & 0x20)  >0)  {
                    paint.setColor(getContext().getColor(R.color.textColor));
                }
                if( (holeState & 0x40)  >0)  {
                    paint.setColor(getContext().getColor(R.color.textColor));
                }
            }

            if( holeDataList.get(i).txState==0) paint.setColor(getContext().getColor(R.color.textColor));

            paint.setStyle (Paint.Style.STROKE);
            paint.setStrokeWidth(holeThickness);

            // The ring is a stroke 10 dp wide on screen, centred on the radius.
            canvas.drawCircle(holeDataList.get(i).canvasX, holeDataList.get(i).canvasY, mRadius, paint);

            if( isPriming &&  processState<4 ) {
                paint.setColor(Color.RED);
            }
            else {
                // Fill colour by state: the brown rgb(205,133,63) for 1 to 3, blue for 4, yellow
                // for 5 to 7, black for 99, light grey otherwise; the 0x02, 0x20 and 0x40 bits and
                // txState 0 turn it black.
                if(processState==1 ) {
                    paint.setColor(Color.rgb(205,133,63));
                }
                else if(processState==2) {
                    paint.setColor(Color.rgb(205,133,63));
                }
                else if(processState==3) {
                    paint.setColor(Color.rgb(205,133,63));
                }
                else if(processState==4) {
                    paint.setColor(Color.BLUE);
                }
                else if(processState==5) {
                    paint.setColor(Color.YELLOW);
                }
                else if(processState==6) {
                    paint.setColor(Color.YELLOW);
                }
                else if(processState==7) {
                    paint.setColor(Color.YELLOW);
                }
                else if(processState==99) {
                    paint.setColor(Color.BLACK);
                }
                else {
                    paint.setColor(Color.LTGRAY);
                }
                if(  (holeState & 0x02)  >0)  {
                    paint.setColor(Color.BLACK);
                }
                if( (holeState & 0x20)  >0)  {
                    paint.setColor(Color.BLACK);
                }
                if( (holeState & 0x40)  >0)  {
                    paint.setColor(Color.BLACK);
                }
            }

            if( holeDataList.get(i).txState==0) paint.setColor(Color.BLACK);

            paint.setStyle (Paint.Style.FILL);
            canvas.drawCircle(holeDataList.get(i).canvasX, holeDataList.get(i).canvasY, mRadius, paint);

            if( isPriming &&  processState<4 ) {
                paint.setColor(Color.WHITE);
            }
            else {
                // Label colour chosen to contrast with the fill. The isPriming test here is
                // reached only when processState is 4 or more, since lower states took the outer
                // branch; e.g. priming with state 6 gives a red ring, a yellow fill and a white
                // label, where a state 6 hole without priming gets a black label.
                if(processState==1 ) {
                    paint.setColor(Color.BLACK);
                }
                else if(processState==2) {
                    paint.setColor(Color.WHITE);
                }
                else if(processState==3) {
                    paint.setColor(Color.WHITE);
                }
                else if( isPriming ) {
                    paint.setColor(Color.WHITE);
                }
                else if(processState==4) {
                    paint.setColor(Color.WHITE);
                }
                else if(processState==5) {
                    paint.setColor(Color.BLACK);
                }
                else if(processState==6) {
                    paint.setColor(Color.BLACK);
                }
                else if(processState==7) {
                    paint.setColor(Color.BLACK);
                }
                else if(processState==99) {
                    paint.setColor(Color.WHITE);
                }
                else {
                    paint.setColor(Color.BLACK);
                }
                if(  (holeState & 0x02)  >0)  {
                    paint.setColor(Color.WHITE);
                }
                if( (holeState & 0x20)  >0)  {
                    paint.setColor(Color.WHITE);
                }
                if( (holeState & 0x40)  >0)  {
                    paint.setColor(Color.WHITE);
                }
            }

            if( holeDataList.get(i).txState==0) paint.setColor(Color.WHITE);

            // Text size is the radius plus 4 dp on screen, and the baseline sits half a radius
            // below the centre so the number looks vertically centred.
            float textSize=mRadius+  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, r.getDisplayMetrics())/mScaleFactor;
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);

            canvas.drawText(holeDataList.get(i).holeNo,holeDataList.get(i).canvasX,holeDataList.get(i).canvasY+mRadius/2,paint);

        }

        // These stay 0 when no marker is drawn, which keeps the first-draw centring below from
        // running.
        long cx=0;
        long cy=0;

        if( (holeDataList.size() >0 )  ) {

            LatLng bLatLng=new LatLng(maxLatitude,minLongitude);
            LatLng bLatLng2=new LatLng(minLatitude,maxLongitude);

            double latAvg=(maxLatitude+minLatitude)/2.0d;

            PointXY bxyTopLeft = mapLatLngToGXY(bLatLng,latAvg);
            PointXY bxyBottomRight  = mapLatLngToGXY(bLatLng2,latAvg);

            double latitude=0.0d;
            double longitude=0.0d;
            float bearing=0.0f;
            boolean differential=false;

            boolean gpsValid=false;
            boolean btGpsValid=false;

            // A valid Bluetooth receiver fix replaces the phone's position, but the bearing still
            // comes from the phone location, or stays 0 without one.
            location= GpsService.getLocation();

            if( location!=null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                bearing = location.getBearing();
                gpsValid=true;
            }

            if( BtSppGps.isValid() ) {

                latitude = BtSppGps.latitude;
                longitude= BtSppGps.longitude;
                differential= BtSppGps.differential;

                gpsValid=true;
                btGpsValid=true;
            }

            // The marker is drawn only within the hole box widened by 0.0001 degree on each side.
            if( gpsValid==true && latitude<(maxLatitude+0.0001) && latitude>(minLatitude-0.0001) && longitude<(maxLongitude+0.0001) && longitude > (minLongitude-0.0001) ) {
                LatLng hLatLng=new LatLng(latitude,longitude);
                PointXY hxy=mapLatLngToGXY(hLatLng,latAvg);
                hxy=GXY2Canvas(hxy,bxyTopLeft,bxyBottomRight);

                cx=hxy.x;
                cy=hxy.y;

                float holeThickness  =  15f/mScaleFactor;

                paint.setStrokeWidth(holeThickness);

                // The colour shows the source: red for the phone fix, yellow for Bluetooth, and
                // green when the Bluetooth fix is differential.
                paint.setColor(HomeActivity.getAppContext().getColor(R.color.red));

                if( btGpsValid ==true ) {
                    paint.setColor(HomeActivity.getAppContext().getColor(R.color.yellow));
                }
                if( differential ) {
                    paint.setColor(HomeActivity.getAppContext().getColor(R.color.green));
                }

                // The arrow is 120 px long and the icon 100 px square on screen at any zoom, both
                // centred on the position.
                int arrowLength = (int) (120 / mScaleFactor);
                float arrowAngle = bearing;

                drawArrow(paint,canvas, hxy.x, hxy.y, arrowLength, arrowAngle);

                Drawable drawable = ContextCompat.getDrawable(HomeActivity.getAppContext(), R.drawable.baseline_adjust_24);

                Drawable wrappedDrawable = DrawableCompat.wrap(drawable);

                DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(getContext(), R.color.textColor));

                float halfCircleSize = 50f / mScaleFactor;

                drawable.setBounds((int) (hxy.x - halfCircleSize), (int) (hxy.y - halfCircleSize), (int) (hxy.x + halfCircleSize), (int) (hxy.y + halfCircleSize));

                drawable.draw(canvas);

            }
        }

        // Centres on the position once; the cx/cy test needs a marker inside the unzoomed view.
        // With a site override it returns before clearing firstDraw, so the check repeats on each
        // frame.
        if( firstDraw==true && cx>0 && cx<getWidth() && cy>0 && cy<getHeight() ) {

            if (GeoService.isSiteOveride() == true) return;

            firstDraw=false;
            mScaleFactor=4.0f;

            // Translation that moves the marker to the view centre, where scaling about that
            // centre leaves it; e.g. width 1000 and cx 300 give tX 200, which places the marker at
            // 500.
            float tX=getWidth()/2-cx;
            float tY=getHeight()/2-cy;

            mTouchX=tX;
            mTouchY=tY;

            mTouchBackupX=mTouchX;
            mTouchBackupY=mTouchY;
            CalculateMatrix (true);

        }
    }

    /**
     * Pinch events go to mScaleDetector; single-finger events pan after a 10 px move or, when
     * nothing moved, hit-test the lift against the holes.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // This listener returns true, so View.onTouchEvent would not otherwise run; calling it
        // keeps the long press that fires onLongClick.
        super.onTouchEvent( event );

        mScaleDetector.onTouchEvent( event );

        // During a pinch the pan code is skipped, so one gesture does not both zoom and drag.
        if( mScaleDetector.isInProgress() ) {
            return true;
        }

        int action = event.getAction();
        switch( action ) {
            case MotionEvent.ACTION_DOWN:

                mTouchDownX =event.getX();
                mTouchDownY=event.getY();

                // After a pinch, onScaleEnd has already set the base translation, so only later
                // presses take it from the current translation.
                if( firstTouch==true ) {
                    firstTouch=false;

                } else {
                    mTouchBackupX=mTouchX;
                    mTouchBackupY=mTouchY;
                }

                break;
            case MotionEvent.ACTION_MOVE:

                // Moves within 10 px of the press keep mode NONE, so a small tremor still counts
                // as a tap.
                if( Math.abs(mTouchDownX-event.getX())> 10 ||  Math.abs(mTouchDownY-event.getY()) > 10 )
                    mode = MAP_MODE_PAN;

                if( mode==MAP_MODE_PAN ) {
                    float currentX= event.getX();
                    float currentY= event.getY();

                    float aX=currentX-mTouchDownX;
                    float aY=currentY-mTouchDownY;

                    // The translation is applied before scaling, so a screen delta is divided by
                    // the zoom; e.g. at zoom 4 a 40 px drag moves the translation 10 units and the
                    // picture 40 px.
                    aY=aY/mScaleFactor;
                    aX=aX/mScaleFactor;

                    mTouchX=mTouchBackupX+aX;
                    mTouchY=mTouchBackupY+aY;

                    if( !firstTouch )
                        CalculateMatrix( true );
                }

                break;
            case MotionEvent.ACTION_UP:

                // Only a lift with no pan or zoom is a tap.
                if( mode==MAP_MODE_NONE) {
                    int  index=0;
                    int cX=0;
                    int cY=0;
                    boolean hitPoint=false;

                    for (index = 0; index < holeDataList.size()&& hitPoint==false; index++) {

                        float[] points = {holeDataList.get(index).canvasX, holeDataList.get(index).canvasY };

                        // Maps the stored canvas position to screen pixels through the current pan
                        // and zoom.
                        mMatrix.mapPoints( points);

                        cX = (int) points[0];
                        cY = (int) points[1];

                        // Half-width of the hit box in screen pixels: twice the on-screen radius,
                        // but never under 50 px.
                        float zoomFactor=mRadius*mScaleFactor*2;

                        // ensure clickable even after zooming in
                        zoomFactor=Math.max(zoomFactor,50);

                        if( event.getX() < cX + zoomFactor  &&  event.getX() > cX - zoomFactor && event.getY() < cY + zoomFactor  &&  event.getY() > cY - zoomFactor   ) {

                            hitPoint=true;
                        }

                    }
                    // The loop increments once more after a hit, so index-1 is the hole that was
                    // hit; the first hole in list order whose box contains the tap wins. Without a
                    // hit this value is not used.
                    index=index-1;

                    if( hitPoint ) {

                        // multiple hole tagging
                        if( multiSelect ) {
                            holeDataList.get(index).selected=!holeDataList.get(index).selected;
                        }
                        else if( mode==MAP_MODE_NONE ) {

                            // Returns the hole and its first deck to the caller; the context must
                            // be an Activity and the hole needs at least one deck.
                            Intent returnIntent = new Intent();

                            returnIntent.putExtra("siteId",holeDataList.get(index).siteId);
                            returnIntent.putExtra("patternNo",holeDataList.get(index).patternNo);
                            returnIntent.putExtra("holeNo",holeDataList.get(index).holeNo);
                            returnIntent.putExtra("holeState",holeDataList.get(index).holeState);
                            returnIntent.putExtra("noDecks",holeDataList.get(index).decks.size());
                            returnIntent.putExtra("surveyWaterDepth",holeDataList.get(index).surveyWaterDepth);
                            returnIntent.putExtra("surveyTemperature",holeDataList.get(index).surveyTemperature);

                            returnIntent.putExtra("columnWeight",holeDataList.get(index).decks.get(0).columnWeight);
                            returnIntent.putExtra("adjColumnWeight",holeDataList.get(index).decks.get(0).adjColumnWeight);
                            returnIntent.putExtra("columnHeight",holeDataList.get(index).decks.get(0).columnHeight);
                            returnIntent.putExtra("deckingHeight",holeDataList.get(index).decks.get(0).deckingHeight);
                            returnIntent.putExtra("productType",holeDataList.get(index).decks.get(0).productType);
                            returnIntent.putExtra("stemmingType",holeDataList.get(index).decks.get(0).deckingType);
                            returnIntent.putExtra("density",holeDataList.get(index).decks.get(0).density);
                            returnIntent.putExtra("adjDepth",holeDataList.get(index).decks.get(0).adjDepth);
                            returnIntent.putExtra("adjStemming",holeDataList.get(index).decks.get(0).adjStemming);
                            returnIntent.putExtra("startDepth",holeDataList.get(index).decks.get(0).startDepth);

                            Activity activityHost = (Activity) this.getContext();
                            activityHost.setResult(Activity.RESULT_OK, returnIntent);
                            activityHost.finish(); // Closing Activity here

                        }

                    }
                }

                // Every lift ends the gesture, so the next press starts from NONE.
                mode=MAP_MODE_NONE;

                break;
        }

        return true;
    }
    /**
     * Builds mMatrix as a translate by (mTouchX, mTouchY) and then a scale about the view centre,
     * so a canvas point p shows at (p + t - c) * s + c; e.g. p 300, t 200, c 500 and s 4 give 500.
     * Passing true also redraws.
     */
    void CalculateMatrix(boolean invalidate) {

        float focusX = getWidth() / 2f;
        float focusY = getHeight() / 2f;
        mMatrix.reset();

        mMatrix.preTranslate( mTouchX, mTouchY );
        mMatrix.postScale( mScaleFactor, mScaleFactor,
                focusX,  focusY );

        if( invalidate )
            invalidate();
    }
    @Override
    public boolean onLongClick( View view ) {

        // The toggle is ignored if the long press happens during a pan or zoom. Leaving
        // multi-select clears all selections, and the lift of the finger that left it is no tap.
        if( mode==MAP_MODE_NONE) {

            multiSelect= !multiSelect;
            if( !multiSelect )
                mode = MAP_MODE_PAN;
        }
        // Runs whenever multi-select is off, including after a long press during a pan, which
        // cannot toggle the mode.
        if( !multiSelect ) {
            for (int i = 0; i < holeDataList.size(); i++) {
                holeDataList.get(i).selected=false;
            }
        }

        return false;
    }

    public Boolean  getMultiSelect() {
        return multiSelect;
    }

    /**
     * Sums the first deck's columnWeight over the selected holes and gives 0 when none are
     * selected; every selected hole needs at least one deck.
     */
    public Integer  getWeightSelected() {

        Integer weight=0;

        for (int i = 0; i < holeDataList.size(); i++) {
            if( holeDataList.get(i).selected==true ) {
                weight=weight+holeDataList.get(i).decks.get(0).columnWeight;
            }
        }

        return weight;
    }

    // we have a hole or holes selected from the map
    public Integer  getNoHolesSelected() {

        // Counts selection flags, which persist until multi-select is switched off.
        Integer noHoles=0;

        for (int i = 0; i < holeDataList.size(); i++) {
            if( holeDataList.get(i).selected==true ) {
                noHoles=noHoles+1;
            }
        }

        return noHoles;
    }

}
