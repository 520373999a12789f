package net.fenberen.android.lib_core.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * An image as the server describes it: its uri (the server-side key), the urls to load it
 * from (the first one is used), and its size in pixels.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageInfo implements Parcelable {

    /**
     * This shared instance lets callers write ImageInfo.Companion.isValid.
     */
    public static final Companion Companion = new Companion();

    @JsonProperty("uri")
    public String uri;

    @JsonProperty("urls")
    public List<String> urls;

    @JsonProperty("width")
    public int width;

    @JsonProperty("height")
    public int height;

    /**
     * Jackson needs this constructor, as do callers that fill the fields themselves.
     */
    public ImageInfo() {
    }

    /**
     * Fields are read in the order writeToParcel writes them (uri, urls, width, height), so any
     * change must be made in both.
     */
    protected ImageInfo(Parcel in) {
        this.uri = in.readString();
        // A null list written by writeStringList comes back as null.
        this.urls = in.createStringArrayList();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Valid when there is at least one url to load.
     */
    public static boolean isValid(ImageInfo imageInfo) {
        // Only the first url is checked, and it may still be empty.
        return imageInfo != null && imageInfo.urls != null && !imageInfo.urls.isEmpty()
                && imageInfo.urls.get(0) != null;
    }

    /**
     * Kotlin-style companion, for callers written as {@code ImageInfo.Companion.isValid(..)}.
     */
    public static final class Companion {
        private Companion() {
        }

        public boolean isValid(ImageInfo imageInfo) {
            return ImageInfo.isValid(imageInfo);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ImageInfo other = (ImageInfo) o;
        if (width != other.width || height != other.height) {
            return false;
        }
        // All four fields are compared, the same ones hashCode uses, so equal objects hash alike.
        if (uri != null ? !uri.equals(other.uri) : other.uri != null) {
            return false;
        }
        return urls != null ? urls.equals(other.urls) : other.urls == null;
    }

    @Override
    public int hashCode() {
        int result = uri != null ? uri.hashCode() : 0;
        result = 31 * result + (urls != null ? urls.hashCode() : 0);
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    @Override
    public String toString() {
        return "ImageInfo{uri='" + uri + "', urls=" + urls + ", width=" + width + ", height=" + height + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor.
        dest.writeString(this.uri);
        dest.writeStringList(this.urls);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
