package com.elrelin.videodownloaderforfb;

import android.app.Application;

import app.ads.InterstitialAdManager;
import app.util.PreferenceStore;
import c.f.a.v;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity or service is created, so these singletons
        // are ready when those components start.
        InterstitialAdManager.getInstance().initMobileAds(this);
        PreferenceStore.getInstance().init(this);
        // Longer connection timeouts (15 s) for downloads
        c.f.a.i0.c_2.b_2 extendedFileDownloaderConfig = new c.f.a.i0.c_2.b_2(new c.f.a.i0.c_2.a_2()
                .d(15000)
                .f(15000)
        );
        v.J(this)
          .c(extendedFileDownloaderConfig)
          .a();
    }
}
