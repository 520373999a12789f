/*
 * Holds the list of ChannelCategory entries from the JSON key channel_list and carries it through
 * a Parcel as a typed list that is read back with ChannelCategory.CREATOR.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ChannelCategoryList implements Parcelable {

    @JsonProperty("channel_list")
    public List<ChannelCategory> categories;

    public ChannelCategoryList() {
    }

    public static boolean isValid(ChannelCategoryList list) {
        // An empty list counts as invalid, the same as a missing one.
        return list != null && list.categories != null && !list.categories.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores no class names, so the reader must name ChannelCategory.CREATOR
        // explicitly.
        dest.writeTypedList(this.categories);
    }

    protected ChannelCategoryList(Parcel in) {
        this.categories = in.createTypedArrayList(ChannelCategory.CREATOR);
    }

    public static final Creator<ChannelCategoryList> CREATOR = new Creator<ChannelCategoryList>() {
        @Override
        public ChannelCategoryList createFromParcel(Parcel source) {
            return new ChannelCategoryList(source);
        }

        @Override
        public ChannelCategoryList[] newArray(int size) {
            return new ChannelCategoryList[size];
        }
    };
}
