/*
 * Holds one message type and the ids of its messages marked read, filled from JSON and parcelled
 * as a string followed by a string list.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 单个channel已读的数据
 */
public class MarkReadInfo implements Parcelable {

    /**
     * 消息类型
     */
    @JsonProperty("type")
    public String type;

    /**
     * List of ids
     */
    @JsonProperty("ids")
    public List<String> ids;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // writeStringList also records a null list, and createStringArrayList in the Parcel
        // constructor turns it back into null rather than an empty list.
        dest.writeStringList(this.ids);
    }

    public MarkReadInfo() {
    }

    protected MarkReadInfo(Parcel in) {
        this.type = in.readString();
        this.ids = in.createStringArrayList();
    }

    public static final Parcelable.Creator<MarkReadInfo> CREATOR = new Parcelable.Creator<MarkReadInfo>() {
        @Override
        public MarkReadInfo createFromParcel(Parcel source) {
            return new MarkReadInfo(source);
        }

        @Override
        public MarkReadInfo[] newArray(int size) {
            return new MarkReadInfo[size];
        }
    };
}
