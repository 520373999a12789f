package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * The banners of a list page and how they play: autoPlay 1 turns pages every playInterval
 * seconds. toString() is the JSON, which BannerItem compares to tell two banners apart.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerInfo {

    @JsonProperty("banners")
    public List<Banner> bannerList;

    @JsonProperty("auto_play")
    public int autoPlay;

    /**
     * The interval is a float, so fractional seconds such as 2.5 are kept.
     */
    @JsonProperty("play_interval")
    public float playInterval;

    public BannerInfo() {
    }

    @Override
    public String toString() {
        // Every field is serialised, so a change of interval or play mode also makes two banners
        // compare as different.
        String json = JacksonUtils.writeValueAsString(this);
        return json != null ? json : "";
    }
}
