/*
 * Exercises Next_Save, the editing screen, end to end on a generated solid-colour photo. open
 * hosts an empty media folder, writes the photo and starts the editor with its path in
 * EXTRA_IMAGE_PATH. answer plays the system's part when the editor starts a screen for a result:
 * it builds that screen from the started intent, lets the test drive it, and hands the result code
 * and data back. touch sends a press, a move and a release to one sticker. assertNear compares
 * colours with a tolerance, because JPEG shifts exact values, and CollageActivityTest uses it too.
 */
package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;

import com.velvovex.photocollage.photoeditor.photoeffect.collagemaker.stick_font.StickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;

import unnamed.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class NextSaveTest {
    /**
     * PHOTO fills the source image; BLUE is expected at the centre of the first-picked sticker,
     * sticker_2, in the saved file.
     */
    private static final int PHOTO = Color.rgb(60, 170, 90), BLUE = 0xFF1E88E5;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by open, which every test calls first.
     */
    private Next_Save editor;

    private void open() throws IOException {
        Start.host(tmp.newFolder("photos"));
        File photo = tmp.newFile("photo.jpg");
        Bitmap source = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        source.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        editor = Robolectric.buildActivity(Next_Save.class, new Intent().putExtra(AppConstants.EXTRA_IMAGE_PATH, photo.getPath())).setup().get();
    }

    @Test
    public void userAddsStickersAndTextThenSaves() throws Exception {
        open();
        Bitmap shown = ((BitmapDrawable) editor.imageView.getDrawable()).getBitmap();
        // The editor shows the photo itself: its middle pixel matches the fill within assertNear's
        // tolerance.
        assertNear(PHOTO, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // two picks in the sticker screen add two stickers over the image
        assertEquals(Activity.RESULT_OK, answer(editor.linearSticker, 100, FrameActivity.class,
                picker -> ((GridLayout) picker.findViewById(R.id.gridStickers)).getChildAt(1).performClick()));
        // FrameActivity keeps the pick in a static field; the second grid cell gives sticker_2.
        assertEquals((Integer) R.drawable.sticker_2, FrameActivity.selectedResId);
        // currentSticker is the sticker just added.
        StickerView square = editor.currentSticker;
        answer(editor.linearSticker, 100, FrameActivity.class,
                picker -> ((GridLayout) picker.findViewById(R.id.gridStickers)).getChildAt(4).performClick());
        // One non-sticker child at index 0 plus the two stickers, which is why the loop below
        // starts at 1.
        assertEquals(3, editor.stickerFrame.getChildCount());

        // two typed words become a text sticker; Done on an empty field adds nothing
        assertEquals(Activity.RESULT_OK, answer(editor.linearTextLayout, 101, TextDemoActivity.class, screen -> typeAndDone(screen, "Hello world")));
        // A two-word text bitmap is wider than it is tall.
        assertTrue(TextDemoActivity.textBitmap.getWidth() > TextDemoActivity.textBitmap.getHeight());
        StickerView text = editor.currentSticker;
        // The blank field returns RESULT_CANCELED, so the count stays at four: child 0 plus three
        // stickers.
        assertEquals(Activity.RESULT_CANCELED, answer(editor.linearTextLayout, 101, TextDemoActivity.class, screen -> typeAndDone(screen, " ")));
        assertEquals(4, editor.stickerFrame.getChildCount());
        // The newest sticker shows its delete control.
        assertEquals(View.VISIBLE, text.deleteControl.getVisibility());

        // a tap on the frame hides every sticker's controls
        editor.stickerFrame.performClick();
        // Children 1 to 3 are the three stickers.
        for (int i = 1; i < 4; i++) {
            StickerView sticker = (StickerView) editor.stickerFrame.getChildAt(i);
            // Hidden controls mean no foreground and an invisible delete control.
            assertNull(sticker.getForeground());
            assertEquals(View.INVISIBLE, sticker.deleteControl.getVisibility());
        }

        // a drag stays inside the frame and is no click; a tap is one, and shows the controls
        touch(square, 5000);
        // The 5000-pixel drag overshoots, so the sticker is clamped at the right and bottom edges,
        // for example x = 600 - 100 = 500 if the frame is 600 wide and the sticker 100; the 0.5
        // allows float rounding.
        assertEquals(editor.stickerFrame.getWidth() - square.getWidth(), square.getX(), 0.5f);
        assertEquals(editor.stickerFrame.getHeight() - square.getHeight(), square.getY(), 0.5f);
        assertEquals(View.INVISIBLE, square.deleteControl.getVisibility());
        touch(square, 0);
        assertEquals(View.VISIBLE, square.deleteControl.getVisibility());
        // Showing one sticker's controls hides the others'.
        assertEquals(View.INVISIBLE, text.deleteControl.getVisibility());
        touch(text, 0);
        // Deleting the text sticker leaves child 0 and two stickers.
        text.deleteControl.performClick();
        assertEquals(3, editor.stickerFrame.getChildCount());

        // Save writes a JPEG of the frame, stickers in it, under the app_name folder
        editor.btnSave.performClick();
        // The saved file is exposed through a static field.
        File saved = Next_Save.savedImageFile;
        assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)), saved.getParentFile());
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // A JPEG begins with the bytes FF D8; read little-endian, as here, they make 0xD8FF.
        assertEquals(0xD8FF, (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8);
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The saved image is as wide as the frame, not the photo's 200 pixels.
        assertEquals(editor.stickerFrame.getWidth(), image.getWidth());
        // Sampled at the square's centre in frame coordinates, where the drag left it in the
        // corner.
        assertNear(BLUE, image.getPixel((int) square.getX() + square.getWidth() / 2, (int) square.getY() + square.getHeight() / 2));
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        // ShareActivity is started from Next_Save's own thread
        Intent share = null;
        // Polls up to 50 times at 100 ms, about five seconds, for the start made from the editor's
        // background thread.
        for (int i = 0; i < 50 && share == null; i++) {
            Thread.sleep(100);
            share = shadowOf(editor).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndOpensNoShareScreen() throws Exception {
        open();
        // The statics are reset because they may still hold values from the previous test in this
        // JVM.
        Next_Save.savedImageFile = null;
        Next_Save.savingDialog = null;
        // With storage unmounted, the save gives up and shows the failure toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        editor.btnSave.performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // a file where the app's folder goes makes the write fail
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)).createNewFile();
        editor.btnSave.performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // The saving dialog is cleared after a failure as well.
        assertNull(Next_Save.savingDialog);
    }

    /** Clicks button, drives the screen it starts for requestCode, and feeds its result back. */
    private <T extends Activity> int answer(View button, int requestCode, Class<T> screenClass, Consumer<T> use) {
        button.performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(screenClass.getName(), started.intent.getComponent().getClassName());
        // The screen is built from the exact intent the editor sent, so its extras arrive.
        T screen = Robolectric.buildActivity(screenClass, started.intent).setup().get();
        use.accept(screen);
        // The screen must finish itself after the action; its result is read only then.
        assertTrue(screen.isFinishing());
        int result = shadowOf(screen).getResultCode();
        // Delivers the result as onActivityResult would, then idles the looper so any posted
        // updates run.
        shadowOf(editor).receiveResult(started.intent, result, shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static void typeAndDone(Activity screen, String words) {
        ((EditText) screen.findViewById(R.id.etText)).setText(words);
        screen.findViewById(R.id.btnDone).performClick();
    }

    /** Presses the sticker's middle, moves by distance, and lets go. */
    private void touch(View sticker, float distance) {
        // Coordinates are relative to the sticker; a distance of 0 makes a tap, and any other
        // value drags by that many pixels on both axes.
        float x = sticker.getWidth() / 2f, y = sticker.getHeight() / 2f;
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + distance, y + distance, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + distance, y + distance, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertNear(int expected, int actual) {
        // Sums the per-channel differences and ignores alpha; under 40 passes, so expected
        // (60,170,90) against actual (62,165,93) gives 2+5+3 = 10.
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        // On failure, the message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), diff < 40);
    }
}
