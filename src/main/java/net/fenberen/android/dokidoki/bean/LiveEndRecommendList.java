/*
 * Wraps the JSON array under list as FeedContent entries and parcels it with writeList, which the
 * Parcel constructor reads back into a fresh ArrayList.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class LiveEndRecommendList implements Parcelable {
    @JsonProperty("list")
    public List<FeedContent> list;

    public LiveEndRecommendList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element along with its class name, so the reader needs a class
        // loader that can find that class.
        dest.writeList(this.list);
    }

    protected LiveEndRecommendList(Parcel in) {
        // readList adds into the list it is given instead of returning one, so a list written as
        // null comes back empty.
        this.list = new ArrayList<>();
        in.readList(this.list, FeedContent.class.getClassLoader());
    }

    public static final Creator<LiveEndRecommendList> CREATOR = new Creator<LiveEndRecommendList>() {
        @Override
        public LiveEndRecommendList createFromParcel(Parcel source) {
            return new LiveEndRecommendList(source);
        }

        @Override
        public LiveEndRecommendList[] newArray(int size) {
            return new LiveEndRecommendList[size];
        }
    };
}
