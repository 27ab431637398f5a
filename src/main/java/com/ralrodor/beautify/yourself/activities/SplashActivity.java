/*
 * Runs a one-second Timer whose ticks count elapsed seconds and, on the UI thread, decide when to
 * leave the splash for MainActivity. Online, it calls tryShowAppOpenAd while an app-open ad is
 * ready; otherwise, or when that ad is held back, it waits for the splash interstitial to load or
 * for tick 5 and then calls showInterstitialAd with a callback that opens MainActivity. Offline,
 * it makes that call from tick 2. Cancelling the timer and setting it to null marks that the
 * splash has stopped ticking, which onResume checks before restarting after a pause.
 */
package com.ralrodor.beautify.yourself.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import network.NetworkUtils;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.application.BeautifyApplication;

import startup.SplashInitializer;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity
{
    /**
     * Incremented on the Timer's background thread and read on the UI thread; the tick at 0 ms
     * makes it 1.
     */
    private int elapsedTicks = 0;
    /**
     * Set to null when ticking stops for good; onPause only cancels it, so onResume can tell a
     * pause from a finished splash.
     */
    private Timer splashTimer = new Timer();
    /**
     * Set by onPause, so onResume restarts ticking only after a real pause and not on the first
     * resume after onCreate.
     */
    private boolean paused;

    /**
     * Starts MainActivity and finishes the splash 2 s later on the main looper; the after-ad and
     * offline variants below follow the same steps.
     */
    private void goToMainActivity()
    {
        try
        {
            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(mainIntent);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(()->
            {
                finish();
            }, 2000);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void goToMainActivityAfterAd()
    {
        try
        {
            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(mainIntent);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(()->
            {
                finish();
            }, 2000);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void goToMainActivityOffline()
    {
        try
        {
            Intent mainIntent = new Intent(this.getApplicationContext(), MainActivity.class);
            startActivity(mainIntent);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(()->
            {
                finish();
            }, 2000);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Every branch that calls showInterstitialAd first cancels and nulls the timer, so later ticks
     * cannot call it a second time.
     */
    private void checkAdsAndProceed()
    {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
        {
            // While the app-open ad is ready, tryShowAppOpenAd is called again on every
            // tick.
            boolean appOpenAdReady = BeautifyApplication.getInstance().getAdsManager().isAppOpenAdReady();
            if (appOpenAdReady)
            {
                BeautifyApplication.getInstance().getAdsManager().tryShowAppOpenAd();
                // Only when the app-open ad was held back does this branch fall back to the
                // interstitial.
                boolean splashAdPending = BeautifyApplication.getInstance().getAdsManager().isSplashAdPending();
                if (splashAdPending)
                {
                    boolean splashWallAdLoaded = BeautifyApplication.getInstance().getAdsManager().isSplashWallAdLoaded();
                    // Ticks start at 0 ms and repeat every 1000 ms, so tick 5 fires about 4 s
                    // after scheduling; a check the UI thread runs late still sees 5 or more.
                    if (splashWallAdLoaded || (elapsedTicks >= 5))
                    {
                        try
                        {
                            if (splashTimer != null)
                            {
                                splashTimer.cancel();
                                splashTimer = null;
                            }

                            BeautifyApplication.getInstance().getAdsManager().showInterstitialAd(()->
                            {
                                goToMainActivity();
                            }, 0);

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                } else
                {
                    // Ad ready and not held back: ticking stops, and this class starts no
                    // navigation itself.
                    try
                    {
                        if (splashTimer != null)
                        {
                            splashTimer.cancel();
                            splashTimer = null;
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            } else
            {
                boolean splashWallAdLoaded = BeautifyApplication.getInstance().getAdsManager().isSplashWallAdLoaded();
                // Same rule as above: proceed once the interstitial has loaded, or after tick 5 at
                // the latest.
                if (splashWallAdLoaded || (elapsedTicks >= 5))
                {
                    try
                    {
                        if (splashTimer != null)
                        {
                            splashTimer.cancel();
                            splashTimer = null;
                        }
                        BeautifyApplication.getInstance().getAdsManager().showInterstitialAd(()->
                        {
                            goToMainActivityAfterAd();
                        }, 0);

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        } else
        {
            try
            {
                // Tick 2 fires about 1 s after scheduling; offline, the splash does not wait for
                // any ad to load.
                if (elapsedTicks >= 2)
                {
                    if (splashTimer != null)
                    {
                        splashTimer.cancel();
                        splashTimer = null;
                    }
                    BeautifyApplication.getInstance().getAdsManager().showInterstitialAd(()-> {goToMainActivityOffline();}, 0);
                }
            } catch (Exception e) {e.printStackTrace();}
        }
    }

    /**
     * Runs on the Timer thread, so it only counts the tick and posts the decision to the UI
     * thread, where views and ad calls are touched.
     */
    private void onSplashTick()
    {
        try
        {
            elapsedTicks += 1;
            runOnUiThread(this::checkAdsAndProceed);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Ads are initialised before the app-open load starts, and that load is requested only
        // when app-open ads are enabled.
        BeautifyApplication.getInstance().getAdsManager().initialize();
        boolean appOpenEnabled = BeautifyApplication.getInstance().getAdsManager().isAppOpenEnabled();
        if (appOpenEnabled)
        {
            BeautifyApplication.getInstance().getAdsManager().loadAppOpenAd();
        }
        setContentView(R.layout.activity_splash);
        SplashInitializer.initialize(getApplicationContext());
        try
        {
            // A delay of 0 and a period of 1000 ms give ticks at 0 s, 1 s, 2 s and so on.
            splashTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    onSplashTick();
                }
            }, 0, 1000);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        // A cancelled Timer cannot be scheduled again, so the field is left in place and onResume
        // replaces it with a new Timer.
        super.onPause();
        try
        {
           paused = true;
            if (splashTimer != null)
            {
                splashTimer.cancel();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (paused)
        {
            try
            {
                // A null timer means navigation has already started.
                if (splashTimer != null)
                {
                    // elapsedTicks is not reset, so counting continues from where it stopped
                    // before the pause.
                    splashTimer = new Timer();
                }
                if (splashTimer != null)
                {
                    splashTimer.schedule(new TimerTask()
                    {
                        public void run()
                        {
                            onSplashTick();
                        }
                    }, 0, 1000);
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
