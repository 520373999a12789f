package net.fenberen.android.dokidoki.page.main.home.follow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FollowVideoUnreadCount implements Parcelable {
    /**
     * The JSON key is used exactly as written; renaming it changes which field is read.
     */
    @JsonProperty("video_unread_cntvideo_unread_cnt")
    public int video_unread_cnt;

    public FollowVideoUnreadCount() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order must match the Parcel constructor; a single int here.
        dest.writeInt(this.video_unread_cnt);
    }

    protected FollowVideoUnreadCount(Parcel in) {
        this.video_unread_cnt = in.readInt();
    }

    public static final Parcelable.Creator<FollowVideoUnreadCount> CREATOR =
            new Parcelable.Creator<FollowVideoUnreadCount>() {
                @Override
                public FollowVideoUnreadCount createFromParcel(Parcel source) {
                    return new FollowVideoUnreadCount(source);
                }

                @Override
                public FollowVideoUnreadCount[] newArray(int size) {
                    return new FollowVideoUnreadCount[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

}
