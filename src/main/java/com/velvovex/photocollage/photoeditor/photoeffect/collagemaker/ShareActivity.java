/*
 * Final screen after a save: displays the file in Next_Save.savedImageFile, places a banner ad and
 * sends the image out through ACTION_SEND intents. onCreate loads the banner, dismisses
 * Next_Save's static progress dialog and binds the buttons, all routed to onClick. onClick builds
 * one shared intent carrying a FileProvider URI for the saved file. It then either navigates,
 * opens a chooser, or targets a single app package and shows a toast when no such app can take the
 * intent.
 */
package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;

import com.bumptech.glide.Glide;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView homeBtn,whatsappBtn,instagramBtn,facebookBtn,shareBtn,backBtn,finalImg;

    /**
     * Creates a banner 90 high and adds it to the given container; all the listener's callbacks
     * are empty.
     */
    public void loadBannerAd(Activity activity, LinearLayout llBannerId) {
        AdSize adSize = AdSize.BANNER_HEIGHT_90;
        AdView adView = new AdView(activity, activity.getString(R.string.banner_fb3), adSize);
        adView.loadAd();
        AdListener adListener = new AdListener() {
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
            public void onLoggingImpression(Ad ad) {
            }
        };
        adView.buildLoadAdConfig().withAdListener(adListener);
        llBannerId.addView(adView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        LinearLayout llBannerId = findViewById(R.id.banner_container);
        loadBannerAd(this, llBannerId);

        // Next_Save's save flow creates savingDialog first. Opened any other way, or recreated
        // after the process was killed, the field is null here.
        if (Next_Save.savingDialog != null) {
            Next_Save.savingDialog.dismiss();
        }

        bindViews();

    }

    /**
     * Every button routes to onClick. Glide reads the static savedImageFile, so the preview
     * depends on Next_Save having saved earlier in the same process.
     */
    public final void bindViews() {
        backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setOnClickListener(this);
        finalImg = (ImageView) findViewById(R.id.finalimg);
        Glide.with(this).load(Next_Save.savedImageFile).into(finalImg);
        homeBtn = (ImageView) findViewById(R.id.home);
        homeBtn.setOnClickListener(this);
        whatsappBtn = (ImageView) findViewById(R.id.iv_whatsapp);
        whatsappBtn.setOnClickListener(this);
        instagramBtn = (ImageView) findViewById(R.id.iv_instagram);
        instagramBtn.setOnClickListener(this);
        facebookBtn = (ImageView) findViewById(R.id.iv_facebook);
        facebookBtn.setOnClickListener(this);
        shareBtn = (ImageView) findViewById(R.id.iv_Share_More);
        shareBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built before the switch on every click and used by the three single-app cases; back and
        // home ignore it.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.app_name) + " Created By : https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "&hl=en");
        // The authority must match a provider declared for the app. FileProvider throws
        // IllegalArgumentException for a file outside its configured paths. With no saved file,
        // as after the process was killed, the intent carries only the text.
        Uri uriForFile = Next_Save.savedImageFile == null ? null : FileProvider.getUriForFile(this, "com.velvovex.photocollage.photoeditor.photoeffect.collagemaker.provider", new File(String.valueOf(Next_Save.savedImageFile)));
        intent.putExtra("android.intent.extra.STREAM", uriForFile);
        switch (v.getId()) {
            case R.id.back:
                finish();
                return;
            case R.id.home:
                Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
                // Finishes the activities above an existing MainActivity instead of stacking a new
                // one.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                return;
            // Uses its own intent with the same URI and lets the user pick the target app from a
            // chooser.
            case R.id.iv_Share_More:
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "&hl=en");
                shareIntent.putExtra("android.intent.extra.STREAM", uriForFile);
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                return;
            case R.id.iv_facebook:
                // setPackage limits the intent to one app; if no such app is installed,
                // startActivity throws ActivityNotFoundException, which the catch turns into a
                // toast.
                try {
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                    return;
                } catch (Exception e2) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.iv_instagram:
                try {
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                    return;
                } catch (Exception e2) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.iv_whatsapp:
                try {
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                    return;
                } catch (Exception e2) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                return;
        }
    }
}
