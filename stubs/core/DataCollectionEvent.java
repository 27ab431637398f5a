/*
 * Stand-in for a piece of the analytics SDK that analytics.AnalyticsManager is built on; that SDK
 * is not served here. Only what AnalyticsManager calls.
 */
package core;

/** Sent when the app's data-collection default changes. */
public class DataCollectionEvent {
    public final boolean enabled;

    public DataCollectionEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
