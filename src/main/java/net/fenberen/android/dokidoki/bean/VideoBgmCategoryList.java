/*
 * Wraps the category_list array from JSON as a list of VideoBgmCategory and parcels it as a typed
 * list, so reading depends on VideoBgmCategory.CREATOR.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class VideoBgmCategoryList implements Parcelable {

    @JsonProperty("category_list")
    public List<VideoBgmCategory> list;

    public VideoBgmCategoryList() {
    }

    /**
     * Checks only that the wrapper and its list are non-null; an empty list passes, and no entry
     * is passed through VideoBgmCategory.isValid.
     */
    public static boolean isValid(VideoBgmCategoryList categoryList) {
        return categoryList != null && categoryList.list != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList leaves out class names, and a null list comes back as null.
        dest.writeTypedList(this.list);
    }

    protected VideoBgmCategoryList(Parcel in) {
        this.list = in.createTypedArrayList(VideoBgmCategory.CREATOR);
    }

    public static final Parcelable.Creator<VideoBgmCategoryList> CREATOR = new Parcelable.Creator<VideoBgmCategoryList>() {
        @Override
        public VideoBgmCategoryList createFromParcel(Parcel source) {
            return new VideoBgmCategoryList(source);
        }

        @Override
        public VideoBgmCategoryList[] newArray(int size) {
            return new VideoBgmCategoryList[size];
        }
    };
}
