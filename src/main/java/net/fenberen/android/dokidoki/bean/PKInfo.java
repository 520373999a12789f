/*
 * Holds one cover URL from JSON and parcels it as a single string.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * With ignoreUnknown, Jackson skips JSON keys that have no matching field instead of failing on
 * them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PKInfo implements Parcelable {

    @JsonProperty("oppo_cover_url")
    public String oppoCoverUrl;

    public PKInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.oppoCoverUrl);
    }

    protected PKInfo(Parcel in) {
        this.oppoCoverUrl = in.readString();
    }

    public static final Parcelable.Creator<PKInfo> CREATOR = new Parcelable.Creator<PKInfo>() {
        @Override
        public PKInfo createFromParcel(Parcel source) {
            return new PKInfo(source);
        }

        @Override
        public PKInfo[] newArray(int size) {
            return new PKInfo[size];
        }
    };
}
