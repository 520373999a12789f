package net.fenberen.android.dokidoki.app;

/**
 * Reports one event with parameters through EventTracker2:
 * getInstance().putParam(k, v).reportEvent(id, action, label).
 */
public class EventReporter {

    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    private EventReporter() {
    }

    public EventReporter putParam(String key, Object value) {
        // The parameters are held by the shared EventTracker2, not by this object. Chains started
        // by different callers therefore add to the same set.
        EventTracker2.getInstance().putParam(key, value);
        return this;
    }

    public void reportEvent(String eventId, String action, String label) {
        EventTracker2.getInstance().reportEvent(eventId, action, label);
    }
}
