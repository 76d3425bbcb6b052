/*
 * Process-wide, in-memory exit-ad flag created on the first getInstance call; it starts false and
 * is not persisted, so it resets with the process.
 */
package app.util;

public class ExitAdState {
    private boolean showExitAds = false;
    private static ExitAdState instance = null;

    private ExitAdState() {
    }

    public static ExitAdState getInstance() {
        if (instance == null) {
            instance = new ExitAdState();
        }
        return instance;
    }

    public void setShowExitAds(boolean showExitAds) {
        this.showExitAds = showExitAds;
    }

    public boolean getShowExitAds() {
        return showExitAds;
    }
}
