package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of the share link request: the link to share for a room, show and screenshot.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareLinkBean {

    /**
     * Null when the answer has no "url".
     */
    @JsonProperty("url")
    public String url;

    public ShareLinkBean() {
    }
}
