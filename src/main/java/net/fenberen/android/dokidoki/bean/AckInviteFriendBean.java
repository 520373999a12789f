/*
 * Carries a success flag and two link identifiers that Jackson reads from JSON, and passes the two
 * identifiers between Android components through a Parcel.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AckInviteFriendBean implements Parcelable {

    @JsonProperty("success")
    public int success;

    @JsonProperty("link_track_id")
    public String linkTrackId;

    @JsonProperty("link_id")
    public String linkId;

    public AckInviteFriendBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the two strings are written, so success stays out of the parcel and a rebuilt copy
     * holds 0 there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.linkTrackId);
        dest.writeString(this.linkId);
    }

    /**
     * Reads in the same order writeToParcel writes, linkTrackId and then linkId.
     */
    protected AckInviteFriendBean(Parcel in) {
        this.linkTrackId = in.readString();
        this.linkId = in.readString();
    }

    public static final Parcelable.Creator<AckInviteFriendBean> CREATOR = new Parcelable.Creator<AckInviteFriendBean>() {
        @Override
        public AckInviteFriendBean createFromParcel(Parcel source) {
            return new AckInviteFriendBean(source);
        }

        @Override
        public AckInviteFriendBean[] newArray(int size) {
            return new AckInviteFriendBean[size];
        }
    };
}
