/*
 * Immutable pair of a drawable resource id and a package name; PreviewPagerAdapter shows the image
 * and links to the package.
 */
package unnamed;

/**
 * One page of the preview screen's pager: an image and the store package it advertises.
 */
public class PreviewImage {
    public final int imageResId;
    public final String packageName;

    public PreviewImage(int imageResId, String packageName) {
        this.imageResId = imageResId;
        this.packageName = packageName;
    }
}
