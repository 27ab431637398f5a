/*
 * Stand-in for a piece of the analytics SDK that analytics.AnalyticsManager is built on; that SDK
 * is not served here. Only what AnalyticsManager calls.
 */
package measurement;

import android.content.Context;

/** The measurement SDK's switch: whether data collection is on, kept in the app's preferences. */
public class MeasurementApi {
    static final String PREFS = "measurement";
    static final String KEY_ENABLED = "dataCollectionEnabled";

    private final Context context;

    public MeasurementApi(Context context, boolean defaultEnabled) {
        this.context = context.getApplicationContext();
        if (!this.context.getSharedPreferences(PREFS, 0).contains(KEY_ENABLED)) {
            setDataCollectionEnabled(defaultEnabled);
        }
    }

    public void setDataCollectionEnabled(boolean enabled) {
        context.getSharedPreferences(PREFS, 0).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
