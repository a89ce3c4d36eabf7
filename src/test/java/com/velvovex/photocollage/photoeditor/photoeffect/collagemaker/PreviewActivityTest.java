/*
 * Robolectric tests of PreviewActivity, each starting it through open(), which writes a blank 100
 * × 80 JPEG into the app's save folder on external storage and passes its path in the intent. The
 * tests then check the preview layout and title, the rate dialog across several launches, and the
 * three share buttons. Sharing to a named app runs off the main thread, so those tests pump the
 * main looper through nextStarted until a started intent appears, while the plain share starts its
 * chooser at once.
 */
package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    /**
     * JUnit gives each test a fresh folder and deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens a collage that CollageActivity has saved under SAVE_FOLDER. */
    PreviewActivity open() throws IOException {
        // newFolder throws if "photos" already exists, so open() can run only once per test.
        Start.host(folder.newFolder("photos"));
        // Plain string concatenation: SAVE_FOLDER has to begin with a separator, or it would be
        // glued onto the storage folder's own name.
        File image = new File(Environment.getExternalStorageDirectory() + AppConstants.SAVE_FOLDER, "collage.jpg");
        // The folder does not exist yet in a fresh test environment, and without mkdirs the stream
        // below would fail.
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The 100 px width checked by later tests comes from this bitmap; its pixels are left
            // blank.
            Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra(AppConstants.EXTRA_IMAGE_PATH, image.getAbsolutePath());
        // setup() takes the activity through create, start and resume, so its layout is filled and
        // visible when the test looks at it.
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the activity has started something, as the async share does. */
    static Intent nextStarted(PreviewActivity activity) throws InterruptedException {
        // At most 500 rounds of about 10 ms each, so a share that never starts anything gives up
        // after about five seconds and returns null. peek does not take the intent off the queue,
        // so getNextStartedActivity below still returns it.
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            // Runs the tasks posted to the main thread; the sleep gives background work time to
            // post its result.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheImageTitleAndFolderAndHidesTheEmptyPager() throws IOException {
        PreviewActivity activity = open();
        // 100 px wide on a 320 px screen: scaled to fit 320 × 300, keeping its shape.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imPreview)).getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        // Worked: 320 / 100 scales by 3.2, so the height becomes 80 × 3.2 = 256, which is under
        // 300, so the width is what limits the size.
        assertEquals(256, shown.getHeight());
        TextView title = activity.getSupportActionBar().getCustomView().findViewById(R.id.txtActionbar);
        assertEquals(activity.getString(R.string.strFlow), title.getText().toString());
        assertEquals(activity.getString(R.string.strFolder) + AppConstants.SAVE_FOLDER,
                ((TextView) activity.findViewById(R.id.tvPathSave)).getText().toString());
        // INVISIBLE, not GONE: these views keep their room in the layout while hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.viewpagerImagePreview).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.indicatorPreview).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.includeMain).getVisibility());
        // The up arrow goes back, as the system Back does.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogPositiveOpensTheStoreForGoodNegativeAsksAgain() throws IOException {
        open();
        // The first launch shows the rate dialog, which is the latest dialog Robolectric has
        // recorded.
        MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
        rate.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(rate.isShowing());
        // A second launch, with no image path in its intent, shows the dialog again, so Negative
        // only closes it.
        PreviewActivity again = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        rate = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getActionButton(DialogAction.POSITIVE).performClick();
        // Positive opens the store page for the app's own package.
        assertEquals(Uri.parse("market://details?id=" + again.getPackageName()), shadowOf(again).getNextStartedActivity().getData());
        assertFalse(rate.isShowing());
        Robolectric.buildActivity(PreviewActivity.class).setup();
        // A third launch shows no new dialog: the latest is still the one answered with Positive,
        // so that answer outlives the activity.
        assertEquals(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void facebookGetsTheImageThroughTheMediaStoreWithProgressMeanwhile() throws Exception {
        // Registering a launcher activity for the package makes the package manager see that app
        // as installed.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.Main");
        packages.addActivityIfNotPresent(facebook);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(facebook, launcher);
        PreviewActivity activity = open();

        activity.findViewById(R.id.btnShareFace).performClick();
        // One idle runs what the click posted; the activity's progressDialog field is null by now,
        // so the dialog itself is checked at the end through ShadowDialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.progressDialog);
        Intent share = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image went through the media store, so the Uri has the media authority, not the
        // app's FileProvider as in the plain share.
        assertEquals("media", stream.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            // Reading the Uri back gives the 100 px wide image written by open().
            assertEquals(100, BitmapFactory.decodeStream(in).getWidth());
        }
        // The progress was shown, and is gone.
        assertFalse(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get().isShowing());
    }

    @Test
    public void missingInstagramOpensItsStorePageAndPlainShareUsesAChooser() throws Exception {
        // Nothing is registered for the target package in this test, so the app counts as missing.
        PreviewActivity activity = open();
        activity.findViewById(R.id.btnShareInsta).performClick();
        // This share runs off the main thread, so the store intent has to be waited for.
        Intent store = nextStarted(activity);
        assertEquals(Uri.parse("market://details?id=com.instagram.android"), store.getData());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        activity.findViewById(R.id.btnShare).performClick();
        // Unlike the named shares, the chooser is started at once, without pumping the looper.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // A content Uri from the app's FileProvider: current Android refuses a file Uri here.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals(100, BitmapFactory.decodeStream(in).getWidth());
        }
        assertNotNull(send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
