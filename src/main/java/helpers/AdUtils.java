package helpers;

import android.content.Context;

import network.NetworkUtils;

public class AdUtils {

    /**
     * Ads are only requested with a network connection; without one the ad area is hidden.
     */
    public static boolean canShowAds(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
