/*
 * Upload result mapped from JSON by Jackson, holding a video URL, an image URI and image info, and
 * passed between Android components as a Parcelable.
 */
package net.fenberen.android.dokidoki.api.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

public class UploadResponse implements Parcelable {
    @JsonProperty("video_url")
    public String videoUrl;
    @JsonProperty("image_uri")
    private String imageUri;
    /**
     * The JSON key image_url holds an ImageInfo object, not a plain string.
     */
    @JsonProperty("image_url")
    private ImageInfo imageInfo;

    public UploadResponse() {
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes videoUrl, imageUri, then imageInfo; the Parcel constructor reads in this same
        // order, so both must change together.
        dest.writeString(this.videoUrl);
        dest.writeString(this.imageUri);
        dest.writeParcelable(this.imageInfo, flags);
    }

    protected UploadResponse(Parcel in) {
        this.videoUrl = in.readString();
        this.imageUri = in.readString();
        // ImageInfo's class loader is needed to rebuild the nested Parcelable.
        this.imageInfo = in.readParcelable(ImageInfo.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<UploadResponse> CREATOR =
            new Parcelable.Creator<UploadResponse>() {
                @Override
                public UploadResponse createFromParcel(Parcel source) {
                    return new UploadResponse(source);
                }

                @Override
                public UploadResponse[] newArray(int size) {
                    return new UploadResponse[size];
                }
            };
}
