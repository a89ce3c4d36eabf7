/*
 * Robolectric tests of ShareActivity, which takes the saved image and the saving dialog from
 * Next_Save's static fields, so each test sets those fields before building the activity. The
 * first test checks that the dialog is dismissed, that the image is shown, and the More,
 * direct-share, home and back buttons. The second checks that the screen still shares text and
 * goes back with nothing saved.
 */
package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheSavedImageAndSharesItToEachTarget() throws Exception {
        Start.host(folder.getRoot());
        File saved = new File(Environment.getExternalStorageDirectory(), "Photo Collage/saved.png");
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // These statics are read when ShareActivity starts, so they must be set before it is
        // built; they also stay set for later tests in the same run.
        Next_Save.savedImageFile = saved;
        // The dialog runs on a separate throwaway activity, so the test can check that
        // ShareActivity dismisses it.
        Next_Save.savingDialog = new ProgressDialog(Robolectric.buildActivity(Activity.class).setup().get());
        Next_Save.savingDialog.show();

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertFalse(Next_Save.savingDialog.isShowing());
        ImageView finalImg = activity.findViewById(R.id.finalimg);
        // Glide loads off the main thread: up to 500 rounds, each advancing the looper clock by 20
        // ms and sleeping 10 ms, until a drawable is set.
        for (int i = 0; i < 500 && finalImg.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Glide fits the 60 × 40 picture into the view, keeping its shape.
        assertEquals(1.5, (double) finalImg.getDrawable().getIntrinsicWidth() / finalImg.getDrawable().getIntrinsicHeight(), 0.02);

        activity.findViewById(R.id.iv_Share_More).performClick();
        // The More button starts a chooser at once, with no looper pumping.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            // Reading the Uri back gives the 60 px wide picture saved above.
            assertEquals(60, BitmapFactory.decodeStream(in).getWidth());
        }

        // With the target app missing, startActivity fails and a toast says so.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.iv_whatsapp).performClick();
        // The toast must match the activity's text word for word.
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Share");
        packages.addActivityIfNotPresent(instagram);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        packages.addIntentFilterForActivity(instagram, filter);
        activity.findViewById(R.id.iv_instagram).performClick();
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", direct.getPackage());
        // The direct share hands over the same content Uri as the More share.
        assertEquals(stream, direct.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home starts MainActivity with CLEAR_TOP rather than only finishing.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openedWithoutASaveItStillSharesTextAndGoesBack() {
        // Reset, since the first test may have left these statics set in the same run.
        Next_Save.savedImageFile = null;
        Next_Save.savingDialog = null;
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        activity.findViewById(R.id.iv_Share_More).performClick();
        // The chooser's wrapped SEND intent still carries text when there is no image.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
