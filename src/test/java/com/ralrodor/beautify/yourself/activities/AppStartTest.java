package com.ralrodor.beautify.yourself.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ralrodor.beautify.yourself.application.BeautifyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;
import java.util.Properties;

/**
 * The app's start as a device makes it: the application named in the manifest, then the launcher
 * activity, until the home screen shows. Each screen reached is printed and drawn to
 * target/&lt;Screen&gt;.png (README: the start command).
 */
@RunWith(AppStartTest.Runner.class)
public class AppStartTest {

    /**
     * Robolectric's native graphics draws the real pictures where its runtime jar holds a library
     * for this machine (it has none for Linux on Arm); there the legacy drawing is kept.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass, defaultInjector().bind(Properties.class, properties()).build());
        }

        private static Properties properties() {
            Properties properties = new Properties();
            properties.putAll(System.getProperties());
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            String arch = System.getProperty("os.arch").replace("amd64", "x86_64").replace("arm64", "aarch64");
            String library = os.startsWith("linux") ? "linux/" + arch + "/librobolectric-nativeruntime.so"
                    : os.startsWith("mac") ? "mac/" + arch + "/librobolectric-nativeruntime.dylib"
                    : "windows/" + arch + "/robolectric-nativeruntime.dll";
            if (Runner.class.getClassLoader().getResource("native/" + library) != null) {
                properties.setProperty("robolectric.graphicsMode", "NATIVE");
            }
            return properties;
        }
    }

    /** Prints the screen and saves its picture. */
    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getName() + " -> " + file);
    }

    /** Starts the launcher activity, waits for the one it opens, starts that; returns the wait in ms. */
    static long start(boolean online) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + (online ? "" : " (offline)"));
        assertTrue(app instanceof BeautifyApplication);
        if (!online) {
            ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long begin = System.currentTimeMillis();
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show(splash);
        Intent next = null;
        for (long shown = System.currentTimeMillis(); next == null && System.currentTimeMillis() - shown < 10000; ) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        long waited = System.currentTimeMillis() - begin;
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        show(Robolectric.buildActivity(MainActivity.class, next).setup().get());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        return waited;
    }

    @Test
    public void launcherOpensTheHomeScreenAfterAboutFourSeconds() throws Exception {
        assertTrue(start(true) >= 4000);
    }

    @Test
    public void offlineTheSplashWaitsAboutOneSecond() throws Exception {
        // the first screen of a fresh Robolectric loads for seconds while the ticks run on
        Robolectric.buildActivity(com.ralrodor.beautify.yourself.exitpage.ExitActivity.class).setup();
        long waited = start(false);
        assertTrue(waited >= 1000 && waited < 4000);
    }
}
