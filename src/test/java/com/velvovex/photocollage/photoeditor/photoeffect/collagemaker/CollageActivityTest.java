/*
 * Drives CollageActivity from a real media store query through to the saved file. pick writes
 * three solid photos into a temporary folder and hands the folder to Start.host so
 * MediaStoreProvider indexes them. It then reads their ids back in modification order: red, green,
 * blue. The tests sample pixels at cell centres of the collage bitmap with
 * NextSaveTest.assertNear, which tolerates JPEG noise. They check the grid and scrapbook layouts,
 * then follow the Save and Next buttons to the activities they start.
 */
package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Index i is photo i, so red is the oldest file and comes first in the query.
     */
    static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};

    /** Three solid photos in the media store; returns CollageActivity's intent for them. */
    Intent pick(boolean scrapBook) throws IOException {
        for (int i = 0; i < COLOURS.length; i++) {
            Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLOURS[i]);
            try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "photo" + i + ".jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            // Rising timestamps of 1,000,000, 2,000,000 and 3,000,000 ms fix the date_modified
            // order; files written in one burst could otherwise share a time.
            new File(folder.getRoot(), "photo" + i + ".jpg").setLastModified(1_000_000L * (i + 1));
        }
        // The files are written first so they are in the folder when the media store is set up
        // over it.
        Start.host(folder.getRoot());
        // Exactly three rows are expected; a fourth would overflow the array with
        // ArrayIndexOutOfBoundsException.
        long[] ids = new long[3];
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, "date_modified")) {
            for (int i = 0; cursor.moveToNext(); i++) {
                ids[i] = cursor.getLong(0);
            }
        }
        // All orientations are zero, so no photo is turned.
        return new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
                .putExtra("photo_id_list", ids)
                .putExtra("photo_orientation_list", new int[3])
                .putExtra("is_scrap_book", scrapBook);
    }

    @Test
    public void collageIsAGridAndSaveOrNextWriteIt() throws IOException {
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, pick(false)).setup().get();
        Bitmap collage = activity.collage;
        // SIZE is the collage's side; with two columns and two rows, cell centres lie at half/2
        // and half + half/2, for example 250 and 750 if SIZE were 1000.
        int half = CollageActivity.SIZE / 2;
        // Two columns, two rows: photos in the order picked, the fourth cell empty.
        NextSaveTest.assertNear(Color.RED, collage.getPixel(half / 2, half / 2));
        NextSaveTest.assertNear(Color.GREEN, collage.getPixel(half + half / 2, half / 2));
        NextSaveTest.assertNear(Color.BLUE, collage.getPixel(half / 2, half + half / 2));
        NextSaveTest.assertNear(Color.WHITE, collage.getPixel(half + half / 2, half + half / 2));
        // x = half lies on the line between the two top cells and is white, so the cells are
        // separated by a white gap.
        NextSaveTest.assertNear(Color.WHITE, collage.getPixel(half, half / 2));

        // Save writes the collage under AppConstants.SAVE_FOLDER on external storage and opens
        // PreviewActivity with the file's path.
        activity.findViewById(R.id.btnSave).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getStringExtra(AppConstants.EXTRA_IMAGE_PATH));
        assertEquals(new File(Environment.getExternalStorageDirectory() + AppConstants.SAVE_FOLDER), saved.getParentFile());
        assertTrue(saved.length() > 0);
        // Next also writes a file and passes its path to Next_Save.
        activity.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Next_Save.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(next.getStringExtra(AppConstants.EXTRA_IMAGE_PATH)).isFile());
    }

    @Test
    public void scrapBookScattersThePhotosOverAPlainBackground() throws IOException {
        Bitmap collage = Robolectric.buildActivity(CollageActivity.class, pick(true)).setup().get().collage;
        int half = CollageActivity.SIZE / 2;
        // In scrapbook mode, only red and blue are pinned to these spots; the test does not fix
        // where green lands.
        NextSaveTest.assertNear(Color.RED, collage.getPixel(half / 2, half / 2));
        NextSaveTest.assertNear(Color.BLUE, collage.getPixel(half / 2, half + half / 2));
        // The corner and the empty lower-right area both show the plain beige background.
        NextSaveTest.assertNear(Color.rgb(245, 233, 210), collage.getPixel(2, 2));
        NextSaveTest.assertNear(Color.rgb(245, 233, 210), collage.getPixel(half + half / 2, half + half / 2));
    }
}
