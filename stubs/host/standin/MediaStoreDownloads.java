/*
 * Stand-in for the host's MediaStore provider, which Robolectric does not register (see README).
 * It keeps the Downloads collection: it lists, inserts and opens files, which it keeps in the
 * device's Downloads folder. Like MediaStore, it ends a relative path with "/".
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreDownloads extends ContentProvider {

    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH};

    private final List<Object[]> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Rows whose columns equal the selection's arguments, for selections of the form "a=? AND b=?". */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection and sort order are ignored: rows come with all four columns in insertion
        // order, unlike MediaStore, which honors both.
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : rows) {
            if (matches(row, selection, selectionArgs) && (uri.getPathSegments().size() < 3 || row[0].equals(ContentUris.parseId(uri)))) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    private static boolean matches(Object[] row, String selection, String[] selectionArgs) {
        if (selection == null) {
            return true;
        }
        String[] terms = selection.split(" AND ");
        for (int i = 0; i < terms.length; i++) {
            String column = terms[i].replace("=?", "").trim();
            for (int c = 0; c < COLUMNS.length; c++) {
                if (COLUMNS[c].equals(column) && !String.valueOf(row[c]).equals(selectionArgs[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = rows.size() + 1;
        String path = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        rows.add(new Object[]{id, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME),
                values.getAsString(MediaStore.MediaColumns.MIME_TYPE), path.endsWith("/") ? path : path + "/"});
        return ContentUris.withAppendedId(uri, id);
    }

    /** The file that holds the row's content. */
    public synchronized File file(Uri uri) {
        for (Object[] row : rows) {
            if (row[0].equals(ContentUris.parseId(uri))) {
                File folder = Environment.getExternalStoragePublicDirectory((String) row[3]);
                folder.mkdirs();
                return new File(folder, (String) row[1]);
            }
        }
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(uri);
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Always null here; MediaStore gives the item's MIME type.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing and returns 0; MediaStore deletes the matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and returns 0; MediaStore updates the matching rows.
        return 0;
    }
}
