package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker.stick_font;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A sticker showing an image: a picked sticker resource or a drawn text bitmap.
 */
public class StickerImageView extends StickerView {
    private final ImageView imageView;

    public StickerImageView(Context context, OnStickerSelectedListener listener) {
        super(context, listener);
        imageView = new ImageView(context);
        setContent(imageView);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
