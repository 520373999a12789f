/*
 * Holds a horizontal and a vertical ActivityEntranceAlignmentDetail, bound from JSON by Jackson
 * and passed through Parcels. isSamePosition compares both axes by delegating to each detail's own
 * check.
 */
package net.fenberen.android.dokidoki.page.live.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ActivityEntranceAlignment implements Parcelable {

    public static final Parcelable.Creator<ActivityEntranceAlignment> CREATOR = new Parcelable.Creator<ActivityEntranceAlignment>() {
        @Override
        public ActivityEntranceAlignment createFromParcel(Parcel source) {
            return new ActivityEntranceAlignment(source);
        }

        @Override
        public ActivityEntranceAlignment[] newArray(int size) {
            return new ActivityEntranceAlignment[size];
        }
    };

    @JsonProperty("vertical")
    public ActivityEntranceAlignmentDetail vertical;

    @JsonProperty("horizontal")
    public ActivityEntranceAlignmentDetail horizontal;

    public ActivityEntranceAlignment() {
    }


    /**
     * Returns false when other is null or when either of this object's details is null; a null
     * detail on the other side is rejected by the detail's own check.
     */
    public boolean isSamePosition(ActivityEntranceAlignment other) {
        if (other == null) {
            return false;
        }
        if (horizontal != null && vertical != null) {
            return horizontal.isSamePosition(other.horizontal) && vertical.isSamePosition(other.vertical);
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Horizontal is written before vertical, and the Parcel constructor reads in that same
        // order; the two must change together, whatever order the fields are declared in.
        dest.writeParcelable(this.horizontal, flags);
        dest.writeParcelable(this.vertical, flags);
    }

    protected ActivityEntranceAlignment(Parcel in) {
        this.horizontal = in.readParcelable(ActivityEntranceAlignmentDetail.class.getClassLoader());
        this.vertical = in.readParcelable(ActivityEntranceAlignmentDetail.class.getClassLoader());
    }
}
