/*
 * Stand-in for a piece of the analytics SDK that analytics.AnalyticsManager is built on; that SDK
 * is not served here. Only what AnalyticsManager calls.
 */
package events;

/** An event of one type, carrying its payload. */
public class Event<T> {
    private final T payload;

    public Event(T payload) {
        this.payload = payload;
    }

    public T getPayload() {
        return payload;
    }
}
