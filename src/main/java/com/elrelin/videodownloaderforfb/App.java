/*
 * Sets up process-wide services once at application start: Firebase, the interstitial ad manager's
 * mobile ads, the preference store, and the FileDownloader engine. Code elsewhere that uses these
 * singletons relies on this having run first.
 */
package com.elrelin.videodownloaderforfb;

import android.app.Application;

import app.ads.InterstitialAdManager;
import app.util.PreferenceStore;
import com.google.firebase.FirebaseApp;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        InterstitialAdManager.getInstance().initMobileAds(this);
        PreferenceStore.getInstance().init(this);
        // Longer connection timeouts (15 s) for downloads
        FileDownloadUrlConnection.Creator extendedFileDownloaderConfig = new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                .connectTimeout(15000)
                .readTimeout(15000)
        );
        // The builder from setupOnApplicationOnCreate only applies the custom connection creator
        // once commit is called.
        FileDownloader.setupOnApplicationOnCreate(this)
          .connectionCreator(extendedFileDownloaderConfig)
          .commit();
    }
}
