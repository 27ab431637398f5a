/*
 * Drives the ad manager that the application hands out, under Robolectric: the age check on stored
 * timestamps, the cooldown that runs the next step without an ad, which activity an interstitial
 * is shown over, and what follows when an ad fails to show. The tests put ad subclasses that fail
 * inside show into the manager's private fields through reflection. The manager's own show and
 * failure code then runs against them, and the tests read the outcome from latches, the main
 * looper's pending work, or the manager's readiness flag.
 */
package com.ralrodor.beautify.yourself.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ralrodor.beautify.yourself.activities.MainActivity;
import com.ralrodor.beautify.yourself.activities.SplashActivity;
import com.ralrodor.beautify.yourself.application.BeautifyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    /**
     * One hour in milliseconds, used to build timestamps a few hours before now.
     */
    private static final long HOUR = 3600000L;

    private final BeautifyApplication app = BeautifyApplication.getInstance();
    private final AdsManager ads = app.getAdsManager();

    /** A loaded interstitial that the SDK then fails to show; it keeps the activity it was shown over. */
    private static class FailingInterstitial extends InterstitialAd {
        /**
         * Kept from setFullScreenContentCallback so that show can answer through the callback the
         * manager installed; show throws a NullPointerException if the manager never set one.
         */
        FullScreenContentCallback callback;
        /**
         * Read by the home-screen test to see which activity the manager passed to show.
         */
        Activity shownOver;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shownOver = activity;
            // The failure callback is called inside show, so the manager's failure handling has
            // run by the time the show call returns.
            callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad failed to show.", "com.google.android.gms.ads"));
        }
    }

    @Test
    public void isWithinHoursComparesTheAgeWithTheLimit() {
        long now = System.currentTimeMillis();
        // Three hours old against a four-hour limit is inside; five hours old is outside.
        assertTrue(ads.isWithinHours(4, now - 3 * HOUR));
        assertFalse(ads.isWithinHours(4, now - 5 * HOUR));
        // A time of 0 is the epoch, far older than a four-hour limit, so it counts as not within.
        assertFalse(ads.isWithinHours(4.0, 0));
    }

    @Test
    public void withinAMinuteOfTheLastInterstitialTheNextStepRunsWithoutAnAd() throws Exception {
        // The next-step callback counts this latch down, and a timed await tells whether the step
        // ran.
        CountDownLatch ran = new CountDownLatch(1);
        // outside the cooldown an ad kind with no ad of its own shows nothing and runs nothing
        ads.showInterstitialAd(ran::countDown, 2);
        assertFalse(ran.await(300, TimeUnit.MILLISECONDS));
        // Storing the current time under interstitialShownTime in the appOpenAd preferences puts
        // the manager inside the cooldown; commit writes synchronously, so the next call already
        // sees it.
        app.getSharedPreferences("appOpenAd", 0).edit()
                .putLong("interstitialShownTime", System.currentTimeMillis()).commit();
        ads.showInterstitialAd(ran::countDown, 2);
        // The await allows up to five seconds, so the step may run after the call returns.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void adsShowOverTheHomeScreenAfterTheSplashBehindItCloses() {
        // The splash is set up and then paused, so it is still alive behind the home screen, as it
        // is when the home screen first opens.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup().pause();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the splash finishes two seconds after the home screen opened
        splash.stop().destroy();
        FailingInterstitial ad = new FailingInterstitial();
        // Setting the private field skips loading and gives the manager an ad that is ready to
        // show at once.
        ReflectionHelpers.setField(ads, "interstitialAd", ad);
        ads.showInterstitialAd(null, 1);
        // The manager must show over the resumed home screen, not over the splash that has just
        // been destroyed.
        assertSame(main, ad.shownOver);
    }

    @Test
    public void anInterstitialThatFailsToShowLetsItsStepGoOnAndTheCommonOneIsAskedForAgain() throws Exception {
        ShadowLooper looper = shadowOf(getMainLooper());
        // One count for each of the two failing shows; both steps must run for the await to
        // succeed.
        CountDownLatch ran = new CountDownLatch(2);
        // Kind 0 takes its ad from splashWallAd, not from interstitialAd.
        ReflectionHelpers.setField(ads, "splashWallAd", new FailingInterstitial());
        ads.showInterstitialAd(ran::countDown, 0);
        // Draining the looper runs whatever the first failure posted, so the pending work checked
        // at the end can only come from the second failure.
        looper.idle();
        ReflectionHelpers.setField(ads, "interstitialAd", new FailingInterstitial());
        ads.showInterstitialAd(ran::countDown, 1);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // the stand-in answers a request on the main looper
        assertFalse("a new common interstitial is asked for", looper.isIdle());
    }

    @Test
    public void aRewardedOrAppOpenAdThatFailsToShowIsAskedForAgainAndRewardsNothing() {
        ShadowLooper looper = shadowOf(getMainLooper());
        // Runs the work left over from startup first, so a pending task later on can only come
        // from the failed show.
        looper.idle();
        // Each listener callback appends its name, so the final string shows every callback that
        // fired, in order.
        StringBuilder heard = new StringBuilder();
        ads.setRewardListener(new AdsManager.RewardedAdListener() {
            public void onLoaded() { heard.append("loaded "); }
            public void onShown() { heard.append("shown "); }
            public void onDismissed() { heard.append("dismissed "); }
            public void onRewarded() { heard.append("rewarded "); }
        });
        ReflectionHelpers.setField(ads, "rewardedAd", new RewardedAd() {
            FullScreenContentCallback callback;

            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            // Fails without ever calling the reward listener, so nothing may be rewarded.
            public void show(Activity activity, OnUserEarnedRewardListener listener) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad failed to show.", "com.google.android.gms.ads"));
            }
        });
        ads.showRewardedAd();
        // Pending work on the main looper right after the failure is the new rewarded-ad request.
        assertFalse("a new rewarded ad is asked for", looper.isIdle());
        looper.idle();
        // Empty even after the reload ran: a failed show reports neither shown, dismissed nor
        // rewarded, and the reload reports no loaded.
        assertEquals("", heard.toString());

        // Starts a home screen so that the manager has an activity to show the app-open ad over.
        Robolectric.buildActivity(MainActivity.class).setup();
        ReflectionHelpers.setField(ads, "appOpenAd", new AppOpenAd() {
            FullScreenContentCallback callback;

            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad failed to show.", "com.google.android.gms.ads"));
            }
        });
        // Stamping the load time with the current time makes the ad fresh when tryShowAppOpenAd
        // runs.
        ReflectionHelpers.setField(ads, "appOpenLoadedTime", System.currentTimeMillis());
        ads.tryShowAppOpenAd();
        // After the failed show the manager no longer counts an app-open ad as ready.
        assertFalse(ads.isAppOpenAdReady());
    }
}
