/*
 * Carries one link track id, read from the JSON key link_track_id, and passes it between Android
 * components as a Parcelable that writes and reads that single string.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InviteFriendBean implements Parcelable {
    @JsonProperty("link_track_id")
    public String linkTrackId;

    public InviteFriendBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.linkTrackId);
    }

    /**
     * Reads the one string writeToParcel wrote; Parcel's string methods give back a null id as
     * null.
     */
    protected InviteFriendBean(Parcel in) {
        this.linkTrackId = in.readString();
    }

    public static final Creator<InviteFriendBean> CREATOR = new Creator<InviteFriendBean>() {
        @Override
        public InviteFriendBean createFromParcel(Parcel source) {
            return new InviteFriendBean(source);
        }

        @Override
        public InviteFriendBean[] newArray(int size) {
            return new InviteFriendBean[size];
        }
    };
}
