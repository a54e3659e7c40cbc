/*
 * Lists a site's patterns and, from each row's button, builds a PDF report for that pattern, saves
 * it to Downloads and opens it in a viewer. getView binds one pattern record to a row and wires
 * its PDF button to generatePDF, which loads the pattern's holes from the database. generatePDF
 * then draws a map page and paged hole tables. The map page goes through drawMapView, which
 * projects each hole's latitude and longitude with mapLatLngToGXY and then fits the result to the
 * page with GXY2Canvas. The unit setting is read once, when the adapter is built, so a new adapter
 * is needed for a changed setting to show.
 */
package com.syvavel.android.driverapp;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PatternListAdapter extends ArrayAdapter<DbPatternRecord> {

    /**
     * PageInfo takes sizes in PostScript points at 72 to the inch, and the footer positions below
     * are computed from the height: the separator line sits at 842 - 50 = 792 and the footer text
     * at 802.
     */
    static final int PDF_PAGE_WIDTH = 595;  // A4, in points
    static final int PDF_PAGE_HEIGHT = 842;
    static final int PDF_PAGE_BORDER = 20;
    /**
     * The table starts at y=150 and each row adds 15, so 40 rows end at 150 + 600 = 750, which
     * stays above the footer separator at 792.
     */
    static final int ROWS_PER_PAGE = 40;

    private List<DbPatternRecord> patterns = new ArrayList<>();
    private Boolean isMetric = false;
    private Context mContext;
    /**
     * Both bitmaps are rewritten on every generatePDF call and used only while that call draws its
     * pages.
     */
    Bitmap bmp, scaledbmp;

    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * The same list object is handed to the ArrayAdapter and kept in patterns, so getCount from
     * the superclass and the lookups in getView index the same data.
     */
    public PatternListAdapter(Context context, ArrayList<DbPatternRecord> list) {
        super(context, 0, list);
        mContext = context;
        patterns = list;
        isMetric = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext()).getBoolean("metric", false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused and only re-bound below; a new one is inflated without
        // attaching it, because the ListView attaches the returned view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_patternlist, parent, false);
        }
        // The position is zero-based into patterns; a header view added to the ListView is not
        // counted here.
        DbPatternRecord currentPattern = patterns.get(position);
        TextView textViewPatternNo = convertView.findViewById(R.id.tvPatternlListPatternNo);
        TextView textViewSiteDescription = convertView.findViewById(R.id.tvPatternlListSiteDescription);
        TextView textViewWeight = convertView.findViewById(R.id.tvPatternlListWeight);
        TextView textViewNoHoles = convertView.findViewById(R.id.tvPatternlListNoHoles);
        Button buttonPdf = convertView.findViewById(R.id.buttonPatternListPdf);

        textViewPatternNo.setText(currentPattern.patternNo);
        textViewSiteDescription.setText(currentPattern.siteName);
        // The stored weight is scaled by the unit factor for the current setting and rounded to a
        // whole number. For example, a scaled value of 1234.6 shows as 1235.
        textViewWeight.setText((Long.valueOf(Math.round((currentPattern.weight * Units.massOutputFactor(isMetric)))).toString()));
        // noHoles is printed with toString, so it must not be null.
        textViewNoHoles.setText(currentPattern.noHoles.toString());
        // add the click listener
        buttonPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh listener is set on each bind, so a recycled row's button always reports
                // the pattern now shown in that row rather than an earlier one.
                generatePDF(currentPattern);
            }
        });

        return convertView;
    }

    private void generatePDF(DbPatternRecord currentPattern) {
        // Resulting pdf is stored in the Downloads folder

        // prepare list of all holes in this pattern
        DbPatternDataAdapter adapterPattern = new DbPatternDataAdapter();
        adapterPattern.open();
        // Holes are read fresh from the database on each button press, so the report reflects the
        // current stored state.
        ArrayList<DbHoleRecord> holeList = adapterPattern.getHoles(currentPattern.siteId, currentPattern.patternNo);
        adapterPattern.close();

        PdfDocument pdfDocument = new PdfDocument();

        // get logo image
        bmp = BitmapFactory.decodeResource(HomeActivity.getAppContext().getResources(), R.drawable.untitled);
        // The logo is drawn at (20,20), so at 198 by 85 points it covers the top-left corner of
        // the page as far as (218,105).
        scaledbmp = BITMAP_RESIZER(bmp, 198, 85);

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A single timestamp is taken before the loop, so every page of one report shows the same
        // time.
        String pdfTimestamp = dateFormat.format(date);

        // first page holds the map, the following pages the hole table
        Integer totalPages = ((holeList.size() + ROWS_PER_PAGE - 1) / ROWS_PER_PAGE) + 1;
        // Page 1 is always the map and each further page holds up to 40 table rows: 85 holes give
        // (85 + 39) / 40 = 3 table pages, so 4 pages in all, holding 40, 40 and 5 rows. With no
        // holes, only the map page is produced.
        for (Integer pageNo = 1; pageNo <= totalPages; pageNo++) {
            // rows on table will obviously need to be printed on separate pages

            // create a page description (pageInfo) - A4 paper, 72 points to an inch
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(PDF_PAGE_WIDTH, PDF_PAGE_HEIGHT, pageNo).create();
            // start a page (page)
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            Paint paintTitle = new Paint();
            Paint paintBorder = new Paint();
            // add page content
            Canvas canvas = page.getCanvas();

            // add a logo and header text
            if(bmp != null) {
                canvas.drawBitmap(scaledbmp, 20, 20, null);
            }

            // add heading info (pattern name and site name)
            paintTitle.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            paintTitle.setColor(ContextCompat.getColor(getContext(), R.color.black));
            paintTitle.setTextAlign(Paint.Align.CENTER);
            paintTitle.setTextSize(30);
            paintTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The pattern title and site name are centred at x=380, to the right of the logo.
            canvas.drawText(currentPattern.patternNo, 380, 50, paintTitle);
            paintTitle.setTextSize(15);
            paintTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            canvas.drawText(currentPattern.siteName, 380, 65, paintTitle);

            if(pageNo == 1) {
                // draw map of collar locations from gps
                drawMapView(canvas, holeList);
            }
            else {
                // column positions
                Integer xHoleNoCol = 20;
                Integer xDateCol = 60;
                Integer xProductCol = 170;
                Integer xNoLoadsCol = 270;
                Integer xLoadedCol = 320;
                Integer xDesignCol = 360;
                Integer xCommentCol = 400;
                // The header baseline is at y=150. Each row adds 15 before it is drawn, so the
                // first row lands at 165.
                Integer yRow = 150;
                // draw the heading on subsequent pages
                paintTitle.setTextSize(10);
                paintTitle.setTextAlign(Paint.Align.LEFT);
                paintTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                canvas.drawText("Hole No", xHoleNoCol, yRow, paintTitle);
                canvas.drawText("Date/Time", xDateCol, yRow, paintTitle);
                canvas.drawText("Product", xProductCol, yRow, paintTitle);
                canvas.drawText("No Loads", xNoLoadsCol, yRow, paintTitle);
                canvas.drawText("Loaded", xLoadedCol, yRow, paintTitle);
                canvas.drawText("Design", xDesignCol, yRow, paintTitle);
                canvas.drawText("Notes", xCommentCol, yRow, paintTitle);
                paintTitle.setTextAlign(Paint.Align.LEFT);
                paintTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // start populating table on PDF
                Integer pdfRowNo = 0;
                // Page 2 starts at hole index 0, page 3 at index 40, and so on. The loop stops at
                // whichever comes first: the end of the list or 40 rows.
                for (Integer holeRecordIndex = (pageNo - 2) * ROWS_PER_PAGE; ((holeRecordIndex < holeList.size()) && (pdfRowNo < ROWS_PER_PAGE)); holeRecordIndex++, pdfRowNo++) {
                    // print each hole details to a row
                    yRow += 15;
                    canvas.drawText(holeList.get(holeRecordIndex).holeNo, xHoleNoCol, yRow, paintTitle);
                    // An empty dateTime marks a hole as not loaded. Such a row shows "Not Loaded"
                    // in the date column and leaves the product, load count and loaded weight
                    // columns blank.
                    if (!holeList.get(holeRecordIndex).dateTime.isEmpty()) {
                        canvas.drawText(holeList.get(holeRecordIndex).dateTime, xDateCol, yRow, paintTitle);
                        canvas.drawText(holeList.get(holeRecordIndex).productDescription, xProductCol, yRow, paintTitle);
                        canvas.drawText(holeList.get(holeRecordIndex).noLoads.toString(), xNoLoadsCol, yRow, paintTitle);
                        canvas.drawText(holeList.get(holeRecordIndex).loadedWeight.toString(), xLoadedCol, yRow, paintTitle);
                        canvas.drawText(holeList.get(holeRecordIndex).designWeight.toString(), xDesignCol, yRow, paintTitle);
                        canvas.drawText(holeList.get(holeRecordIndex).surveyNotes, xCommentCol, yRow, paintTitle);
                    } else {
                        canvas.drawText("Not Loaded", xDateCol, yRow, paintTitle);
                        canvas.drawText(holeList.get(holeRecordIndex).designWeight.toString(), xDesignCol, yRow, paintTitle);
                        canvas.drawText(holeList.get(holeRecordIndex).surveyNotes, xCommentCol, yRow, paintTitle);
                    }
                }
            }
            // draw a separator line above the footer
            paintBorder.setColor(ContextCompat.getColor(getContext(), R.color.black));
            // The separator line runs at y=792 across the page, with 20-point margins on both
            // sides.
            canvas.drawLine(20, PDF_PAGE_HEIGHT - 50, PDF_PAGE_WIDTH - 20, PDF_PAGE_HEIGHT - 50, paintBorder);
            // add timestamp at bottom left corner
            paintTitle.setTextAlign(Paint.Align.LEFT);
            paintTitle.setTextSize(10);
            paintTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            paintTitle.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(pdfTimestamp, 20, PDF_PAGE_HEIGHT - 40, paintTitle);
            paintTitle.setTextAlign(Paint.Align.CENTER);
            // The blaster name is read from a static field of SettingsActivity and centred at
            // x=297, about half the page width.
            canvas.drawText(SettingsActivity.blasterName, 297, PDF_PAGE_HEIGHT - 40, paintTitle);
            // add page number to bottom right
            paintTitle.setTextAlign(Paint.Align.RIGHT);
            // The page number is right-aligned to the margin and reads, for example, "2/4".
            canvas.drawText(pageNo.toString() + "/" + totalPages.toString(), PDF_PAGE_WIDTH - 20, PDF_PAGE_HEIGHT - 40, paintTitle);
            // finish our page
            pdfDocument.finishPage(page);
        }

        // \W removes every character that is not a letter, digit or underscore, while the joining
        // underscore stays. For example, site "North Pit" and pattern "P-12" give
        // NorthPit_P12.pdf.
        String fileName = (currentPattern.siteName + "_" + currentPattern.patternNo).replaceAll("\\W", "") + ".pdf";

        try {
            Uri existingFileUri = null, newFileUri;

            // check if file already exists in Downloads
            Uri collection = MediaStore.Files.getContentUri("external");
            // The query lists the rows under the Downloads relative path, and the loop below
            // reuses the first row whose display name matches exactly, case included.
            String selection = MediaStore.Downloads.RELATIVE_PATH + "=?";
            String[] selectionArgs = new String[] {Environment.DIRECTORY_DOWNLOADS + "/"};

            Cursor cursor = HomeActivity.getAppContext().getContentResolver().query(collection, null, selection, selectionArgs, null);
            if(cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)).equals(fileName)) {
                        // we have an old file to overwrite
                        Long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // The row id is appended to the same Files collection URI that was
                        // queried, which gives a URI that can be written to directly.
                        existingFileUri = ContentUris.withAppendedId(collection, id);
                        break;
                    }
                }
            }
            // The cursor is closed before anything is written.
            cursor.close();

            // continue on, write the file
            ContentResolver resolver = this.getContext().getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

            // Reusing the matching entry overwrites the earlier report instead of adding a second
            // Downloads entry for the same name.
            if(existingFileUri != null) {
                newFileUri = existingFileUri;
            } else {
                newFileUri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
            }

            // write the document content; "wt" truncates an earlier, longer file
            try (OutputStream out = resolver.openOutputStream(newFileUri, "wt")) {
                // The try-with-resources block closes the stream before the viewer is launched, so
                // the viewer reads a complete file.
                pdfDocument.writeTo(out);
            }

            // open the pdf in a viewer app
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The read grant lets the viewer app open this content URI without storage permission
            // of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(newFileUri, "application/pdf");

            try {
                this.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // The PDF has already been saved at this point; only opening it failed.
                Toast.makeText(HomeActivity.getAppContext(), HomeActivity.getAppContext().getResources().getString(R.string.pdfCreateErrorNoApp), Toast.LENGTH_LONG).show();
            }

        } catch (IOException e) {
            // Covers failures to open the output stream or to write the document; the user sees a
            // write-error toast.
            e.printStackTrace();
            Toast.makeText(HomeActivity.getAppContext(), HomeActivity.getAppContext().getResources().getString(R.string.pdfCreateErrorWrite), Toast.LENGTH_LONG).show();
        }
        // The document's pages are released once writing is done, and also after a caught
        // IOException.
        pdfDocument.close();
    }

    /**
     * Besides drawing the map, this stores each hole's page position in its canvasX and canvasY
     * fields. The bounding box starts at the first hole and widens to take in every other hole.
     * With no holes, all limits are zero and nothing is drawn.
     */
    private static void drawMapView(Canvas canvas, ArrayList<DbHoleRecord> holeList) {

        Paint paintMapHole = new Paint();
        double westLng, eastLng, northLat, southLat;

        if (holeList.size() > 0) {
            northLat = holeList.get(0).latitude;
            eastLng = holeList.get(0).longitude;
            southLat = holeList.get(0).latitude;
            westLng = holeList.get(0).longitude;

            for (int holeIndex = 0; holeIndex < holeList.size(); holeIndex++) {
                if(holeList.get(holeIndex).latitude > northLat) {
                    northLat = holeList.get(holeIndex).latitude;
                }
                if(holeList.get(holeIndex).latitude < southLat) {
                    southLat = holeList.get(holeIndex).latitude;
                }
                if(holeList.get(holeIndex).longitude > eastLng) {
                    eastLng = holeList.get(holeIndex).longitude;
                }
                if(holeList.get(holeIndex).longitude < westLng) {
                    westLng = holeList.get(holeIndex).longitude;
                }
            }
        } else {
            northLat = 0;
            eastLng = 0;
            southLat = 0;
            westLng = 0;
        }
        // describe northWest and southEast limits of pattern
        PatternSurfaceView.LatLng northWest = new PatternSurfaceView.LatLng(northLat, westLng);
        PatternSurfaceView.LatLng southEast = new PatternSurfaceView.LatLng(southLat, eastLng);

        // compute centre of map
        double centreLat = (northLat + southLat) / 2;
        // Both corners and every hole are projected with the same centre latitude, so they all
        // share one east-west scale factor.
        PatternSurfaceView.PointXY gxyNorthWest = mapLatLngToGXY(northWest, centreLat);
        PatternSurfaceView.PointXY gxySouthEast = mapLatLngToGXY(southEast, centreLat);

        // calculate canvas positions of holes
        for (Integer holeIndex = 0; holeIndex < holeList.size(); holeIndex++) {
            // Each hole goes through the same two steps as the corners: first a projection to GXY,
            // then the fit to the map area.
            PatternSurfaceView.LatLng holeLatLng = new PatternSurfaceView.LatLng(holeList.get(holeIndex).latitude, holeList.get(holeIndex).longitude);
            // convert lat lng to gxy
            PatternSurfaceView.PointXY holeGXY = mapLatLngToGXY(holeLatLng, centreLat);
            // convert gxy to canvas pixels
            PatternSurfaceView.PointXY holePixels = GXY2Canvas(holeGXY, gxyNorthWest, gxySouthEast);
            // save pixel locations
            holeList.get(holeIndex).canvasX = (int) holePixels.x;
            holeList.get(holeIndex).canvasY = (int) holePixels.y;
            // draw each hole
            paintMapHole.setColor(Color.BLACK);
            paintMapHole.setStyle(Paint.Style.STROKE);
            paintMapHole.setStrokeWidth(1);
            // A black outline of radius 5 is drawn first, then a fill of the same radius on top:
            // white for a loaded hole, grey when loadedWeight is 0.
            canvas.drawCircle(holeList.get(holeIndex).canvasX, holeList.get(holeIndex).canvasY, 5, paintMapHole);
            paintMapHole.setColor(Color.WHITE);
            if (holeList.get(holeIndex).loadedWeight == 0) {
                paintMapHole.setColor(Color.GRAY);
            }
            paintMapHole.setStyle(Paint.Style.FILL);
            canvas.drawCircle(holeList.get(holeIndex).canvasX, holeList.get(holeIndex).canvasY, 5, paintMapHole);
            paintMapHole.setColor(Color.BLACK);
            paintMapHole.setTextSize(4);
            paintMapHole.setTextAlign(Paint.Align.CENTER);
            // The hole number is printed in 4-point text, with its baseline 1.5 points below the
            // centre so that it sits roughly in the middle of the circle.
            canvas.drawText(holeList.get(holeIndex).holeNo, holeList.get(holeIndex).canvasX, holeList.get(holeIndex).canvasY + (2.5f) - 1, paintMapHole);
        }
    }

    /**
     * Uses an equirectangular projection, with x shrunk by the cosine of the centre latitude. R =
     * 6.371E10 tenths of a millimetre is 6371 km, so 0.001 degrees of latitude gives 1.745E-5 rad
     * times 6.371E10, about 1,111,949 units, which is about 111.2 m. The result is truncated to
     * whole units.
     */
    private static PatternSurfaceView.PointXY mapLatLngToGXY(PatternSurfaceView.LatLng position, double clat) {
        // returned X Y values are positive northwards and eastwards, in tenths of a millimeter,
        // where Radius is defined in tenths of a millimeter and latitude and longitude are in degrees.
        double earthRadius = 6.371E10;
        // This file's LatLng serves here only to hold the two angles in radians.
        LatLng usePosition = new LatLng(0, 0);
        usePosition.lat = position.lat * Math.PI / 180;
        usePosition.lng = position.lng * Math.PI / 180;
        PatternSurfaceView.PointXY outPosition = new PatternSurfaceView.PointXY(0, 0);
        outPosition.x = (long) (usePosition.lng * earthRadius * Math.cos(clat * Math.PI / 180));
        outPosition.y = (long) (usePosition.lat * earthRadius);
        return (outPosition);
    }

    /**
     * The map area spans x 25 to 570 and y 175 to 720, a square 545 points on each side, placed
     * below the logo and heading. The north-west corner maps to (25,175). For example, a pattern
     * 2000 units wide and 1000 tall gives a scale of min(545/2000, 545/1000) = 0.2725, so it fills
     * the full width and 272.5 points of height.
     */
    private static PatternSurfaceView.PointXY GXY2Canvas(PatternSurfaceView.PointXY inXY, PatternSurfaceView.PointXY nw, PatternSurfaceView.PointXY se) {
        // convert GXY co-ordinates to canvas Pixel Values
        // where canvasMin and canvasMax define the canvas (pixels, with Y axis positive downwards
        // and X axis positive to the right, at the upper left and lower right corners),
        // nw and se (north west and south east) are the map limits in GXY units
        PatternSurfaceView.PointXY outPoint = new PatternSurfaceView.PointXY(0, 0);
        PatternSurfaceView.PointXY canvasMin = new PatternSurfaceView.PointXY(0, 0);
        PatternSurfaceView.PointXY canvasMax = new PatternSurfaceView.PointXY(0, 0);
        PatternSurfaceView.PointXY ps = new PatternSurfaceView.PointXY(0, 0);
        PatternSurfaceView.PointXY psc = new PatternSurfaceView.PointXY(0, 0);
        // parameters defining the canvas
        canvasMin.x = 25;
        canvasMin.y = 135 + 40;
        canvasMax.x = PDF_PAGE_WIDTH - 25;
        canvasMax.y = 720;
        // Shift position to a (0,0) top left and moving south
        ps.x = inXY.x - nw.x;
        // GXY y grows northwards while page y grows downwards, hence the sign flip.
        ps.y = (inXY.y - nw.y) * (-1);
        // Scale canvas to the same coordinate system
        psc.x = canvasMax.x - canvasMin.x;
        psc.y = canvasMax.y - canvasMin.y;
        // The scale is the same for both directions, so the map keeps its proportions
        double scale = Math.min(Math.abs((double) psc.x / (se.x - nw.x)), Math.abs((double) psc.y / (se.y - nw.y)));
        // A single hole, or holes all at one position, span nothing; they go to the map area's
        // top-left corner.
        if (Double.isInfinite(scale)) {
            // When only one axis has zero span, such as a single east-west row of holes, that
            // axis's ratio is infinite and min picks the finite one. The fallback here is reached
            // only when both spans are zero.
            scale = 0;
        }
        // scale the limits
        outPoint.x = (long) (ps.x * scale + canvasMin.x);
        outPoint.y = (long) (ps.y * scale + canvasMin.y);
        return (outPoint);
    }

    // bitmap resizer
    public Bitmap BITMAP_RESIZER(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    /**
     * A mutable latitude and longitude pair; mapLatLngToGXY uses it to hold radians.
     */
    public static class LatLng {
        public double lat;
        public double lng;

        public LatLng(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

}
