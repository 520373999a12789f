/*
 * Describes one linked platform account (platform code, main flag, expiry int and screen name),
 * which Jackson fills from JSON and which can be moved between components as a Parcelable. The
 * parcel writer and the Parcel constructor use one shared field order, so they must change
 * together.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PlatformBean implements Parcelable {

    @JsonProperty("platform")
    public int platform;

    @JsonProperty("main")
    public boolean isMain;

    @JsonProperty("is_expired")
    public int isExpired;

    @JsonProperty("screen_name")
    public String platformScreenName;

    public PlatformBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.platform);
        // isMain is written as a byte, 1 for true and 0 for false; the reader at the matching step
        // treats any non-zero byte as true.
        dest.writeByte(this.isMain ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isExpired);
        dest.writeString(this.platformScreenName);
    }

    protected PlatformBean(Parcel in) {
        this.platform = in.readInt();
        this.isMain = in.readByte() != 0;
        this.isExpired = in.readInt();
        this.platformScreenName = in.readString();
    }

    public static final Parcelable.Creator<PlatformBean> CREATOR = new Parcelable.Creator<PlatformBean>() {
        @Override
        public PlatformBean createFromParcel(Parcel source) {
            return new PlatformBean(source);
        }

        @Override
        public PlatformBean[] newArray(int size) {
            return new PlatformBean[size];
        }
    };
}
