package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The text screen: Done draws the typed text into textBitmap and returns RESULT_OK; with an
 * empty field it returns RESULT_CANCELED.
 */
public class TextDemoActivity extends AppCompatActivity {
    /**
     * The text drawn last. Next_Save reads it on RESULT_OK.
     */
    public static Bitmap textBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_demo);
        final EditText etText = findViewById(R.id.etText);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = etText.getText().toString().trim();
                if (text.isEmpty()) {
                    setResult(RESULT_CANCELED);
                } else {
                    textBitmap = drawText(text);
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    /**
     * White letters with a dark outline, so the text reads on light and dark photos alike. The
     * bitmap is just large enough for the text.
     */
    private Bitmap drawText(String text) {
        float density = getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(36 * density);
        paint.setStrokeWidth(3 * density);
        paint.setStrokeJoin(Paint.Join.ROUND);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int pad = Math.round(2 * density);
        Bitmap bitmap = Bitmap.createBitmap(
                (int) Math.ceil(paint.measureText(text)) + 2 * pad,
                (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * pad,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float y = pad - metrics.ascent;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawText(text, pad, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, pad, y, paint);
        return bitmap;
    }
}
