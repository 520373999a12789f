/*
 * Parcelable container for one channel tab's tip list and its extra ChannelExtraTips, filled from
 * the JSON keys tips and extra.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 某个频道tab的外显类型
 */
public class ChannelTipSet implements Parcelable {

    @JsonProperty("tips")
    public List<ChannelTip> tips; // 外显列表
    @JsonProperty("extra")
    public ChannelExtraTips extra; // 频道外显

    public ChannelTipSet() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first and extra follows. A null tips list is written as -1 and comes back
        // as null.
        dest.writeTypedList(this.tips);
        dest.writeParcelable(this.extra, flags);
    }

    protected ChannelTipSet(Parcel in) {
        // The tips are rebuilt with ChannelTip.CREATOR, matching the typed list written above,
        // before extra is read.
        this.tips = in.createTypedArrayList(ChannelTip.CREATOR);
        this.extra = in.readParcelable(ChannelExtraTips.class.getClassLoader());
    }

    public static final Creator<ChannelTipSet> CREATOR = new Creator<ChannelTipSet>() {
        @Override
        public ChannelTipSet createFromParcel(Parcel source) {
            return new ChannelTipSet(source);
        }

        @Override
        public ChannelTipSet[] newArray(int size) {
            return new ChannelTipSet[size];
        }
    };
}
