package models;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Holds a native ad that AdsManager loaded ahead of time, for a screen to show later.
 */
public class NativeAdModel {
    private NativeAd nativeAd;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
