/*
 * Holds the JSON keys unread_cnt and recent_user as an unread count and a user, and parcels them
 * in a fixed order.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.bean.User;

public class ChannelExtraTipVideo implements Parcelable {
    @JsonProperty("unread_cnt")
    public int unread_cnt; // 未读视频数
    @JsonProperty("recent_user")
    public User recent_user; // 最近发视频的主播信息

    public ChannelExtraTipVideo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.unread_cnt);
        // The user goes after the count. Because writeParcelable records the class name first, a
        // null user survives the round trip as null.
        dest.writeParcelable(this.recent_user, flags);
    }

    protected ChannelExtraTipVideo(Parcel in) {
        this.unread_cnt = in.readInt();
        // The read order must mirror writeToParcel: int first, then the user, resolved with User's
        // class loader.
        this.recent_user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<ChannelExtraTipVideo> CREATOR = new Creator<ChannelExtraTipVideo>() {
        @Override
        public ChannelExtraTipVideo createFromParcel(Parcel source) {
            return new ChannelExtraTipVideo(source);
        }

        @Override
        public ChannelExtraTipVideo[] newArray(int size) {
            return new ChannelExtraTipVideo[size];
        }
    };
}
