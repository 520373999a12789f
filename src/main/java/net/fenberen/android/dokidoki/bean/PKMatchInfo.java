/*
 * Carries a two-field result, a track id string and an int success value, which Jackson fills from
 * JSON and which can be passed between Android components as a Parcelable.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PKMatchInfo implements Parcelable {



    @JsonProperty("link_track_id")
    public String linkTrackId;
    @JsonProperty("success")
    public int success;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (linkTrackId, then success) must match the read order in the Parcel
        // constructor, because swapping one side would make each read pick up the other field's
        // data.
        dest.writeString(this.linkTrackId);
        dest.writeInt(this.success);
    }

    public PKMatchInfo() {
    }

    protected PKMatchInfo(Parcel in) {
        this.linkTrackId = in.readString();
        this.success = in.readInt();
    }

    public static final Parcelable.Creator<PKMatchInfo> CREATOR = new Parcelable.Creator<PKMatchInfo>() {
        @Override
        public PKMatchInfo createFromParcel(Parcel source) {
            return new PKMatchInfo(source);
        }

        @Override
        public PKMatchInfo[] newArray(int size) {
            return new PKMatchInfo[size];
        }
    };
}
