/*
 * Holds two family push settings as ints from the JSON keys disable_all and enable_anchor, and
 * passes them through parcels.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FamilyPushBean implements Parcelable {
    @JsonProperty("disable_all")
    public int allMessagePush;
    @JsonProperty("enable_anchor")
    public int onlyAnchorMessagePush;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.allMessagePush);
        dest.writeInt(this.onlyAnchorMessagePush);
    }

    public FamilyPushBean() {
    }

    /**
     * Reads allMessagePush then onlyAnchorMessagePush, the order writeToParcel uses. Both are
     * ints, so a swap would not raise an error, only exchange the values.
     */
    protected FamilyPushBean(Parcel in) {
        this.allMessagePush = in.readInt();
        this.onlyAnchorMessagePush = in.readInt();
    }

    public static final Creator<FamilyPushBean> CREATOR = new Creator<FamilyPushBean>() {
        @Override
        public FamilyPushBean createFromParcel(Parcel source) {
            return new FamilyPushBean(source);
        }

        @Override
        public FamilyPushBean[] newArray(int size) {
            return new FamilyPushBean[size];
        }
    };
}
