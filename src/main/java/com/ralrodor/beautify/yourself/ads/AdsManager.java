/*
 * Loads, holds and shows Google Mobile Ads SDK ads for the app: two interstitials (splash wall and
 * common), a rewarded ad, an app-open ad, and native ads for shared slots or for callers. It
 * registers for every activity's lifecycle and for the process lifecycle. Started or resumed
 * screens become currentActivity, which hosts each full-screen show. Each return of the app to the
 * foreground may try an app-open ad. Each show sets SDK full-screen callbacks that clear the held
 * ad, report to the caller's AdCallback or RewardedAdListener, and for some ads start the next
 * load. Pacing lives in SharedPreferences: one shared interstitial cooldown, and an app-open
 * counter with a half-hour reset window.
 */
package com.ralrodor.beautify.yourself.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.button.MaterialButton;
import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.activities.MainActivity;
import com.ralrodor.beautify.yourself.application.BeautifyApplication;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import listeners.NativeAdLoadedListener;
import models.NativeAdModel;

public class AdsManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    // region Constants
    private static final String ADS_PREF_NAME = "appOpenAd";
    /**
     * Number of app-open ads dismissed in the current pacing window. tryShowAppOpenAd reads it,
     * and the dismiss callback in showAppOpenAd writes it.
     */
    private static final String PREF_KEY_SHOWN_COUNT = "adShownTimes";
    /**
     * Epoch milliseconds of the dismiss that brought the app-open count to two or more. A reset
     * sets it back to 0, which isWithinHours always treats as outside the window.
     */
    private static final String PREF_KEY_LAST_SHOWN = "adShownTime";
    /**
     * Epoch milliseconds of the latest successful common and share native loads, written by the
     * two caching methods.
     */
    private static final String PREF_KEY_COMMON_AD_TIME = "adCommonTime";
    private static final String PREF_KEY_SHARE_AD_TIME = "adShareTime";
    /**
     * Epoch milliseconds of the last dismissed interstitial of either kind. Both kinds read this
     * one key for the cooldown.
     */
    private static final String PREF_KEY_INTERSTITIAL_TIME = "interstitialShownTime";

    private static final long HOUR_IN_MS = 3600000L;
    /**
     * Half an hour: 0.5 × 3,600,000 = 1,800,000 ms after the second app-open dismiss, the counter
     * resets and ads may show again.
     */
    private static final double APP_OPEN_RESET_HOURS = 0.5;
    /**
     * About one minute: 0.01667 × 3,600,000 ≈ 60,012 ms between a dismissed interstitial and the
     * next one.
     */
    private static final double INTERSTITIAL_COOLDOWN_HOURS = 0.01667;
    /**
     * An app-open ad loaded 4 × 3,600,000 = 14,400,000 ms ago or longer counts as not ready, and
     * the next load replaces it.
     */
    private static final long APP_OPEN_AD_EXPIRY_HOURS = 4;

    /**
     * These names are in the form Activity.getLocalClassName gives, relative to the app package.
     * They are matched with equals, so a moved or renamed screen no longer matches.
     */
    private static final String SPLASH_ACTIVITY = "activities.SplashActivity";
    private static final String MAIN_ACTIVITY = "activities.MainActivity";
    private static final String SAREES_LIST_ACTIVITY = "activities.SareesModernListActivity";
    private static final String SAREE_SELECTED_ACTIVITY = "activities.SareeModernSelectedActivity";
    private static final String EXIT_ACTIVITY = "exitpage.ExitActivity";
    // endregion

    // region Dependencies
    private final BeautifyApplication application;
    private final SharedPreferences preferences;
    // endregion

    // region Ad instances
    private InterstitialAd splashWallAd;
    private AppOpenAd appOpenAd = null;
    /**
     * Holds the ad for kind 1 shows. It is reloaded after a dismiss while the app is foregrounded,
     * and after any failed show.
     */
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    /**
     * Both slots come from the same ad unit but are filled by separate requests. Each successful
     * load replaces its slot.
     */
    private NativeAdModel commonNativeAd;
    private NativeAdModel shareNativeAd;
    // endregion

    // region Lifecycle state
    private boolean interstitialShowing;
    /**
     * This field is static, so it is shared by every instance. It blocks tryShowAppOpenAd from
     * showing a second app-open ad while one is on screen.
     */
    private static boolean appOpenShowing;
    private boolean rewardedShowing;
    /**
     * Follows the process start and stop events. It decides whether a dismissed common
     * interstitial reloads right away.
     */
    private boolean foregrounded;
    /**
     * In-memory copy of the persisted count. tryShowAppOpenAd refreshes it from preferences before
     * deciding, and the dismiss callback increments and saves it.
     */
    private int appOpenShownTimes = 0;
    /**
     * Epoch milliseconds when appOpenAd arrived. A value of 0 means no load yet and makes
     * isAppOpenFresh false.
     */
    private long appOpenLoadedTime = 0;
    /**
     * The app screen last started or resumed, used as the host of every full-screen show. It is
     * null before the first screen, and after that screen is destroyed until another starts.
     */
    private Activity currentActivity;
    private String googleActivityName;
    /**
     * Set when the half-hour window skipped an app-open ad while the splash was current. It is
     * exposed through isSplashAdPending and cleared at the start of every tryShowAppOpenAd.
     */
    private boolean splashAdPending;
    private boolean exitPageShown;
    // endregion

    // region Configuration
    private boolean appOpenEnabled;
    private AdSize bannerAdSize;
    private RewardedAdListener rewardListener;
    // endregion

    // region Callback interfaces
    public interface RewardedAdListener {
        void onLoaded();
        void onShown();
        void onDismissed();
        void onRewarded();
    }

    /**
     * onComplete runs once the interstitial flow ends: shown and dismissed, skipped by cooldown,
     * not loaded, or failed to show. Every call site runs it on a newly started thread, so UI work
     * inside it has to be posted to the main thread.
     */
    public interface AdCallback {
        void onComplete();
    }
    // endregion

    // region Constructor
    public AdsManager(BeautifyApplication application) {
        // Registers for activity and process lifecycles first, so screens are tracked from the
        // start. It then sets the test-device id from resources on the SDK-wide request
        // configuration and starts the first loads. Rewarded and app-open ads are not loaded here.
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.preferences = application.getSharedPreferences(ADS_PREF_NAME, Context.MODE_PRIVATE);

        // Configure test devices
        List<String> testDeviceIds = Collections.singletonList(application.getString(R.string.test_device));
        RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build();
        MobileAds.setRequestConfiguration(configuration);

        // The loads are asynchronous and results arrive later through SDK callbacks, so every ad
        // slot is still null when the constructor returns.
        loadAllAds();
        setAppOpenEnabled(false);
    }
    // endregion

    // region Ad loading methods
    public void loadAllAds() {
        // An exception while starting one load skips the loads after it in this list. It is
        // printed, not rethrown.
        try {
            loadSplashWallAd();
            loadInterstitialAd();
            loadCommonNativeAd();
            loadShareNativeAd();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Run when the splash screen opens: fetches again the full-screen ads that a start uses (the
     * splash wall ad is used up by an earlier start); each load is skipped while its ad is held.
     */
    public void initialize() {
        loadSplashWallAd();
        loadInterstitialAd();
    }

    /**
     * Sends a fresh request on every call, even while a common ad is held. A success replaces the
     * held model through cacheCommonNativeAd; a failure is ignored and leaves the old one. Video
     * in the ad starts muted.
     */
    public void loadCommonNativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(application, 
                    application.getString(R.string.unified_native_ad));
            builder.forNativeAd(ad -> cacheCommonNativeAd(ad));

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // No action needed for failed ad load
                }
            }).build();

            adLoader.loadAd(createAdRequest());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same request and unit as loadCommonNativeAd, but the result fills shareNativeAd.
     */
    public void loadShareNativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(application,
                    application.getString(R.string.unified_native_ad));
            builder.forNativeAd(ad -> cacheShareNativeAd(ad));

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // No action needed for failed ad load
                }
            }).build();

            adLoader.loadAd(createAdRequest());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void loadSplashWallAd() {
        // Skips while a splash wall ad is held, so a second call cannot replace an ad that has not
        // been shown.
        if (isSplashWallAdLoaded()) {
            return;
        }

        InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Nothing retries after a failed load; the next call to this method is the retry.
                splashWallAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd wallAd) {
                splashWallAd = wallAd;
            }
        };

        InterstitialAd.load(application,
                application.getString(R.string.splash_wall_id),
                createAdRequest(),
                callback);
    }

    /**
     * Loads only while no rewarded ad is held. On success, the listener set at that moment hears
     * onLoaded. A listener set after the load finished gets no onLoaded, so isRewardedAdLoaded is
     * the way to check.
     */
    public void loadRewardedAd() {
        try {
            if (rewardedAd == null) {
                RewardedAd.load(application,
                        application.getString(R.string.rewarded_id),
                        createAdRequest(),
                        new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                try {
                                    rewardedAd = null;
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdLoaded(RewardedAd rewardAd) {
                                try {
                                    rewardedAd = rewardAd;
                                    if (rewardListener != null) {
                                        rewardListener.onLoaded();
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reached from loadAllAds and initialize, and from the kind 1 dismiss and failure callbacks.
     * Like the splash wall load, it does nothing while an ad is held.
     */
    private void loadInterstitialAd() {
        if (hasInterstitialAd()) {
            return;
        }

        InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitial) {
                interstitialAd = interstitial;
            }
        };

        InterstitialAd.load(application,
                application.getString(R.string.common_interstitial),
                createAdRequest(),
                callback);
    }

    /**
     * Skips only while a fresh ad is held, so an expired one is replaced. A failed load leaves
     * appOpenAd and its time as they were, and nothing retries.
     */
    public void loadAppOpenAd() {
        if (isAppOpenAdReady()) {
            return;
        }

        AppOpenAd.load(application,
                application.getString(R.string.app_open_id),
                createAdRequest(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd adOpen) {
                        super.onAdLoaded(adOpen);
                        appOpenAd = adOpen;
                        // Stamping the load time here starts the four-hour freshness clock that
                        // isAppOpenAdReady checks.
                        appOpenLoadedTime = new Date().getTime();
                    }
                });
    }
    // endregion

    // region Ad display methods
    public void showInterstitialAd(AdCallback callback, int adKind) {
        // Both kinds share one cooldown measured from the last dismiss. Dismissed 30,000 ms ago
        // gives 30,000 < 60,012, so the call skips and only the callback runs. Dismissed 61,000 ms
        // ago goes on to show.
        try {
            if (isWithinHours(INTERSTITIAL_COOLDOWN_HOURS, 
                    preferences.getLong(PREF_KEY_INTERSTITIAL_TIME, 0))) {
                if (callback != null) {
                    new Thread(callback::onComplete).start();
                }
                return;
            }

            // Kind 0 uses the splash wall ad and kind 1 the common interstitial. Any other
            // value shows nothing and never runs the callback.
            if (adKind == 0) {
                if (isSplashWallAdLoaded()) {
                    // The callback is attached before show, so the SDK reports the appearance,
                    // dismiss and failure to it.
                    splashWallAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            try {
                                interstitialShowing = false;
                                if (callback != null) {
                                    new Thread(callback::onComplete).start();
                                }
                                
                                // The cooldown stamp is written only on dismiss; a failed show
                                // leaves the previous stamp.
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putLong(PREF_KEY_INTERSTITIAL_TIME, new Date().getTime());
                                editor.apply();
                                
                                // The ad is used up here and no reload follows.
                                splashWallAd.setFullScreenContentCallback(null);
                                splashWallAd = null;
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            try {
                                splashWallAd = null;
                                if (callback != null) {
                                    new Thread(callback::onComplete).start();
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialShowing = true;
                        }
                    });
                    
                    // Hosted on currentActivity. If anything in this method throws, the catch at
                    // the end prints it and the callback is not run.
                    splashWallAd.show(currentActivity);
                } else if (callback != null) {
                    new Thread(callback::onComplete).start();
                }
            } else if (adKind == 1) {
                if (hasInterstitialAd()) {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            try {
                                interstitialShowing = false;
                                if (callback != null) {
                                    new Thread(callback::onComplete).start();
                                }
                                
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putLong(PREF_KEY_INTERSTITIAL_TIME, new Date().getTime());
                                editor.apply();
                                
                                interstitialAd.setFullScreenContentCallback(null);
                                interstitialAd = null;
                                
                                // Reloads only while the app is in the foreground. Otherwise the
                                // slot stays empty until initialize or loadAllAds.
                                if (foregrounded) {
                                    loadInterstitialAd();
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            try {
                                interstitialAd = null;
                                if (callback != null) {
                                    new Thread(callback::onComplete).start();
                                }
                                // After a failed show the reload happens whatever the foreground
                                // state.
                                loadInterstitialAd();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialShowing = true;
                        }
                    });
                    
                    interstitialAd.show(currentActivity);
                } else if (callback != null) {
                    new Thread(callback::onComplete).start();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Needs appOpenAd to be non-null, which tryShowAppOpenAd checks before calling. With no
     * tracked screen, nothing shows and the ad stays held.
     */
    private void showAppOpenAd() {
        try {
            if (currentActivity != null) {
                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        try {
                            // Runs before anything else, on both dismiss and failure, so a splash
                            // on screen always hands over to the main screen once the ad is gone.
                            openMainFromSplash();
                            appOpenAd = null;
                            appOpenShowing = false;
                            // appOpenAd is null by now, so isAppOpenAdReady is false and this load
                            // goes ahead.
                            loadAppOpenAd();
                            appOpenShownTimes++;

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt(PREF_KEY_SHOWN_COUNT, appOpenShownTimes);
                            // The window timestamp is written from the second dismiss on. After
                            // the first dismiss only count 1 is saved; the second saves count 2
                            // and the current time, which then blocks shows for 1,800,000 ms.
                            if (appOpenShownTimes >= 2) {
                                editor.putLong(PREF_KEY_LAST_SHOWN, new Date().getTime());
                            }
                            editor.apply();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        try {
                            // A failed show still leaves the splash, but it does not count toward
                            // the pacing.
                            openMainFromSplash();
                            appOpenAd = null;
                            loadAppOpenAd();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        appOpenShowing = true;
                    }
                });
                appOpenAd.show(currentActivity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void tryShowAppOpenAd() {
        // Cleared first, so the flag describes only this attempt.
        splashAdPending = false;
        
        // While one is on screen, or when none is fresh, this only starts a load. That load is
        // itself skipped if a fresh ad is held.
        if (appOpenShowing || !isAppOpenAdReady()) {
            loadAppOpenAd();
            return;
        }

        // Read from preferences, so the pacing carries across process restarts.
        appOpenShownTimes = preferences.getInt(PREF_KEY_SHOWN_COUNT, 0);
        
        // A count of 0 or 1 shows at once. At 2 or more the last-shown time decides. 20 minutes
        // ago gives 1,200,000 < 1,800,000, so nothing shows. 40 minutes ago reaches the else
        // branch, which zeroes the count and time and then shows.
        if (appOpenShownTimes < 2) {
            showAppOpenAd();
        } else if (isWithinHours(APP_OPEN_RESET_HOURS, 
                preferences.getLong(PREF_KEY_LAST_SHOWN, 0))) {
            if (currentActivity != null && 
                    currentActivity.getLocalClassName().equals(SPLASH_ACTIVITY)) {
                // Only the splash gets the pending mark. On other screens a skipped try leaves no
                // trace.
                splashAdPending = true;
            }
        } else {
            appOpenShownTimes = 0;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(PREF_KEY_SHOWN_COUNT, appOpenShownTimes);
            editor.putLong(PREF_KEY_LAST_SHOWN, 0);
            editor.apply();
            showAppOpenAd();
        }
    }

    /**
     * With no rewarded ad held this returns without calling any listener method.
     */
    public void showRewardedAd() {
        if (rewardedAd == null) {
            return;
        }

        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                try {
                    rewardedShowing = false;
                    if (rewardListener != null) {
                        rewardListener.onDismissed();
                        // After onDismissed the listener is dropped, so the next rewarded ad
                        // reports only to a listener set again through setRewardListener.
                        rewardListener = null;
                    }
                    rewardedAd.setFullScreenContentCallback(null);
                    rewardedAd = null;
                    loadRewardedAd();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show calls no listener method and keeps the listener; a reload starts.
                rewardedAd = null;
                loadRewardedAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                try {
                    rewardedShowing = true;
                    if (rewardListener != null) {
                        rewardListener.onShown();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        // Hosted on currentActivity. Reward events go through handleRewardEarned to the listener's
        // onRewarded.
        rewardedAd.show(currentActivity, rewardItem -> handleRewardEarned(rewardItem));
    }
    // endregion

    // region Ad state checks
    public boolean isSplashWallAdLoaded() {
        return splashWallAd != null;
    }

    public boolean isAppOpenAdReady() {
        // Both parts are needed: an ad that is held but four hours old counts as missing for
        // showing and for loading.
        return appOpenAd != null && isAppOpenFresh(APP_OPEN_AD_EXPIRY_HOURS);
    }

    public boolean isRewardedAdLoaded() {
        return rewardedAd != null;
    }

    private boolean hasInterstitialAd() {
        return interstitialAd != null;
    }

    private boolean isAppOpenFresh(long maxAgeHours) {
        // Loaded 3 hours ago gives 10,800,000 < 14,400,000, so the ad is fresh. Loaded 5 hours ago
        // gives 18,000,000, so it is not.
        long ageInMs = new Date().getTime() - appOpenLoadedTime;
        return ageInMs < (maxAgeHours * HOUR_IN_MS);
    }

    /**
     * True when fewer than hours × 3,600,000 ms have passed since the timestamp. A stored 0 makes
     * the elapsed time the whole epoch time, so the result is false. A future timestamp gives a
     * negative elapsed time, so the result is true.
     */
    public boolean isWithinHours(double hours, long timestamp) {
        long elapsedMs = new Date().getTime() - timestamp;
        double thresholdMs = HOUR_IN_MS * hours;
        return elapsedMs < thresholdMs;
    }
    // endregion

    // region Native ad caching
    private void cacheCommonNativeAd(NativeAd nativeAd) {
        try {
            commonNativeAd = null;
            // A new model wraps each ad, so a caller that fetched the previous model through
            // getCommonNativeAd still holds that model.
            commonNativeAd = new NativeAdModel();
            commonNativeAd.setNativeAd(nativeAd);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(PREF_KEY_COMMON_AD_TIME, new Date().getTime());
            editor.apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void cacheShareNativeAd(NativeAd nativeAd) {
        try {
            shareNativeAd = null;
            // Same flow as the common slot, with its own model and time key.
            shareNativeAd = new NativeAdModel();
            shareNativeAd.setNativeAd(nativeAd);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(PREF_KEY_SHARE_AD_TIME, new Date().getTime());
            editor.apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    // endregion

    // region Native ad helpers
    public void populateNativeAdView(NativeAd nativeAd,
                                     NativeAdView nativeAdView,
                                     boolean useMaterialButton) {
        // Asset views are looked up by fixed ids inside nativeAdView and registered with it, and a
        // missing view is skipped. They must be of the cast types: TextView for headline and body,
        // MaterialButton or Button per useMaterialButton for the action, and ImageView for the
        // icon. Any exception is printed and ends binding before setNativeAd.
        try {
            MediaView mediaView = nativeAdView.findViewById(R.id.ad_media);
            nativeAdView.setMediaView(mediaView);
            nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
            nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
            nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));

            // Set headline
            if (nativeAdView.getHeadlineView() != null) {
                ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
            }

            // Set body
            if (nativeAd.getBody() == null && nativeAdView.getBodyView() != null) {
                nativeAdView.getBodyView().setVisibility(View.GONE);
            } else if (nativeAdView.getBodyView() != null) {
                nativeAdView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
            }

            // Set call to action
            if (nativeAd.getCallToAction() == null && nativeAdView.getCallToActionView() != null) {
                nativeAdView.getCallToActionView().setVisibility(View.GONE);
            } else if (nativeAdView.getCallToActionView() != null) {
                nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
                if (useMaterialButton) {
                    ((MaterialButton) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
                } else {
                    ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }
            }

            // Set icon
            if (nativeAd.getIcon() == null && nativeAdView.getIconView() != null) {
                nativeAdView.getIconView().setVisibility(View.GONE);
            } else if (nativeAdView.getIconView() != null) {
                ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                nativeAdView.getIconView().setVisibility(View.VISIBLE);
            }

            // Let images added to the media view keep their aspect ratio
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                    // No action needed
                }
            });

            // Called last, once every asset view is registered and filled.
            nativeAdView.setNativeAd(nativeAd);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Loads from a unit chosen by the caller. The listener hears only successful loads, because
     * failures are ignored. Before the request it sets the same SDK-wide test-device configuration
     * as the constructor.
     */
    public void loadNativeAd(String adUnitId, NativeAdLoadedListener loadedListener) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(application, adUnitId);
            builder.forNativeAd(ad -> notifyNativeAdLoaded(loadedListener, ad));

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // No action needed for failed ad load
                }
            }).build();

            // Configure test devices
            List<String> testDeviceIds = Collections.singletonList(application.getString(R.string.test_device));
            RequestConfiguration configuration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDeviceIds)
                    .build();
            MobileAds.setRequestConfiguration(configuration);

            adLoader.loadAd(createAdRequest());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Wraps the caller's listener, so an exception thrown inside it is printed instead of reaching
     * the SDK's callback.
     */
    private static void notifyNativeAdLoaded(NativeAdLoadedListener listener,
                                             NativeAd nativeAd) {
        try {
            listener.onNativeAdLoaded(nativeAd);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    // endregion

    // region Configuration setters
    public void setAppOpenEnabled(boolean enabled) {
        appOpenEnabled = enabled;
    }

    public boolean isAppOpenEnabled() {
        return appOpenEnabled;
    }

    public void setBannerAdSize(AdSize adSize) {
        bannerAdSize = adSize;
    }

    public AdSize getBannerAdSize() {
        return bannerAdSize;
    }

    /**
     * Replaces any earlier listener. The rewarded dismiss callback clears it again.
     */
    public void setRewardListener(RewardedAdListener listener) {
        rewardListener = listener;
    }

    /**
     * Set while the exit page is on screen: no app-open ad is tried over it. It is cleared when
     * the exit page closes.
     */
    public void setExitPageShown(boolean shown) {
        exitPageShown = shown;
    }

    /**
     * True only after the latest app-open try on the splash was held back by the half-hour window.
     */
    public boolean isSplashAdPending() {
        return splashAdPending;
    }
    // endregion

    // region Utility methods
    private AdRequest createAdRequest() {
        // A plain request with no extras; test-device handling comes from the SDK-wide
        // RequestConfiguration.
        return new AdRequest.Builder().build();
    }

    // Leaves the splash screen for the main screen, finishing the splash shortly after
    private void openMainFromSplash() {
        try {
            // Acts only when the splash is the tracked screen, so an app-open ad closed over any
            // other screen opens nothing.
            if (currentActivity != null &&
                    currentActivity.getLocalClassName().equals(SPLASH_ACTIVITY)) {
                // The splash is captured now because currentActivity moves to the main screen once
                // it starts. The task posted to the main looper 2000 ms later finishes the
                // captured screen.
                Activity[] activityHolder = {currentActivity};
                Intent mainIntent = new Intent(currentActivity, MainActivity.class);

                currentActivity.startActivity(mainIntent);
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> finishActivity(activityHolder),
                        2000);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Needs activityHolder[0] set. It is nulled after finish so the holder no longer references
     * the screen.
     */
    private static void finishActivity(Activity[] activityHolder) {
        activityHolder[0].finish();
        activityHolder[0] = null;
    }

    /**
     * The reward item's type and amount are not read; only the event is passed on.
     */
    private void handleRewardEarned(RewardItem rewardItem) {
        if (rewardListener != null) {
            rewardListener.onRewarded();
        }
    }

    public NativeAdModel getCommonNativeAd() {
        return commonNativeAd;
    }

    public void clearCommonNativeAd() {
        commonNativeAd = null;
    }

    /**
     * Drops both references without destroying their ads. destroyAds destroys them first and then
     * calls this method.
     */
    public void clearNativeAds() {
        if (commonNativeAd != null) {
            commonNativeAd = null;
        }
        if (shareNativeAd != null) {
            shareNativeAd = null;
        }
    }

    /**
     * Called when the home screen closes: the cached native ads are destroyed and dropped.
     */
    public void destroyAds() {
        // Destroys each held ad before its reference is dropped. Null models and models without an
        // ad are skipped.
        for (NativeAdModel model : new NativeAdModel[]{commonNativeAd, shareNativeAd}) {
            if (model != null && model.getNativeAd() != null) {
                model.getNativeAd().destroy();
            }
        }
        clearNativeAds();
    }
    // endregion

    // region Lifecycle callbacks
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // No action needed
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Screens outside the app package get their full name from getLocalClassName. Any name
        // containing google is kept out of currentActivity, so currentActivity stays an app screen
        // that can host ads.
        if (activity.getLocalClassName().contains("google")) {
            googleActivityName = activity.getLocalClassName();
        } else {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Same split as onActivityStarted, so a screen resumed without restarting is tracked too.
        if (activity.getLocalClassName().contains("google")) {
            googleActivityName = activity.getLocalClassName();
        } else {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // No action needed
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // No action needed
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // No action needed
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears currentActivity, so a screen closing behind another
        // (the splash behind the home screen) leaves it; onActivityStarted and onActivityResumed
        // set it again.
        if (!activity.getLocalClassName().contains("google") && activity == currentActivity) {
            currentActivity = null;
        }
        // Closing the exit page lets onStart try app-open ads again.
        if (activity.getLocalClassName().equals(EXIT_ACTIVITY)) {
            exitPageShown = false;
        }
    }

    /**
     * Process start fires when the app's first activity starts, including returns from the
     * background. foregrounded is set before the checks, so the interstitial reload rule sees it
     * even when the app-open try is skipped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        foregrounded = true;
        
        if (interstitialShowing) {
            return;
        }
        // Nor over the exit page.
        if (exitPageShown) {
            return;
        }

        // App-open tries happen only on screens outside these four, and never when no screen is
        // tracked.
        if (currentActivity != null &&
                !currentActivity.getLocalClassName().equals(SPLASH_ACTIVITY) &&
                !currentActivity.getLocalClassName().equals(MAIN_ACTIVITY) &&
                !currentActivity.getLocalClassName().equals(SAREES_LIST_ACTIVITY) &&
                !currentActivity.getLocalClassName().equals(SAREE_SELECTED_ACTIVITY)) {
            tryShowAppOpenAd();
        }
    }

    /**
     * Fires when the app's last activity stops. After that, a dismissed common interstitial no
     * longer reloads.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        foregrounded = false;
    }
    // endregion
}
