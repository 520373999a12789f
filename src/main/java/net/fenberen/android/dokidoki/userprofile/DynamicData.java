package net.fenberen.android.dokidoki.userprofile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a user's dynamic (video) list page (DynamicListData). The page only carries the
 * entries through; no field of an entry is read.
 */
public class DynamicData implements Parcelable {

    public DynamicData() {
    }

    /**
     * Nothing is written, so nothing is read. Any field added must be written and read in the same
     * order.
     */
    protected DynamicData(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<DynamicData> CREATOR = new Parcelable.Creator<DynamicData>() {
        @Override
        public DynamicData createFromParcel(Parcel source) {
            return new DynamicData(source);
        }

        @Override
        public DynamicData[] newArray(int size) {
            return new DynamicData[size];
        }
    };
}
