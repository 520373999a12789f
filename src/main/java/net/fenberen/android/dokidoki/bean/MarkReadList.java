/*
 * Wraps the list of per-type read records, each a MarkReadInfo, so the list can be parsed from the
 * msg key and parcelled in one piece.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 「標記已讀」消息API的封装类
 */
public class MarkReadList implements Parcelable {

    /**
     * 已读的消息ID列表和类型列表
     */
    @JsonProperty("msg")
    public List<MarkReadInfo> list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList calls each MarkReadInfo's writeToParcel, and the constructor rebuilds
        // them through MarkReadInfo.CREATOR. A null list round-trips as null.
        dest.writeTypedList(this.list);
    }

    public MarkReadList() {
    }

    protected MarkReadList(Parcel in) {
        this.list = in.createTypedArrayList(MarkReadInfo.CREATOR);
    }

    public static final Parcelable.Creator<MarkReadList> CREATOR = new Parcelable.Creator<MarkReadList>() {
        @Override
        public MarkReadList createFromParcel(Parcel source) {
            return new MarkReadList(source);
        }

        @Override
        public MarkReadList[] newArray(int size) {
            return new MarkReadList[size];
        }
    };
}
