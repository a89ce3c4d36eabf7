package unnamed;

public final class AppConstants {
    /** Intent extra holding the absolute path of the image a screen shows. */
    public static final String EXTRA_IMAGE_PATH = "image_path";
    /** Folder under external storage where collages are saved; starts with "/". */
    public static final String SAVE_FOLDER = "/PhotoCollage";
}
