package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of the common live polling request asked for the "hour_lottery" data name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HourLotteryData {

    /**
     * Null when the answer has no "hour_lottery" field.
     */
    @JsonProperty("hour_lottery")
    public HourLottery hourLottery;

    public HourLotteryData() {
    }
}
