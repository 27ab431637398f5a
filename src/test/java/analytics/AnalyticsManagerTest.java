package analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;


import core.AppHandle;
import core.DataCollectionEvent;
import events.Event;
import events.EventHandler;
import events.EventSubscriber;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private EventHandler<Object> handler;
    private final EventSubscriber subscriber = new EventSubscriber() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> eventHandler) {
            assertSame(DataCollectionEvent.class, type);
            handler = event -> executor.execute(() -> ((EventHandler<Object>) eventHandler).handle(event));
        }
    };

    @Before
    public void clearSharedTracker() throws Exception {
        Field instance = AnalyticsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private SharedPreferences measurement() {
        return context.getSharedPreferences("measurement", 0);
    }

    @Test
    public void defaultAppFollowsDataCollectionChanges() {
        AnalyticsTracker tracker = AnalyticsManager.getInstance(new AppHandle(AppHandle.DEFAULT_APP_NAME, true), context, subscriber);
        assertSame(tracker, AnalyticsManager.getInstance(new AppHandle("other", false), context, subscriber));
        assertTrue(measurement().getBoolean("dataCollectionEnabled", false));

        handler.handle(new Event<>(new DataCollectionEvent(false)));
        assertFalse(measurement().getBoolean("dataCollectionEnabled", true));
        handler.handle(new Event<>(new DataCollectionEvent(true)));
        assertTrue(measurement().getBoolean("dataCollectionEnabled", false));
    }

    @Test
    public void otherAppGetsNoSubscriptionNorDefaultFlag() {
        AnalyticsManager.getInstance(new AppHandle("other", false), context, subscriber);
        assertNull(handler);
        // the empty bundle leaves the measurement API at its own default, on
        assertTrue(measurement().getBoolean("dataCollectionEnabled", false));
    }
}
