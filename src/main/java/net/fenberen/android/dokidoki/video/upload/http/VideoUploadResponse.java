/*
 * Holds the video URL returned by the upload request, read from the JSON key video_url. It can be
 * passed between components as a Parcelable that writes and reads that one string.
 */
package net.fenberen.android.dokidoki.video.upload.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VideoUploadResponse implements Parcelable {

    @JsonProperty("video_url")
    public String videoUrl;

    /**
     * No-argument constructor that lets Jackson create the object before filling in videoUrl.
     */
    public VideoUploadResponse() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoUrl);
    }

    /**
     * Reads the string back in the same order that writeToParcel wrote it.
     */
    protected VideoUploadResponse(Parcel in) {
        this.videoUrl = in.readString();
    }

    public static final Parcelable.Creator<VideoUploadResponse> CREATOR = new Parcelable.Creator<VideoUploadResponse>() {
        @Override
        public VideoUploadResponse createFromParcel(Parcel source) {
            return new VideoUploadResponse(source);
        }

        @Override
        public VideoUploadResponse[] newArray(int size) {
            return new VideoUploadResponse[size];
        }
    };
}
