/*
 * Wraps the single VideoInfo under the JSON field video_data, so a video detail response can be
 * deserialized and passed along as a Parcelable.
 */
package net.fenberen.android.dokidoki.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VideoDetailInfo implements Parcelable {


    @JsonProperty("video_data")
    public VideoInfo videoInfo;


    public static final Creator<VideoDetailInfo> CREATOR = new Creator<VideoDetailInfo>() {
        @Override
        public VideoDetailInfo createFromParcel(Parcel in) {
            return new VideoDetailInfo(in);
        }

        @Override
        public VideoDetailInfo[] newArray(int size) {
            return new VideoDetailInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole VideoInfo is nested as a Parcelable. The constructor reads it back with
        // VideoInfo's class loader, and null stays null.
        dest.writeParcelable(this.videoInfo, flags);
    }

    public VideoDetailInfo() {
    }

    protected VideoDetailInfo(Parcel in) {
        this.videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
    }
}
