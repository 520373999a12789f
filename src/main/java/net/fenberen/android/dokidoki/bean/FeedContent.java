package net.fenberen.android.dokidoki.bean;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Top-level feed block: a layout type plus its list of content items; kept from shrinking by the
 * Keep annotation.
 */
@Keep
public class FeedContent {
    @JsonProperty("layout_type")
    public FeedContentLayoutType layoutType;

    @JsonProperty("content")
    public List<FeedContentData> contents;
}
