/*
 * Holds the push target and encoder settings parsed from JSON, whose keys mix snake_case such as
 * push_url with camelCase such as maxBitrate, and moves them across Parcel boundaries.
 * writeToParcel and the Parcel constructor walk the same 13 values in the same order, the URL as a
 * string and the rest as ints, while toString delegates to JacksonUtils.writeValueAsString.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.util.JacksonUtils;

public class LivePushParam implements Parcelable {

    /**
     * The Java name pushUrl differs from its JSON key; only the annotation ties them together, so
     * renaming the key means editing the annotation, not the field.
     */
    @JsonProperty("push_url")
    public String pushUrl;

    @JsonProperty("width")
    public int width;

    @JsonProperty("height")
    public int height;

    @JsonProperty("bitrate")
    public int bitrate;

    @JsonProperty("maxBitrate")
    public int maxBitrate;

    @JsonProperty("minBitrate")
    public int minBitrate;

    @JsonProperty("fps")
    public int fps;

    @JsonProperty("minFps")
    public int minFps;

    @JsonProperty("keyFrameInterval")
    public int keyFrameInterval;

    @JsonProperty("delayInms")
    public int delayInms;

    @JsonProperty("audioEncodeType")
    public int audioEncodeType;

    @JsonProperty("push_valid_tictoc_timeout_in_seconds")
    public int push_valid_tictoc_timeout_in_seconds;

    @JsonProperty("push_success_timeout_in_seconds")
    public int push_success_timeout_in_seconds;

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }

    public LivePushParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so an absent pushUrl still round-trips as null through
        // readString.
        dest.writeString(this.pushUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.bitrate);
        dest.writeInt(this.maxBitrate);
        dest.writeInt(this.minBitrate);
        dest.writeInt(this.fps);
        dest.writeInt(this.minFps);
        dest.writeInt(this.keyFrameInterval);
        dest.writeInt(this.delayInms);
        dest.writeInt(this.audioEncodeType);
        dest.writeInt(this.push_valid_tictoc_timeout_in_seconds);
        dest.writeInt(this.push_success_timeout_in_seconds);
    }

    protected LivePushParam(Parcel in) {
        // Each read must line up with the write at the same position; adding a field means adding
        // it in both methods at the same index.
        this.pushUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.bitrate = in.readInt();
        this.maxBitrate = in.readInt();
        this.minBitrate = in.readInt();
        this.fps = in.readInt();
        this.minFps = in.readInt();
        this.keyFrameInterval = in.readInt();
        this.delayInms = in.readInt();
        this.audioEncodeType = in.readInt();
        this.push_valid_tictoc_timeout_in_seconds = in.readInt();
        this.push_success_timeout_in_seconds = in.readInt();
    }

    public static final Parcelable.Creator<LivePushParam> CREATOR = new Parcelable.Creator<LivePushParam>() {
        @Override
        public LivePushParam createFromParcel(Parcel source) {
            return new LivePushParam(source);
        }

        @Override
        public LivePushParam[] newArray(int size) {
            return new LivePushParam[size];
        }
    };
}
