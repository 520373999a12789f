/*
 * Holds the list of entries that Jackson reads from the JSON field floating_icons, and carries it
 * between Android components as a Parcelable. Callers can use isValid to check for a usable list
 * before reading it.
 */
package net.fenberen.android.dokidoki.page.live.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ActivityEntranceInfoList implements Parcelable {
    @JsonProperty("floating_icons")
    public List<ActivityEntranceInfo> list;

    /**
     * Returns false for a null holder, a null list or an empty list, so true guarantees at least
     * one entry.
     */
    public static boolean isValid(ActivityEntranceInfoList infoList) {
        return infoList != null
                && infoList.list != null
                && !infoList.list.isEmpty();
    }

    public ActivityEntranceInfoList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    protected ActivityEntranceInfoList(Parcel in) {
        // Rebuilds the list with the element type's creator, mirroring writeTypedList above; a
        // null list written there reads back as null.
        list = in.createTypedArrayList(ActivityEntranceInfo.CREATOR);
    }

    public static final Parcelable.Creator<ActivityEntranceInfoList> CREATOR = new Parcelable.Creator<ActivityEntranceInfoList>() {
        @Override
        public ActivityEntranceInfoList createFromParcel(Parcel source) {
            return new ActivityEntranceInfoList(source);
        }

        @Override
        public ActivityEntranceInfoList[] newArray(int size) {
            return new ActivityEntranceInfoList[size];
        }
    };
}
