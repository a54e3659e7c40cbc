/*
 * Fills site 7 with 45 holes of pattern P-12, opens the pattern list from the home screen and
 * presses the first pattern row's PDF button twice. A content provider registered under the
 * MediaStore authority receives the file, so each press can be checked by querying it. After each
 * press there must be exactly one file, NorthPit_P12.pdf in Download/. The view intent must also
 * point at a PDF whose page tree counts three pages.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.MediaStoreDownloads;

@RunWith(RobolectricTestRunner.class)
public class PatternReportTest {

    @Test
    public void thePdfButtonWritesThePatternsReportOnceAndOpensIt() throws Exception {
        TestData.freshInstall();
        MediaStoreDownloads downloads = Robolectric.setupContentProvider(MediaStoreDownloads.class, MediaStore.AUTHORITY);
        HomeActivity home = TestData.home().get();
        for (int i = 1; i <= 45; i++) {
            TestData.addHole(7, "P-12", String.valueOf(i), -32.0 - i * 0.0001, 116.0 + (i % 5) * 0.0001);
        }
        home.findViewById(R.id.buttonHomePatternList).performClick();
        PatternListActivity list = TestData.open(home, PatternListActivity.class).get();
        ListView rows = list.findViewById(R.id.pattern_list);

        for (int press = 1; press <= 2; press++) {
            // Row 1 is the first pattern, since the list's adapter has one row more than there are
            // patterns.
            rows.getAdapter().getView(1, null, rows).findViewById(R.id.buttonPatternListPdf).performClick();
            Cursor files = list.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null);
            assertEquals(1, files.getCount());
            files.moveToFirst();
            // The hyphen of P-12 is left out of the file name, and the second press reuses the
            // same entry instead of adding another.
            assertEquals("NorthPit_P12.pdf", files.getString(files.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals("Download/", files.getString(files.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH)));
            files.close();

            Intent view = shadowOf(list).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("application/pdf", view.getType());
            File pdf = downloads.file(view.getData());
            String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII);
            assertTrue(text.startsWith("%PDF-"));
            assertTrue(text.contains("/Count 3 "));
            // Splitting on "/Type /Page /" counts the page objects; the count must agree with the
            // /Count of 3 in the page tree.
            assertEquals(3, text.split("/Type /Page /").length - 1);
        }
    }
}
