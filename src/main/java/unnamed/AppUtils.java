package unnamed;

import android.app.Activity;

import java.util.Random;

public final class AppUtils {
    public static final String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";
    public static final String appLinkPrefix = "Made with https://play.google.com/store/apps/details?id=";
    private static final Random random = new Random();

    /** Screen width in pixels, set by init. */
    public static int screenWidth;

    public static void init(Activity activity) {
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
