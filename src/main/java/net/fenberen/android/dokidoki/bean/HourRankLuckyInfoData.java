package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of the hour rank lucky info request for a room.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HourRankLuckyInfoData {

    /**
     * Null when the answer has no "hour_rank_lucky_info" field.
     */
    @JsonProperty("hour_rank_lucky_info")
    public HourRankLuckyInfo hour_rank_lucky_info;

    public HourRankLuckyInfoData() {
    }
}
