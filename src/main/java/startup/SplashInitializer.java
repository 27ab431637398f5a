package startup;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Start-up work the splash screen runs while it waits.
 */
public class SplashInitializer {

    /**
     * Starts the ads SDK, so the first ad requests need not wait for it.
     */
    public static void initialize(Context context) {
        MobileAds.initialize(context);
    }
}
