package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The hot search keywords of the song search.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HotSearchList {

    /**
     * Null when the answer has no "list" field. isValid treats null and empty alike.
     */
    @JsonProperty("list")
    public List<String> list;

    public HotSearchList() {
    }

    /** Usable when it holds at least one keyword. */
    public static boolean isValid(HotSearchList hotSearchList) {
        return hotSearchList != null && hotSearchList.list != null && !hotSearchList.list.isEmpty();
    }
}
