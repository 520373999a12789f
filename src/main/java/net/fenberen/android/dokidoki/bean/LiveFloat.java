/*
 * Holds a floating entry for the live room from JSON: content text, a URL to open and a refresh
 * interval. It parcels the two strings and then the interval as a long, reads them back in that
 * order, and toString renders the object with JacksonUtils.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.util.JacksonUtils;

public class LiveFloat implements Parcelable {
    @JsonProperty("content")
    public String mContent;

    @JsonProperty("open_url")
    public String mOpenUrl;

    /**
     * Kept as a long exactly as given in the JSON; this class does not convert it to any unit.
     */
    @JsonProperty("refresh_interval")
    public long mRefreshInterval;

    public LiveFloat() {
    }

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mContent);
        dest.writeString(this.mOpenUrl);
        // The long is written last and must be read last, with readLong rather than readInt, or
        // later values would be misread.
        dest.writeLong(this.mRefreshInterval);
    }

    protected LiveFloat(Parcel in) {
        this.mContent = in.readString();
        this.mOpenUrl = in.readString();
        this.mRefreshInterval = in.readLong();
    }

    public static final Creator<LiveFloat> CREATOR = new Creator<LiveFloat>() {
        @Override
        public LiveFloat createFromParcel(Parcel source) {
            return new LiveFloat(source);
        }

        @Override
        public LiveFloat[] newArray(int size) {
            return new LiveFloat[size];
        }
    };
}
