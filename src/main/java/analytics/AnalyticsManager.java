package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.v2_2;

import core.AppHandle;
import core.DataCollectionEvent;

import events.EventSubscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import measurement.MeasurementApi;

import util.Checks;

public class AnalyticsManager implements AnalyticsTracker {
    private static volatile AnalyticsTracker instance;

    final MeasurementApi measurementApi;

    final Map entries;

    AnalyticsManager(MeasurementApi measurementApi) {
        Checks.checkNotNull(measurementApi);
        this.measurementApi = measurementApi;
        this.entries = new ConcurrentHashMap();
    }

    public static AnalyticsTracker getInstance(AppHandle app, Context context, EventSubscriber subscriber) {
        Checks.checkNotNull(app);
        Checks.checkNotNull(context);
        Checks.checkNotNull(subscriber);
        Checks.checkNotNull(context.getApplicationContext());
        // The volatile field plus the second null check under the class lock mean only one thread
        // builds the tracker, and others see it fully set.
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    // Only the default app instance follows data collection changes and passes its
                    // default flag. Other instances get an empty bundle.
                    if (app.isDefaultInstance()) {
                        // Keeps the measurement API in sync with data collection changes
                        subscriber.subscribe(DataCollectionEvent.class, Runnable::run, event -> {
                            boolean enabled = ((DataCollectionEvent) event.getPayload()).enabled;
                            synchronized (AnalyticsManager.class) {
                                ((AnalyticsManager) Checks.checkNotNull(instance)).measurementApi.setDataCollectionEnabled(enabled);
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
                    }
                    instance = new AnalyticsManager(v2_2.t(context, null, null, null, bundle).q());
                }
            }
        }
        return instance;
    }
}
