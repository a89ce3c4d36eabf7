package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * The launcher: a Collage entry and a Scrap book entry, both opening the gallery.
 */
public class MainActivity extends BaseAppCompat implements View.OnClickListener {
    /** Boolean extra for GalleryActivity: true when the pick is for a scrap book. */
    public static final String EXTRA_SCRAP_BOOK = "is_scrap_book";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnCollage).setOnClickListener(this);
        findViewById(R.id.btnScrapBook).setOnClickListener(this);
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra(EXTRA_SCRAP_BOOK, view.getId() == R.id.btnScrapBook);
        startActivity(intent);
    }
}
