package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The sticker picker: a tap on a sticker returns RESULT_OK with it in selectedResId; back
 * returns RESULT_CANCELED.
 */
public class FrameActivity extends AppCompatActivity {
    /**
     * The drawable id of the sticker picked last. Next_Save reads it on RESULT_OK.
     */
    public static Integer selectedResId;

    private static final int[] STICKERS = {
            R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3,
            R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        GridLayout grid = findViewById(R.id.gridStickers);
        for (int resId : STICKERS) {
            ImageView cell = new ImageView(this);
            cell.setImageResource(resId);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedResId = resId;
                    setResult(RESULT_OK);
                    finish();
                }
            });
            grid.addView(cell);
        }
    }
}
