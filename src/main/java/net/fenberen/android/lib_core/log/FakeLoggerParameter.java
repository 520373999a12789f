package net.fenberen.android.lib_core.log;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * One app-log event as sent to the developer's fake log server.
 */
public class FakeLoggerParameter {

    @JsonProperty("event")
    public String event;

    @JsonProperty("label")
    public String label;

    @JsonProperty("value")
    public String value;

    @JsonProperty("extra")
    public Map<String, String> extra;

    @JsonProperty("timestamp")
    public long timestamp;

    /**
     * Jackson uses this constructor, which leaves the timestamp at 0.
     */
    public FakeLoggerParameter() {
    }

    public FakeLoggerParameter(String event, String label, String value, Map<String, String> extra) {
        this.event = event;
        this.label = label;
        this.value = value;
        this.extra = extra;
        // The timestamp is in milliseconds since the epoch at creation, not at sending.
        this.timestamp = System.currentTimeMillis();
    }
}
