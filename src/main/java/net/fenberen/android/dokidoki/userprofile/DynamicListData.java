/*
 * Gson-mapped page of timeline videos plus a has_more value, made Parcelable on top of
 * BaseHttpData.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.fenberen.android.dokidoki.api.bean.BaseHttpData;

public class DynamicListData extends BaseHttpData{

    @SerializedName("videos")
    public List<DynamicData> videos;
    @SerializedName("has_more")
    public int has_more;

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads the base fields
     * first.
     */
    public static final Parcelable.Creator<DynamicListData> CREATOR = new Parcelable.Creator<DynamicListData>() {
        public DynamicListData createFromParcel(Parcel source) {
            return new DynamicListData(source);
        }

        public DynamicListData[] newArray(int size) {
            return new DynamicListData[size];
        }
    };

    public DynamicListData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields, then videos, then has_more. The Parcel constructor reads them back
     * in the same order, so the two methods must always change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.videos);
        dest.writeInt(this.has_more);
    }

    protected DynamicListData(Parcel in) {
        super(in);
        this.videos = in.createTypedArrayList(DynamicData.CREATOR);
        this.has_more = in.readInt();
    }
}
