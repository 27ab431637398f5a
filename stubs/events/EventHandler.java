/*
 * Stand-in for a piece of the analytics SDK that analytics.AnalyticsManager is built on; that SDK
 * is not served here. Only what AnalyticsManager calls.
 */
package events;

public interface EventHandler<T> {
    void handle(Event<T> event);
}
