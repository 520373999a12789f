package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * One page of a banner: its image and the url opened on a click.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Banner {

    @JsonProperty("image")
    public ImageInfo mImageInfo;

    /**
     * The field is null when the JSON has no open_url, so check it before opening.
     */
    @JsonProperty("open_url")
    public String mOpenUrl;

    public Banner() {
    }
}
