package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One page of the background music of a video bgm category; hasMore 1 means another page follows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoBgmList {

    @JsonProperty("list")
    public List<VideoBgm> list;

    /**
     * An int, not a boolean. Only 1 means another page follows, and an absent field gives 0.
     */
    @JsonProperty("has_more")
    public int hasMore;

    public VideoBgmList() {
    }

    public static boolean isValid(VideoBgmList videoBgmList) {
        // An empty list is valid, so an empty last page is still accepted.
        return videoBgmList != null && videoBgmList.list != null;
    }
}
