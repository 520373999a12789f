/*
 * Carries a share title, image and link parsed from JSON and passes them through a Parcel. The
 * Parcel order is title, url, image, which is not the order the fields are declared in, so
 * writeToParcel and the Parcel constructor must be changed together.
 */
package net.fenberen.android.dokidoki.page.dialog.clockin;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ClockInShareInfo implements Parcelable {

    @JsonProperty("share_title")
    public String shareTitle;
    @JsonProperty("share_image")
    public String shareImage;
    @JsonProperty("share_url")
    public String shareUrl;

    @JsonCreator
    public ClockInShareInfo() {

    }

    public static boolean isValid(ClockInShareInfo data) {
        // Checks only for null, so a bean whose share fields are empty or null still passes.
        return data != null ? true : false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareImage);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Because url and image are both strings,
     * swapping these two calls would quietly swap the values instead of failing.
     */
    protected ClockInShareInfo(Parcel in) {
        this.shareTitle = in.readString();
        this.shareUrl = in.readString();
        this.shareImage = in.readString();
    }

    public static final Parcelable.Creator<ClockInShareInfo> CREATOR = new Parcelable.Creator<ClockInShareInfo>() {
        @Override
        public ClockInShareInfo createFromParcel(Parcel source) {
            return new ClockInShareInfo(source);
        }

        @Override
        public ClockInShareInfo[] newArray(int size) {
            return new ClockInShareInfo[size];
        }
    };
}
