/*
 * Wraps the single entry that Jackson reads from the JSON field floating_icon, so it can be passed
 * between Android components as a Parcelable.
 */
package net.fenberen.android.dokidoki.page.live.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ActivityEntranceInfoWrapper implements Parcelable {
    @JsonProperty("floating_icon")
    public ActivityEntranceInfo info;

    public ActivityEntranceInfoWrapper() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.info, flags);
    }

    protected ActivityEntranceInfoWrapper(Parcel in) {
        // Must match the single writeParcelable call above. The entry's own class loader lets its
        // creator be found, and a null entry round-trips as null.
        this.info = in.readParcelable(ActivityEntranceInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<ActivityEntranceInfoWrapper> CREATOR = new Parcelable.Creator<ActivityEntranceInfoWrapper>() {
        @Override
        public ActivityEntranceInfoWrapper createFromParcel(Parcel source) {
            return new ActivityEntranceInfoWrapper(source);
        }

        @Override
        public ActivityEntranceInfoWrapper[] newArray(int size) {
            return new ActivityEntranceInfoWrapper[size];
        }
    };
}
