package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The notice of a group chat: its text, likes (isLike 1 = liked by the current user) and its
 * creation time in seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupNotifyData {

    @JsonProperty("notice_id")
    public int noticeId;

    @JsonProperty("notice")
    public String notice;

    /**
     * An int, not a boolean. Only 1 means liked; 0, which is also the value when the field is
     * absent, means not.
     */
    @JsonProperty("is_like")
    public int isLike;

    @JsonProperty("like_count")
    public int likeCount;

    @JsonProperty("ctime")
    public long ctime;

    public GroupNotifyData() {
    }
}
