/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad can be had on
 * this machine: every load reports that it failed to load (no fill), so no ad ever shows.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        LoadAdError.reportNoFill(new AdLoadCallback<Object>() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(adError);
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
