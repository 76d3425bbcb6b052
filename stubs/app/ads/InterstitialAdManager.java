package app.ads;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad network's interstitial manager. No ad network can be reached here, so no ad
 * is ever shown: showInterstitial calls onAdClosed at once and every gated action goes on. The
 * timings from remote config are kept, as the real manager would keep them.
 */
public class InterstitialAdManager {

    public interface AdCloseListener {
        void onAdClosed();
    }

    private static InterstitialAdManager instance;

    private long showIntervalMillis;
    private long dialogDelayMillis;

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void initMobileAds(Context context) {
        // No ad network to set up.
    }

    public void setShowIntervalMillis(long showIntervalMillis) {
        this.showIntervalMillis = showIntervalMillis;
    }

    public void setDialogDelayMillis(long dialogDelayMillis) {
        this.dialogDelayMillis = dialogDelayMillis;
    }

    public void showInterstitial(Activity activity, AdCloseListener adCloseListener) {
        adCloseListener.onAdClosed();
    }
}
