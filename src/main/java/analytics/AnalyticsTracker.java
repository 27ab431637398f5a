package analytics;

/**
 * The shared tracker handed out by AnalyticsManager.getInstance.
 */
public interface AnalyticsTracker {
}
