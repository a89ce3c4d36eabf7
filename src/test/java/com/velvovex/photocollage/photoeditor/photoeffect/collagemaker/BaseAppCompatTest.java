/*
 * Robolectric checks of BaseAppCompat's shared helpers, run on a bare BaseAppCompat: pixel
 * rounding, folder creation, share and website intents, and the progress dialog. helpersRules
 * needs Start.host for mounted storage and the FileProvider reset. The progress test shows that
 * showProgress works through the main looper, so the test idles the looper before each check.
 */
package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The rules of BaseAppCompat's helpers that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseAppCompatTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void helpersRules() throws Exception {
        Start.host(folder.getRoot());
        BaseAppCompat activity = Robolectric.buildActivity(BaseAppCompat.class).setup().get();
        // Sizes round up, so any positive size is at least one pixel.
        assertEquals(1, activity.dpToPx(0.2f));
        // The path is taken relative to the external storage root, so "/a/b" becomes a/b under it.
        activity.ensureDirectory("/a/b");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "a/b").isDirectory());

        // The MIME type comes from the extension; an unknown one leaves it unset.
        activity.shareFile(new File(Environment.getExternalStorageDirectory(), "x.png").getPath(), "subject", "text");
        // shareFile starts a chooser; the ACTION_SEND intent is carried in the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        activity.shareFile(new File(Environment.getExternalStorageDirectory(), "x.unknownext").getPath(), "subject", "text");
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(send.getType());
        assertEquals("subject", send.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.openWebsite("example.org");
        assertEquals("http://example.org", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void showProgressTogglesAndHideProgressDismisses() {
        BaseAppCompat activity = Robolectric.buildActivity(BaseAppCompat.class).setup().get();
        activity.showProgress();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog shown = activity.progressDialog;
        assertTrue(shown.isShowing());
        // A second call while the dialog shows dismisses it and clears the field, so showProgress
        // acts as a toggle.
        activity.showProgress();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
        assertNull(activity.progressDialog);
        activity.showProgress();
        // A hide issued before the queued show has run still ends with no dialog, because both run
        // in order when the looper idles.
        activity.hideProgress();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.progressDialog);
    }
}
