package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One grid cell: an album (name, photo count, cover) or a photo with the number of times it has
 * been picked.
 */
public class GalleryItem {

    public String name;
    public String count;
    public boolean isAlbum;
    public int photoId;
    public int orientation;
    public int selectedCount;
    private final Context context;
    private Bitmap thumbnail;

    public GalleryItem(Context context, String name, String count, boolean isAlbum, int photoId, int orientation) {
        this.context = context;
        this.name = name;
        this.count = count;
        this.isAlbum = isAlbum;
        this.photoId = photoId;
        this.orientation = orientation;
    }

    /**
     * Loaded on first use and kept; null when the image can't be read.
     */
    public Bitmap getThumbnail() {
        if (thumbnail == null) {
            thumbnail = ImageLoader.loadThumbnail(context, photoId, orientation);
        }
        return thumbnail;
    }
}
