/*
 * Extends Show with push_url, cover_uri_review_message, voice_bg_conf and auto_sayhi from JSON.
 * Parceling layers on Show: the parent writes and reads its own data first, then this class adds
 * pushUrl, the review message and auto_sayhi in that order; voice_bg_conf is not part of the
 * parcel form and comes back null. isValid defers entirely to Show.isValid.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.util.JacksonUtils;

public class LivePrestart extends Show {

    @JsonProperty("push_url")
    public String pushUrl;

    @JsonProperty("cover_uri_review_message")
    public String cover_uri_review_message;

    @JsonProperty("voice_bg_conf")
    public LiveBgConf voice_bg_conf;

    @JsonProperty("auto_sayhi")
    public int auto_sayhi;

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }

    public static boolean isValid(LivePrestart livePrestart) {
        return Show.isValid((Show) livePrestart);
    }

    public LivePrestart() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data must come first because the Parcel constructor calls super(in) before
        // reading its own three values.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pushUrl);
        dest.writeString(this.cover_uri_review_message);
        dest.writeInt(this.auto_sayhi);
    }

    protected LivePrestart(Parcel in) {
        super(in);
        this.pushUrl = in.readString();
        this.cover_uri_review_message = in.readString();
        this.auto_sayhi = in.readInt();
    }

    public static final Parcelable.Creator<LivePrestart> CREATOR = new Parcelable.Creator<LivePrestart>() {
        @Override
        public LivePrestart createFromParcel(Parcel source) {
            return new LivePrestart(source);
        }

        @Override
        public LivePrestart[] newArray(int size) {
            return new LivePrestart[size];
        }
    };
}
