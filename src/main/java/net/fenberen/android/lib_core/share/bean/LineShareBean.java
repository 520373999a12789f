/*
 * Holds two lists of PackageInfo, the standard and other versions, filled from the JSON keys
 * standard_version and other_version. The class travels between components as a Parcelable.
 */
package net.fenberen.android.lib_core.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LineShareBean implements Parcelable {
    @JsonProperty("standard_version")
    public List<PackageInfo> standardVersion;

    @JsonProperty("other_version")
    public List<PackageInfo> otherVersion;

    @JsonCreator
    public LineShareBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in LineShareBean(Parcel): the standard list
        // first, then the other list.
        dest.writeTypedList(this.standardVersion);
        dest.writeTypedList(this.otherVersion);
    }

    protected LineShareBean(Parcel in) {
        // createTypedArrayList returns null for a list written as null, so null fields survive the
        // round trip.
        this.standardVersion = in.createTypedArrayList(PackageInfo.CREATOR);
        this.otherVersion = in.createTypedArrayList(PackageInfo.CREATOR);
    }

    public static final Creator<LineShareBean> CREATOR = new Creator<LineShareBean>() {
        @Override
        public LineShareBean createFromParcel(Parcel source) {
            return new LineShareBean(source);
        }

        @Override
        public LineShareBean[] newArray(int size) {
            return new LineShareBean[size];
        }
    };
}
