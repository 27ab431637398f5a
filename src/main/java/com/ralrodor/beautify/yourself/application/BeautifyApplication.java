package com.ralrodor.beautify.yourself.application;

import android.app.Application;

import com.ralrodor.beautify.yourself.ads.AdsManager;

/**
 * The application object: it keeps itself for getInstance() and owns the one AdsManager that
 * every screen reaches through getAdsManager().
 */
public class BeautifyApplication extends Application {
    private static BeautifyApplication instance;
    private AdsManager adsManager;

    public static BeautifyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        adsManager = new AdsManager(this);
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }
}
