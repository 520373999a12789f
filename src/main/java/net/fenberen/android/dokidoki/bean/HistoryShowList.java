package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One page of a user's watched or broadcast shows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoryShowList {

    @JsonProperty("histories")
    public List<Show> histories;

    /**
     * False when the field is absent, so paging then stops.
     */
    @JsonProperty("has_more")
    public boolean hasMore;

    public HistoryShowList() {
    }
}
