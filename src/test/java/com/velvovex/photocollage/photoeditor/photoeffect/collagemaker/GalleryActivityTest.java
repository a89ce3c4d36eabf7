/*
 * Walks GalleryActivity through album browsing and photo picking on five generated JPEGs. open
 * builds two folders in a temporary root, indexes them through Start.host, grants storage read
 * access and starts the activity. The grid first lists albums; a tap on an album swaps in its
 * photos, and taps on photos add them to the selected strip. cell idles the main looper before
 * reading a grid child, so pending main-thread work such as layout is done first. tap goes through
 * performItemClick, the same route a user's tap takes.
 */
package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can delete a file after the activity has loaded it.
     */
    private final File[] photos = new File[5];

    /**
     * Trips holds p0..p2 and Pets p3, p4, each a solid colour; p4 (the newest, 60x30) is marked
     * in its EXIF as turned by 90 degrees.
     */
    private GalleryActivity open(boolean scrapBook) throws Exception {
        File root = tmp.newFolder("photos");
        // Colour i belongs to photo p i: Trips gets red, green and blue; Pets gets yellow and
        // cyan.
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN};
        for (int i = 0; i < 5; i++) {
            File dir = new File(root, i < 3 ? "Trips" : "Pets");
            dir.mkdirs();
            photos[i] = new File(dir, "p" + i + ".jpg");
            // p4 alone is 60x30 and the others are 40x30, so a thumbnail's width and height show
            // whether a turn was applied.
            Bitmap bitmap = Bitmap.createBitmap(i == 4 ? 60 : 40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(photos[i])) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        ExifInterface exif = new ExifInterface(photos[4].getPath());
        // EXIF orientation 6 means the picture must be rotated 90 degrees clockwise to be upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        for (int i = 0; i < 5; i++) {
            // One minute apart, with p0 oldest and p4 newest, which fixes each album's cover and
            // the order of photos within an album.
            photos[i].setLastModified(1_600_000_000_000L + i * 60_000L);
        }
        Start.host(root);
        // Granted before setup, so the activity has read access from its first start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, GalleryActivity.class).putExtra(MainActivity.EXTRA_SCRAP_BOOK, scrapBook);
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    private static View cell(GalleryActivity a, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.gridView.getChildAt(position);
    }

    private static void tap(GalleryActivity a, int position) {
        a.gridView.performItemClick(cell(a, position), position, position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Bitmap thumb(View cell) {
        return ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.imgThumb)).getDrawable()).getBitmap();
    }

    @Test
    public void picksPhotosFromAlbumsAndOpensCollage() throws Exception {
        GalleryActivity a = open(true);
        assertEquals(2, a.gridView.getCount());
        assertEquals("Pets", text(cell(a, 0), R.id.tvAlbumName));
        assertEquals("2", text(cell(a, 0), R.id.tvAlbumCount));
        assertEquals("3", text(cell(a, 1), R.id.tvAlbumCount));
        // Covers are the newest photos: p4 turned upright, and blue p2.
        assertEquals(30, thumb(cell(a, 0)).getWidth());
        assertEquals(60, thumb(cell(a, 0)).getHeight());
        assertTrue(Color.blue(thumb(cell(a, 1)).getPixel(5, 5)) > 200);

        // Opening Trips replaces the album list with its three photos in the same grid.
        tap(a, 1);
        assertEquals(3, a.gridView.getCount());
        View badge = cell(a, 0).findViewById(R.id.tvSelectedItemCount);
        assertEquals(View.GONE, badge.getVisibility());
        // Tapping one photo twice picks it twice; its badge counts the picks.
        tap(a, 0);
        tap(a, 0);
        tap(a, 1);
        // Three picks, cell 0 twice and cell 1 once, shown against the limit of 9.
        assertEquals(3, a.selectedContainer.getChildCount());
        assertEquals("(3/9)", a.countText.getText().toString());
        badge = cell(a, 0).findViewById(R.id.tvSelectedItemCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The second pick of cell 0 sets its badge to 2.
        assertEquals("2", text(cell(a, 0), R.id.tvSelectedItemCount));

        // imgeDel on a strip item removes that pick and lowers the badge of its photo; the strip's
        // first child is the earliest remaining pick.
        a.selectedContainer.getChildAt(0).findViewById(R.id.imgeDel).performClick();
        assertEquals("(2/9)", a.countText.getText().toString());
        assertEquals("1", text(cell(a, 0), R.id.tvSelectedItemCount));
        a.selectedContainer.getChildAt(0).findViewById(R.id.imgeDel).performClick();
        assertEquals(View.GONE, cell(a, 0).findViewById(R.id.tvSelectedItemCount).getVisibility());
        assertEquals(1, a.selectedContainer.getChildCount());

        // Back to the album list; the one remaining Trips pick, cell 1, is kept.
        a.findViewById(R.id.btnbackMain).performClick();
        // Opens Pets; its cell 0 is p4, the newest photo and the album's cover.
        tap(a, 0);
        // With one pick kept, eight taps reach the limit of 9; the ninth is refused with the
        // max-count toast.
        for (int i = 0; i < 9; i++) {
            tap(a, 0);
        }
        assertEquals(9, a.selectedContainer.getChildCount());
        assertEquals(String.format(a.getString(R.string.strMaxPhotoCount), 9), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.llBtnNext).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), next.getComponent().getClassName());
        long[] ids = next.getLongArrayExtra("photo_id_list");
        assertEquals(9, ids.length);
        // Picks go out in the order made: Trips photo index 1 first, then the Pets cover eight
        // times.
        assertEquals((long) a.albums.get(1).photoIds.get(1), ids[0]);
        assertEquals((long) a.albums.get(0).coverId, ids[8]);
        // Each of p4's eight copies carries 90 from its EXIF tag; the Trips photo carries 0.
        assertArrayEquals(new int[]{0, 90, 90, 90, 90, 90, 90, 90, 90}, next.getIntArrayExtra("photo_orientation_list"));
        assertTrue(next.getBooleanExtra("is_scrap_book", false));
    }

    @Test
    public void refusesEmptyOrMissingPicksAndGoesBack() throws Exception {
        GalleryActivity a = open(false);
        // Next with nothing picked shows the minimum-count toast and starts nothing.
        a.findViewById(R.id.llBtnNext).performClick();
        assertEquals(a.getString(R.string.strMinPhotoCount), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Opens Trips, whose cells run newest first, so cell 2 is p0, the file deleted next.
        tap(a, 1);
        assertTrue(photos[0].delete());
        // The file is checked at tap time: a missing one gives the not-available toast and adds
        // nothing.
        tap(a, 2);
        assertEquals(a.getString(R.string.strImageNotAvailable), ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.selectedContainer.getChildCount());

        // Back inside an album returns to the two-album list without finishing; back from the list
        // finishes the activity.
        a.onBackPressed();
        assertEquals(2, a.gridView.getCount());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
