/*
 * Static helpers that read orientation from the context's current resource configuration, and
 * screen width or height from the default display's metrics. Each size getter fills a fresh
 * DisplayMetrics, so it reports the display as it is at call time.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen orientation from the current configuration, and screen size in pixels.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * isLandscape and isPortrait can both be false when the configuration reports an undefined
     * orientation.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getScreenWidth(WindowManager windowManager) {
        return getDisplayMetrics(windowManager).widthPixels;
    }

    public static int getScreenHeight(WindowManager windowManager) {
        return getDisplayMetrics(windowManager).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(WindowManager windowManager) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics writes into the object passed in, which is why a new DisplayMetrics is made
        // first and then returned.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }
}
