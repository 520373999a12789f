/*
 * Top-level tip holder whose only field maps the JSON key followslist to the follow channel's
 * ChannelTipSet, carried through a Parcel.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChannelTips implements Parcelable {

    @JsonProperty("followslist")
    public ChannelTipSet followslist;  //关注频道外显

    public ChannelTips() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the ChannelTipSet's class name, which the constructor resolves
        // with ChannelTipSet's class loader. A null followslist comes back as null.
        dest.writeParcelable(this.followslist, flags);
    }

    protected ChannelTips(Parcel in) {
        this.followslist = in.readParcelable(ChannelTipSet.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChannelTips> CREATOR = new Parcelable.Creator<ChannelTips>() {
        @Override
        public ChannelTips createFromParcel(Parcel source) {
            return new ChannelTips(source);
        }

        @Override
        public ChannelTips[] newArray(int size) {
            return new ChannelTips[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
