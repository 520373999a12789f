package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * Answer of an image upload: the stored image (its server-side uri and the urls to load it from).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageUpload {

    /**
     * Null when the answer holds no image. Both getters then give null.
     */
    @JsonProperty("image")
    public ImageInfo image;

    public ImageUpload() {
    }

    /**
     * May return null.
     */
    public ImageInfo getImageInfo() {
        return image;
    }

    /** The server-side key of the uploaded image, or null when the answer holds no image. */
    public String getImageUri() {
        return image == null ? null : image.uri;
    }
}
