package listeners;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Receives the native ad that AdsManager.loadNativeAd fetched; it is not called when the load
 * fails.
 */
public interface NativeAdLoadedListener {
    void onNativeAdLoaded(NativeAd nativeAd);
}
