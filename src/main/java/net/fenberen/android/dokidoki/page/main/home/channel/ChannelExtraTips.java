/*
 * Groups one ChannelExtraTipShow and one ChannelExtraTipVideo, from the JSON keys show and video,
 * into a single Parcelable.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 频道外显类
 */
public class ChannelExtraTips implements Parcelable {

    @JsonProperty("show")
    public ChannelExtraTipShow show; // 直播外显
    @JsonProperty("video")
    public ChannelExtraTipVideo video; // 视频外显

    public ChannelExtraTips() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // show is written before video. The Parcel constructor reads them in that same order, and
        // either one may be null.
        dest.writeParcelable(this.show, flags);
        dest.writeParcelable(this.video, flags);
    }

    protected ChannelExtraTips(Parcel in) {
        // Each nested object is read with its own class's loader so its stored class name can be
        // resolved. Swapping these two lines would read the video data as the show.
        this.show = in.readParcelable(ChannelExtraTipShow.class.getClassLoader());
        this.video = in.readParcelable(ChannelExtraTipVideo.class.getClassLoader());
    }

    public static final Creator<ChannelExtraTips> CREATOR = new Creator<ChannelExtraTips>() {
        @Override
        public ChannelExtraTips createFromParcel(Parcel source) {
            return new ChannelExtraTips(source);
        }

        @Override
        public ChannelExtraTips[] newArray(int size) {
            return new ChannelExtraTips[size];
        }
    };
}
