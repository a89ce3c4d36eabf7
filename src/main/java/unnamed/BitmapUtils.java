package unnamed;

import android.graphics.Bitmap;

public final class BitmapUtils {
    /**
     * Scales the bitmap, keeping its aspect ratio, to the largest size that fits within
     * maxWidth × maxHeight.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxHeight, int maxWidth) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
