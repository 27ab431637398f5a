/*
 * Checks how AnalyticsManager.getInstance shares one tracker across Firebase apps and when it
 * subscribes to data-collection default changes. The stub Subscriber keeps the handler it is
 * given, wrapped so events run on the executor passed with it. The two-argument form fails the
 * test, so registration must supply an executor. Before each test, Firebase apps and the manager's
 * static instance are reset, so no test sees another's tracker.
 */
package analytics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Subscriber;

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
    private final FirebaseOptions options = new FirebaseOptions.Builder().setApplicationId("1:1:android:1").build();
    private EventHandler<DataCollectionDefaultChange> handler;
    private final Subscriber subscriber = new Subscriber() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> eventHandler) {
            assertSame(DataCollectionDefaultChange.class, type);
            // Wrapping keeps events on the executor the manager chose, so handle calls made by the
            // test take the same path as real events.
            handler = event -> executor.execute(() -> ((EventHandler<DataCollectionDefaultChange>) eventHandler).handle(event));
        }

        @Override
        public <T> void subscribe(Class<T> type, EventHandler<? super T> eventHandler) {
            throw new AssertionError("subscribed without an executor");
        }

        @Override
        public <T> void unsubscribe(Class<T> type, EventHandler<? super T> eventHandler) {
        }
    };

    @Before
    public void clearSharedTracker() throws Exception {
        FirebaseApp.clearInstancesForTest();
        Field instance = AnalyticsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Static field set to null through reflection; without this, the tracker from an earlier
        // test would be returned again.
        instance.set(null, null);
    }

    @Test
    public void defaultAppFollowsDataCollectionChanges() {
        AnalyticsTracker tracker = AnalyticsManager.getInstance(FirebaseApp.initializeApp(context, options), context, subscriber);
        // A second, named app gets the same tracker back, because the shared instance already
        // exists.
        assertSame(tracker, AnalyticsManager.getInstance(FirebaseApp.initializeApp(context, options, "other"), context, subscriber));
        assertNotNull(handler);

        // Collection is switched off, then on again; the test passes as long as neither call
        // throws.
        handler.handle(new Event<>(DataCollectionDefaultChange.class, new DataCollectionDefaultChange(false)));
        handler.handle(new Event<>(DataCollectionDefaultChange.class, new DataCollectionDefaultChange(true)));
    }

    @Test
    public void otherAppGetsNoSubscription() {
        assertNotNull(AnalyticsManager.getInstance(FirebaseApp.initializeApp(context, options, "other"), context, subscriber));
        // The named app alone still gets a tracker, but the null handler shows that nothing
        // subscribed.
        assertNull(handler);
    }
}
