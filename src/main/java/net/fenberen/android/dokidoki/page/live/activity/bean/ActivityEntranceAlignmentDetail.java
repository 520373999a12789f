/*
 * Describes one axis of an alignment as a type code, a ratio flag and a value, read from JSON or a
 * Parcel; isSamePosition compares all three exactly.
 */
package net.fenberen.android.dokidoki.page.live.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ActivityEntranceAlignmentDetail implements Parcelable {

    public static final Parcelable.Creator<ActivityEntranceAlignmentDetail> CREATOR = new Parcelable.Creator<ActivityEntranceAlignmentDetail>() {
        @Override
        public ActivityEntranceAlignmentDetail createFromParcel(Parcel source) {
            return new ActivityEntranceAlignmentDetail(source);
        }

        @Override
        public ActivityEntranceAlignmentDetail[] newArray(int size) {
            return new ActivityEntranceAlignmentDetail[size];
        }
    };

    @JsonProperty("type")
    public int type;

    /**
     * Kept as the raw int from JSON; this class only checks it for equality.
     */
    @JsonProperty("is_ratio")
    public int isRatio;

    @JsonProperty("value")
    public float value;

    public ActivityEntranceAlignmentDetail() {
    }


    public boolean isSamePosition(ActivityEntranceAlignmentDetail other) {
        if (other == null) {
            return false;
        }
        if (type != other.type) {
            return false;
        }
        if (isRatio != other.isRatio) {
            return false;
        }
        // This is an exact float comparison: 0.5 and 0.50001 differ, and a NaN value never
        // matches, not even itself.
        if (value != other.value) {
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as type, value, isRatio, unlike the declaration order; the constructor reads in
        // this same order.
        dest.writeInt(this.type);
        dest.writeFloat(this.value);
        dest.writeInt(this.isRatio);
    }

    protected ActivityEntranceAlignmentDetail(Parcel in) {
        this.type = in.readInt();
        this.value = in.readFloat();
        this.isRatio = in.readInt();
    }

}
