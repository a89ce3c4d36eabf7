/*
 * Shows a saved image whose path arrives in the intent extra and offers three share buttons
 * handled in onClick. Two of them show progress, run executeAsync, hide the progress when it
 * starts and share when it finishes; the third calls shareFile directly. onCreate sets up a custom
 * action bar, loads the image, sizes the ad area from screen width and builds a preview pager
 * whose slideshow is driven by setupSlideshow's runnable every 5 s.
 */
package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.velvovex.photocollage.photoeditor.photoeffect.collagemaker.pagerView.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BitmapUtils;
import unnamed.PreviewImage;
import unnamed.PreviewPagerAdapter;
import unnamed.ShareCallback;

public class PreviewActivity extends BaseAppCompat implements View.OnClickListener
{

    public ViewPager viewPager;
    public Handler slideshowHandler;
    public Runnable slideshowRunnable;

    public CirclePageIndicator pageIndicator;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnShareFace:
                // Progress is shown before the asynchronous share starts and is hidden only in
                // onStart.
                showProgress();
                executeAsync(new ShareCallback() {
                    @Override
                    public void onStart() {
                        hideProgress();
                    }

                    @Override
                    public void onFinish(boolean cancelled) {
                        // The cancelled flag is not checked, so the share runs in either case;
                        // imagePath is null if the intent had no path extra.
                        shareImageToFacebook(imagePath, AppUtils.appLinkPrefix + getPackageName());
                    }
                });
                break;
            case R.id.btnShareInsta:
                showProgress();
                executeAsync(new ShareCallback() {
                    @Override
                    public void onStart() {
                        hideProgress();
                    }

                    @Override
                    public void onFinish(boolean cancelled) {
                        shareImageToInstagram(imagePath, AppUtils.appLinkPrefix + getPackageName());
                    }
                });
                break;
            case R.id.btnShare:
                // Unlike the two cases above, this share runs at once, with no progress indicator
                // or async step.
                shareFile(imagePath, getPackageName(), AppUtils.appLinkPrefix + getPackageName());
                break;
            default:
                break;
        }

    }

    /**
     * While true the slideshow runnable neither advances nor reschedules itself, so the chain
     * stops and needs a fresh post to resume.
     */
    public boolean paused = false;
    public String imagePath = "";

    /**
     * Builds the runnable without posting it; the caller does the first post. With length 3 the
     * pages go 0, 1, 2, then back to 0, 5000 ms apart.
     */
    public void setupSlideshow(final int length) {
        slideshowHandler = new Handler();
        slideshowRunnable = new Runnable() {
            @Override
            public void run() {
                if (!paused) {
                    if (viewPager.getCurrentItem() == length - 1) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                    slideshowHandler.postDelayed(slideshowRunnable, 5000);
                }
            }
        };
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; loadPreviewImage and the ad-height line below both read
        // AppUtils.screenWidth.
        AppUtils.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prewiew);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        TextView txtActionbar = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.txtActionbar);
        txtActionbar.setGravity(Gravity.START);
        txtActionbar.setText(R.string.strFlow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadPreviewImage();
        ImageView btnShareInsta = (ImageView) findViewById(R.id.btnShareInsta);
        if (btnShareInsta != null) {
            btnShareInsta.setOnClickListener(this);
        }
        ImageView btnShareFace = (ImageView) findViewById(R.id.btnShareFace);
        if (btnShareFace != null) {
            btnShareFace.setOnClickListener(this);
        }
        ImageView btnShare = (ImageView) findViewById(R.id.btnShare);
        if (btnShare != null) {
            btnShare.setOnClickListener(this);
        }

        TextView tvPathSave = (TextView) findViewById(R.id.tvPathSave);
        String text = getResources().getString(R.string.strFolder) + AppConstants.SAVE_FOLDER;
        if (tvPathSave != null) {
            tvPathSave.setText(text);
        }

        RelativeLayout rlMyAds = (RelativeLayout) findViewById(R.id.rlMyAds);
        if (rlMyAds != null) {
            ViewGroup.LayoutParams params = rlMyAds.getLayoutParams();
            // Keeps a 1024:500 ratio to the screen width; for example 1080 gives 1080 * 500 / 1024
            // = 527 after integer division.
            params.height = AppUtils.screenWidth * 500 / 1024;
        }


        maybeShowRateDialog(1);
        setupPreviewPager();
    }

    public final void setupPreviewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpagerImagePreview);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicatorPreview);

        final List<PreviewImage> list = new ArrayList<>();
        pageIndicator.setVisibility(View.VISIBLE);
        // With one image the indicator is hidden since there is nothing to page through; with
        // none, the pager, the indicator and the included main layout are hidden and no slideshow
        // starts.
        if (list.size() > 0) {
            if (list.size() == 1) {
                pageIndicator.setVisibility(View.INVISIBLE);
            }
            // The order changes from one visit to the next.
            Collections.shuffle(list);
            PreviewPagerAdapter pagerAdapter = new PreviewPagerAdapter(this, list, false);
            viewPager.setAdapter(pagerAdapter);
            pageIndicator.setViewPager(viewPager);
            setupSlideshow(list.size());
            // The first advance comes 5000 ms after setup, and the runnable then reposts itself.
            slideshowHandler.postDelayed(slideshowRunnable, 5000);
        } else {
            pageIndicator.setVisibility(View.INVISIBLE);
            viewPager.setVisibility(View.INVISIBLE);
            findViewById(R.id.includeMain).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same path handling as Next_Save's onCreate: a missing extra or file leaves the view
     * unchanged, a file that fails to decode shows the launcher icon, and a bitmap narrower than
     * the remaining screen width is enlarged by that gap.
     */
    public final void loadPreviewImage() {
        ImageView im = (ImageView) findViewById(R.id.imPreview);
        Intent intent = getIntent();
        if (intent != null) {
            imagePath = intent.getStringExtra(AppConstants.EXTRA_IMAGE_PATH);
        }
        if (imagePath != null) {
            File file = new File(imagePath);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    int gap = AppUtils.screenWidth - bitmap.getWidth();
                    if (bitmap.getWidth() < gap) {
                        bitmap = BitmapUtils.scaleBitmap(bitmap, bitmap.getHeight() + gap, bitmap.getWidth() + gap);
                    }
                    im.setImageBitmap(bitmap);
                } else {
                    im.setImageResource(R.mipmap.ic_launcher);
                }
            }
        }
    }
}
