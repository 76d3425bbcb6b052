/*
 * Typed getters and setters for a few app flags and one integer, each kept under its own key in
 * PreferenceStore. Reads return false or 0 for keys never written, and every call throws if
 * PreferenceStore.init has not run.
 */
package app.util;

public class AppSettings {

    private AppSettings() {
    }

    private static final String KEY_MUTE = "is_mute";

    private static final String KEY_FULL_SCREEN = "is_full_screen";

    private static final String KEY_DOWNLOAD_SERVICE = "download_service";

    private static final String KEY_RATED = "rated_key";

    private static final String KEY_LOGGED_IN = "is_logged_in";

    /**
     * Holds the marker that MediaUtils.storeProcessId writes: the process id times three.
     */
    public static int getDownloadService() {
        return PreferenceStore.getInstance().get(KEY_DOWNLOAD_SERVICE, Integer.class);
    }

    public static boolean isFullScreen() {
        return PreferenceStore.getInstance().get(KEY_FULL_SCREEN, Boolean.class);
    }

    public static boolean isLoggedIn() {
        return PreferenceStore.getInstance().get(KEY_LOGGED_IN, Boolean.class);
    }

    public static boolean isMute() {
        return PreferenceStore.getInstance().get(KEY_MUTE, Boolean.class);
    }

    public static boolean isRated() {
        return PreferenceStore.getInstance().get(KEY_RATED, Boolean.class);
    }

    public static void setDownloadService(int value) {
        PreferenceStore.getInstance().put(KEY_DOWNLOAD_SERVICE, value);
    }

    public static void setFullScreen(boolean value) {
        PreferenceStore.getInstance().put(KEY_FULL_SCREEN, value);
    }

    public static void setMute(boolean value) {
        PreferenceStore.getInstance().put(KEY_MUTE, value);
    }

    public static void setLoggedIn(boolean value) {
        PreferenceStore.getInstance().put(KEY_LOGGED_IN, value);
    }

    public static void setRated(boolean value) {
        PreferenceStore.getInstance().put(KEY_RATED, value);
    }
}
