/*
 * Lazily creates one process-wide AnalyticsTracker that wraps an AppMeasurementSdk. Double-checked
 * locking on the class monitor makes concurrent first callers build only one instance. For the
 * default FirebaseApp it also puts the current data-collection default into the creation bundle
 * and forwards later DataCollectionDefaultChange events to the measurement API.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzee;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsManager implements AnalyticsTracker {
    /**
     * Volatile is required by the double-checked locking below, so a thread that reads a non-null
     * value also sees a fully constructed object.
     */
    private static volatile AnalyticsTracker instance;

    final AppMeasurementSdk measurementApi;

    final Map entries;

    AnalyticsManager(AppMeasurementSdk measurementApi) {
        Preconditions.checkNotNull(measurementApi);
        this.measurementApi = measurementApi;
        this.entries = new ConcurrentHashMap();
    }

    public static AnalyticsTracker getInstance(FirebaseApp app, Context context, Subscriber subscriber) {
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        // The first check skips the lock on every call after creation, and the second check inside
        // the lock stops two racing callers from both creating an instance.
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    if (app.isDefaultApp()) {
                        // Keeps the measurement API in sync with data collection changes
                        subscriber.subscribe(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            boolean enabled = event.getPayload().enabled;
                            // The handler takes the same class lock, so if it runs while
                            // getInstance still holds the lock, it waits until instance has been
                            // assigned below.
                            synchronized (AnalyticsManager.class) {
                                ((AnalyticsManager) Preconditions.checkNotNull(instance)).measurementApi.zza(enabled);
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
                    }
                    // The bundle was sized for its single possible entry, and it stays empty for
                    // apps other than the default app.
                    instance = new AnalyticsManager(zzee.zzg(context, null, null, null, bundle).zzd());
                }
            }
        }
        return instance;
    }
}
