/*
 * Holds one page of DynamicNotice items plus a has_more flag from JSON and passes it through
 * parcels, with the flag written as a single byte ahead of the list.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DynamicNoticeList implements Parcelable {
    @JsonProperty("has_more")
    public boolean hasMore;
    @JsonProperty("dynamics")
    public List<DynamicNotice> list;

    /**
     * Only a null page or a null list fails; an empty list is still valid, unlike in
     * DeviceFilterList.isValid.
     */
    public static boolean isValid(DynamicNoticeList item) {
        if (item == null || item.list == null) {
            return false;
        }

        return true;
    }

    public DynamicNoticeList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.list);
    }

    protected DynamicNoticeList(Parcel in) {
        // Any nonzero byte reads back as true, matching the 1 or 0 written in writeToParcel.
        this.hasMore = in.readByte() != 0;
        this.list = in.createTypedArrayList(DynamicNotice.CREATOR);
    }

    public static final Creator<DynamicNoticeList> CREATOR = new Creator<DynamicNoticeList>() {
        @Override
        public DynamicNoticeList createFromParcel(Parcel source) {
            return new DynamicNoticeList(source);
        }

        @Override
        public DynamicNoticeList[] newArray(int size) {
            return new DynamicNoticeList[size];
        }
    };
}
