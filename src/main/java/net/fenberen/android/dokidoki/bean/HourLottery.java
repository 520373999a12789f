package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The hourly lottery of a room, as the common live polling returns it under "hour_lottery". The
 * room view only shows or clears it; its fields are not read by the app.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HourLottery {

    /**
     * Unknown fields are ignored, so any "hour_lottery" object parses into an empty instance; only
     * null versus non-null matters.
     */
    public HourLottery() {
    }
}
