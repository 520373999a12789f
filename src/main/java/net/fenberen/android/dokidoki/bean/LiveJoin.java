/*
 * Carries the exclude_gift_ids string list read from JSON and passes it through a Parcel as a
 * generic list; toString delegates to JacksonUtils.writeValueAsString.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.lib_core.util.JacksonUtils;

public class LiveJoin implements Parcelable {


    @JsonProperty("exclude_gift_ids")
    public List<String> exclude_gift_ids;

    public LiveJoin() {
    }

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList tags each element with its type, so the reading side can restore values
        // without knowing the element class up front.
        dest.writeList(this.exclude_gift_ids);
    }

    protected LiveJoin(Parcel in) {
        // A fresh list is created first because readList appends into the list it is given rather
        // than returning one.
        this.exclude_gift_ids = new ArrayList<String>();
        in.readList(this.exclude_gift_ids, Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveJoin> CREATOR = new Parcelable.Creator<LiveJoin>() {
        @Override
        public LiveJoin createFromParcel(Parcel source) {
            return new LiveJoin(source);
        }

        @Override
        public LiveJoin[] newArray(int size) {
            return new LiveJoin[size];
        }
    };
}
