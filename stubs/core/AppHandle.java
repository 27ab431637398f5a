/*
 * Stand-in for a piece of the analytics SDK that analytics.AnalyticsManager is built on; that SDK
 * is not served here. Only what AnalyticsManager calls.
 */
package core;

/** One app instance of the SDK: its name, and whether data collection is on by default. */
public class AppHandle {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private final String name;
    private final boolean dataCollectionDefaultEnabled;

    public AppHandle(String name, boolean dataCollectionDefaultEnabled) {
        this.name = name;
        this.dataCollectionDefaultEnabled = dataCollectionDefaultEnabled;
    }

    public boolean isDefaultInstance() {
        return DEFAULT_APP_NAME.equals(name);
    }

    public boolean isDataCollectionDefaultEnabled() {
        return dataCollectionDefaultEnabled;
    }
}
