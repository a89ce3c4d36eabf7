package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.ImageLoader;

/**
 * Composes the photos picked in the gallery into one image: an even grid for a collage, or
 * photos scattered at slight angles over a plain background for a scrap book.
 */
public class CollageActivity extends BaseAppCompat implements View.OnClickListener {
    /** Width and height of the composed image in pixels. */
    public static final int SIZE = 1080;
    public Bitmap collage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        Intent intent = getIntent();
        long[] ids = intent.getLongArrayExtra("photo_id_list");
        int[] orientations = intent.getIntArrayExtra("photo_orientation_list");
        List<Bitmap> photos = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length; i++) {
            Bitmap photo = ImageLoader.loadThumbnail(this, (int) ids[i], orientations[i]);
            if (photo != null) {
                photos.add(photo);
            }
        }
        collage = compose(photos, intent.getBooleanExtra(MainActivity.EXTRA_SCRAP_BOOK, false));
        ((ImageView) findViewById(R.id.imgCollage)).setImageBitmap(collage);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    /**
     * Cells of a grid with as many columns as the square root of the count, rounded up. In a
     * scrap book each photo is drawn smaller, turned and moved a little around its cell's centre.
     */
    public static Bitmap compose(List<Bitmap> photos, boolean scrapBook) {
        Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(scrapBook ? Color.rgb(245, 233, 210) : Color.WHITE);
        int count = Math.max(photos.size(), 1);
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + columns - 1) / columns;
        int cellWidth = SIZE / columns;
        int cellHeight = SIZE / rows;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Paint border = new Paint();
        border.setColor(Color.WHITE);
        for (int i = 0; i < photos.size(); i++) {
            Bitmap photo = photos.get(i);
            int left = (i % columns) * cellWidth;
            int top = (i / columns) * cellHeight;
            if (scrapBook) {
                float scale = Math.min(cellWidth * 0.7f / photo.getWidth(), cellHeight * 0.7f / photo.getHeight());
                int halfWidth = Math.round(photo.getWidth() * scale / 2);
                int halfHeight = Math.round(photo.getHeight() * scale / 2);
                canvas.save();
                canvas.translate(left + cellWidth / 2f + AppUtils.randomInt(-cellWidth / 10, cellWidth / 10),
                        top + cellHeight / 2f + AppUtils.randomInt(-cellHeight / 10, cellHeight / 10));
                canvas.rotate(AppUtils.randomInt(-12, 12));
                canvas.drawRect(-halfWidth - 12, -halfHeight - 12, halfWidth + 12, halfHeight + 12, border);
                canvas.drawBitmap(photo, null, new Rect(-halfWidth, -halfHeight, halfWidth, halfHeight), paint);
                canvas.restore();
            } else {
                canvas.drawBitmap(photo, centerCrop(photo, cellWidth, cellHeight),
                        new Rect(left + 4, top + 4, left + cellWidth - 4, top + cellHeight - 4), paint);
            }
        }
        return result;
    }

    /** The middle part of the photo that has the cell's aspect ratio. */
    static Rect centerCrop(Bitmap photo, int width, int height) {
        int w = photo.getWidth();
        int h = photo.getHeight();
        if ((long) w * height > (long) h * width) {
            int cropped = (int) ((long) h * width / height);
            return new Rect((w - cropped) / 2, 0, (w + cropped) / 2, h);
        }
        int cropped = (int) ((long) w * height / width);
        return new Rect(0, (h - cropped) / 2, w, (h + cropped) / 2);
    }

    @Override
    public void onClick(View view) {
        File file = saveCollage();
        if (file == null) {
            return;
        }
        Class<?> next = view.getId() == R.id.btnSave ? PreviewActivity.class : Next_Save.class;
        Intent intent = new Intent(this, next);
        intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, file.getAbsolutePath());
        startActivity(intent);
    }

    /** Writes the collage as a JPEG under SAVE_FOLDER; null when it can't be written. */
    public File saveCollage() {
        ensureDirectory(AppConstants.SAVE_FOLDER);
        File file = new File(Environment.getExternalStorageDirectory() + AppConstants.SAVE_FOLDER,
                "collage_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            collage.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file;
        } catch (IOException e) {
            showToast(e.getMessage());
            return null;
        }
    }
}
