/*
 * Holds a count and a user, filled by Jackson from the keys newer_cnt and recent_user, and passes
 * both through a Parcel in a fixed order.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.bean.User;

public class ChannelExtraTipShow implements Parcelable {
    @JsonProperty("newer_cnt")
    public int newer_cnt; // 新主播个数
    @JsonProperty("recent_user")
    public User recent_user; // 最近加入的主播信息

    public ChannelExtraTipShow() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.newer_cnt);
        // writeParcelable stores the user's class name ahead of its data, so a null recent_user is
        // allowed and reads back as null.
        dest.writeParcelable(this.recent_user, flags);
    }

    protected ChannelExtraTipShow(Parcel in) {
        this.newer_cnt = in.readInt();
        // Fields are read in the order they were written: the int first, then the user, whose
        // stored class name is resolved with User's class loader.
        this.recent_user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<ChannelExtraTipShow> CREATOR = new Creator<ChannelExtraTipShow>() {
        @Override
        public ChannelExtraTipShow createFromParcel(Parcel source) {
            return new ChannelExtraTipShow(source);
        }

        @Override
        public ChannelExtraTipShow[] newArray(int size) {
            return new ChannelExtraTipShow[size];
        }
    };
}
