/*
 * Top-level container of feed sections, bound from the list JSON property and parcelled as an
 * untyped list of FeedContent.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class FeedContentList implements Parcelable {


    @JsonProperty("list")
    public List<FeedContent> list;

    public FeedContentList() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each FeedContent is written with its class name and in turn writes its layout and
        // content items, so the whole feed tree goes into one parcel.
        dest.writeList(this.list);
    }

    protected FeedContentList(Parcel in) {
        this.list = new ArrayList<FeedContent>();
        in.readList(this.list, FeedContent.class.getClassLoader());
    }

    public static final Creator<FeedContentList> CREATOR = new Creator<FeedContentList>() {
        @Override
        public FeedContentList createFromParcel(Parcel source) {
            return new FeedContentList(source);
        }

        @Override
        public FeedContentList[] newArray(int size) {
            return new FeedContentList[size];
        }
    };
}
