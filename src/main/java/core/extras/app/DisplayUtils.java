package core.extras.app;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Random;

/**
 * Screen size in pixels (filled by init) and the links shared by the screens.
 */
public class DisplayUtils {
    public static int screenWidth;
    public static int screenHeight;
    /** Prefix of a promo image path. */
    public static String imageBaseUrl = "https://homepage.example/promo/";
    /** A package name appended to this gives the app's store web page. */
    public static String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";

    private static final Random random = new Random();

    /**
     * Reads the real size of the default display.
     */
    public static void init(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * A random whole number from min to max, both included.
     */
    public static int randomBetween(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
