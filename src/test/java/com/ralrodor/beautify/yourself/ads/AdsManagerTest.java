package com.ralrodor.beautify.yourself.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrodor.beautify.yourself.application.BeautifyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private static final long HOUR = 3600000L;

    private final BeautifyApplication app = BeautifyApplication.getInstance();
    private final AdsManager ads = app.getAdsManager();

    @Test
    public void isWithinHoursComparesTheAgeWithTheLimit() {
        long now = System.currentTimeMillis();
        assertTrue(ads.isWithinHours(4, now - 3 * HOUR));
        assertFalse(ads.isWithinHours(4, now - 5 * HOUR));
        assertFalse(ads.isWithinHours(4.0, 0));
    }

    @Test
    public void withinAMinuteOfTheLastInterstitialTheNextStepRunsWithoutAnAd() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        // outside the cooldown a priority with no ad of its own shows nothing and runs nothing
        ads.showInterstitialAd(ran::countDown, 2);
        assertFalse(ran.await(300, TimeUnit.MILLISECONDS));
        app.getSharedPreferences("appOpenAd", 0).edit()
                .putLong("interstitialShownTime", System.currentTimeMillis()).commit();
        ads.showInterstitialAd(ran::countDown, 2);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
