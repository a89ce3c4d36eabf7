/*
 * Lets the user place image and text stickers over a photo, then saves the framed result as a JPEG
 * and opens ShareActivity. onCreate shows the image named by the intent's path extra and wires
 * buttons that start two picker screens with request codes 100 and 101. onActivityResult turns
 * each OK result into a StickerImageView added to stickerFrame, with a random positive id recorded
 * in stickerIds so hideStickerControls can find it. Saving captures stickerFrame's drawing cache,
 * writes it through saveBitmap into the static savedImageFile, and only then opens ShareActivity,
 * which reads that file and dismisses the static savingDialog.
 */
package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ideal.mylibs.BaseFragmentActivity;
import com.velvovex.photocollage.photoeditor.photoeffect.collagemaker.stick_font.StickerImageView;
import com.velvovex.photocollage.photoeditor.photoeffect.collagemaker.stick_font.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BitmapUtils;

public class Next_Save extends BaseFragmentActivity
{
    /**
     * Id of the most recently added sticker, 0 until the first one is added.
     */
    public int stickerId;
    public StickerImageView currentSticker;
    public FrameLayout stickerFrame;
    /**
     * Resource id of the last frame sticker, copied from FrameActivity.selectedResId, and null
     * until one is added.
     */
    public Integer imageResId;
    /**
     * Static so ShareActivity can dismiss it once it opens; it holds the dialog of the latest
     * save.
     */
    public static ProgressDialog savingDialog;
    /**
     * Ids of every sticker added, in order of adding; hideStickerControls looks each one up under
     * stickerFrame.
     */
    public ArrayList<Integer> stickerIds;
    public Button backBtn;
    public LinearLayout linearSticker, linearTextLayout;
    public ImageView imageView;
    public TextView btnSave;
    public InterstitialAd interstitialAd;
    /**
     * Replaced in onCreate by the intent's path extra, which is null when the extra is absent.
     */
    public String imagePath = "";

    public Next_Save()
    {
        super();
        this.imageResId = null;
        this.stickerId = 0;
        this.stickerIds = new ArrayList<Integer>();
    }

    /**
     * Shared by every sticker: selecting any one clears the controls on all tracked stickers.
     */
    public StickerView.OnStickerSelectedListener listener = new StickerView.OnStickerSelectedListener()
    {
        @Override
        public void onStickerSelected()
        {
            hideStickerControls();
        }
    };

    /**
     * Codes 100 and 101 match the requests started in onCreate. A cancelled result or any other
     * code adds nothing.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    this.addStickerFromFrame();
                    return;
                case 101:
                    this.addStickerFromPreview();
                    return;
            }
        }
    }

    @Override
    public void onCreate(final Bundle bundle)
    {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_next_save);
        loadInterstitialAd();
        imageView = findViewById(R.id.iv_show);
        backBtn = findViewById(R.id.btnbackMain);
        this.linearSticker = (LinearLayout)
                this.findViewById(R.id.linear_sticker);
        this.linearTextLayout = (LinearLayout)
                this.findViewById(R.id.linear_text);
        this.stickerFrame = (FrameLayout)
                this.findViewById(R.id.stick_font_frame);
        this.btnSave = (TextView)
                this.findViewById(R.id.btnSaveMain);
        // Request code 100 comes back through onActivityResult to addStickerFromFrame.
        this.linearSticker.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View view)
            {
                Next_Save.this.startActivityForResult(new Intent(
                        Next_Save.this, FrameActivity.class), 100);
            }
        });
        // The ad is shown right after the text screen is launched; showInterstitialAd does nothing
        // when no ad is ready.
        this.linearTextLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View view)
            {
                Next_Save.this.startActivityForResult(new Intent(
                        Next_Save.this, TextDemoActivity.class), 101);
                showInterstitialAd();
            }
        });
        // Tapping the frame outside a sticker deselects every sticker.
        this.stickerFrame.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View view)
            {
                Next_Save.this.hideStickerControls();
            }
        });
        this.btnSave.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View view)
            {
                // Controls are hidden before the capture so their handles are not drawn into the
                // saved image.
                Next_Save.this.hideStickerControls();
                Next_Save.this.stickerFrame.buildDrawingCache();
                final Bitmap drawingCache = Next_Save.this.stickerFrame.getDrawingCache();
                // The file is written on the UI thread before the dialog appears. ShareActivity
                // then reads savedImageFile. A failed save opens nothing.
                if (!saveBitmap(drawingCache)) {
                    return;
                }
                Next_Save.savingDialog = new ProgressDialog(Next_Save.this);
                Next_Save.savingDialog.setMessage("Saving Image ...");
                Next_Save.savingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                Next_Save.savingDialog.setIndeterminate(true);
                Next_Save.savingDialog.setProgress(10);
                Next_Save.savingDialog.show();
                // The thread starts ShareActivity at once, then raises the progress from 10 by 5
                // every 2 s until it reaches 100, which is 18 steps or about 36 s. An interrupt
                // only logs and repeats the same step.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        Next_Save.this.startActivity(new Intent(Next_Save.this,
                                ShareActivity.class));
                        int i = 10;
                        while (i < 100) {
                            try {
                                Thread.sleep(2000);
                                i += 5;
                                Next_Save.savingDialog.setProgress(i);
                            }
                            catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
        });
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A missing extra makes imagePath null and loads nothing; a path to a missing file also
        // leaves the view empty, while a file that fails to decode shows the launcher icon.
        Intent intent = getIntent();
        if (intent != null)
            imagePath = intent.getStringExtra(AppConstants.EXTRA_IMAGE_PATH);
        if (imagePath != null) {
            File file = new File(imagePath);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    // Narrow images are enlarged: with screenWidth 1080 and a bitmap 400 wide and
                    // 300 high, gap is 680, 400 < 680, so scaleBitmap gets 980 and 1080. A bitmap
                    // 600 wide gives gap 480 and is kept as it is.
                    int gap = AppUtils.screenWidth - bitmap.getWidth();
                    if (bitmap.getWidth() < gap)
                        bitmap = BitmapUtils.scaleBitmap(bitmap, bitmap.getHeight() + gap, bitmap.getWidth() + gap);
                    imageView.setImageBitmap(bitmap);
                } else
                    imageView.setImageResource(R.mipmap.ic_launcher);
            }
        }
    }

    /**
     * Shows the ad only when it exists, has finished loading and is not invalidated; in every
     * other case it returns without doing anything.
     */
    public final void showInterstitialAd() {
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }
        if (interstitialAd.isAdInvalidated()) {
            return;
        }
        interstitialAd.show();
    }

    /**
     * Runs from onCreate before the views are bound. Every listener callback is empty, so
     * readiness is checked only when showInterstitialAd runs.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb3));
        InterstitialAdListener iad = new InterstitialAdListener() {
            //to check ads click
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(iad)
                        .build());
    }

    /**
     * Runs after FrameActivity returns OK and reads its static selectedResId, which must already
     * be set at that point.
     */
    public final void addStickerFromFrame() {
        this.currentSticker = new StickerImageView(this, this.listener);
        this.imageResId = FrameActivity.selectedResId;
        this.currentSticker.setImageResource(this.imageResId);
        this.stickerId = new Random().nextInt();
        // keep the view id positive
        if (this.stickerId < 0) {
            // Example: -42 becomes -42 - (-84) = 42.
            this.stickerId -= this.stickerId * 2;
        }
        this.currentSticker.setId(this.stickerId);
        // Recording the id is what lets hideStickerControls reach this view later.
        this.stickerIds.add(this.stickerId);
        // Tapping a sticker shows its own controls again.
        this.currentSticker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((StickerImageView) view).setControlItemsHidden(false);
            }
        });
        this.stickerFrame.addView(this.currentSticker);
    }

    /**
     * Runs after TextDemoActivity returns OK and uses its static textBitmap as the sticker image.
     */
    public final void addStickerFromPreview() {
        this.currentSticker = new StickerImageView(this.getApplicationContext(), this.listener);
        this.currentSticker.setImageBitmap(TextDemoActivity.textBitmap);
        this.stickerId = new Random().nextInt();
        // keep the view id positive
        if (this.stickerId < 0) {
            this.stickerId -= this.stickerId * 2;
        }
        this.currentSticker.setId(this.stickerId);
        this.stickerIds.add(this.stickerId);

        this.currentSticker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((StickerImageView) view).setControlItemsHidden(false);
            }
        });
        this.stickerFrame.addView(this.currentSticker);
    }


    /**
     * Each recorded id is looked up under stickerFrame. An id with no matching view gives null,
     * which fails the instanceof check and is skipped.
     */
    public final void hideStickerControls() {
        for (int i = 0; i < this.stickerIds.size(); i++) {
            View sticker = this.stickerFrame.findViewById(this.stickerIds.get(i));
            if (sticker instanceof StickerImageView) {
                ((StickerImageView) sticker).setControlItemsHidden(true);
            }
        }
    }

    /**
     * The file of the last save, also when its write failed. ShareActivity, opened only after a
     * successful save, reads it to display and share the image.
     */
    public static File savedImageFile;

    /**
     * Returns false, after a toast, when storage is not mounted or the file can't be written.
     */
    public final boolean saveBitmap(Bitmap bitmap) {
        // The app name is used as the folder name under the external storage root.
        String folderName = this.getResources().getString(R.string.app_name);
        if (Environment.getExternalStorageState().equals("mounted")) {
            // If mkdirs fails, opening the stream below throws FileNotFoundException, an
            // IOException, so the method still returns false.
            File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + folderName);
            if (!file.exists()){
                file.mkdirs();
            }
            // The name is the time to the second, so two saves within the same second share a name
            // and the later write replaces the earlier file.
            this.savedImageFile = new File(file.getAbsolutePath() + "/" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date()) + ".jpg");
        } else {
            Toast.makeText(this, "Image not saved", Toast.LENGTH_LONG).show();
            return false;
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(this.savedImageFile)) {
            // The capture is rescaled to the frame's current size and written at JPEG quality 100;
            // try-with-resources closes the stream on both the success and the failure path.
            Bitmap.createScaledBitmap(bitmap, this.stickerFrame.getWidth(), this.stickerFrame.getHeight(), true).compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (IOException e2) {
            e2.printStackTrace();
            Toast.makeText(this, "Image not saved", Toast.LENGTH_LONG).show();
            return false;
        }
        Toast.makeText(this, "Image Saved Successfully", Toast.LENGTH_LONG).show();
        // The media scanner broadcast asks the system to index the new file so gallery apps can
        // list it.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(this.savedImageFile));
        this.sendBroadcast(intent);
        return true;
    }

}
