/*
 * Covers MainActivity's two entry buttons and its storage-permission flow under Robolectric.
 * Whether the activity asks for READ_EXTERNAL_STORAGE at start depends on the state set before
 * setup. If access is already granted, nothing is requested. If not, a request with code 222 is
 * sent, and with the rationale flag a MaterialDialog comes first. Answers are fed straight into
 * onRequestPermissionsResult, and pending fragment transactions run before each check, so a dialog
 * shown through a fragment is on screen when it is inspected.
 */
package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The one permission these tests grant, request and answer.
     */
    static final String STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    @Test
    public void entriesOpenTheGalleryForACollageOrAScrapBook() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Already granted, so starting the activity requests nothing.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        activity.findViewById(R.id.btnCollage).performClick();
        Intent collage = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), collage.getComponent().getClassName());
        // The default passed is the opposite of the expected value, so a missing extra fails the
        // check; the same holds for the scrapbook check below.
        assertFalse(collage.getBooleanExtra(MainActivity.EXTRA_SCRAP_BOOK, true));
        activity.findViewById(R.id.btnScrapBook).performClick();
        Intent scrapBook = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), scrapBook.getComponent().getClassName());
        assertTrue(scrapBook.getBooleanExtra(MainActivity.EXTRA_SCRAP_BOOK, false));
    }

    @Test
    public void storageRequestAndItsAnswers() {
        // Nothing granted and no rationale flag, so setup itself sends the request.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(222, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);

        // A granted answer brings up no dialog.
        activity.onRequestPermissionsResult(222, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.getFragmentManager().executePendingTransactions();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A denial and a cancelled request (no results) both show the error dialog.
        for (int[] results : new int[][]{{PackageManager.PERMISSION_DENIED}, {}}) {
            // Reset so the check sees only the dialog from this round.
            ShadowAlertDialog.reset();
            activity.onRequestPermissionsResult(222, request.requestedPermissions, results);
            activity.getFragmentManager().executePendingTransactions();
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(error.isShowing());
            assertEquals(activity.getString(R.string.request_permission_storage), shadowOf(error).getMessage().toString());
            error.dismiss();
        }
    }

    @Test
    public void rationaleDialogAsksBeforeRequesting() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        MaterialDialog rationale = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The rationale shows the same message as the error dialog.
        assertEquals(activity.getString(R.string.request_permission_storage), rationale.getContentView().getText().toString());

        // Negative closes the dialog and sends no request.
        rationale.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(rationale.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Asking again shows the rationale once more; positive then sends the request with code
        // 222.
        activity.requestStoragePermission();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(222, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
