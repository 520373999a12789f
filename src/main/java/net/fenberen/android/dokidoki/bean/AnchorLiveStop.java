/*
 * Holds a message string and a Show, mapped by Jackson and passed through a Parcel. isValid
 * supports checks and toString gives a JSON rendering.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * 主播停止直播时，服务端下发的事件包
 */
public class AnchorLiveStop implements Parcelable {


	@JsonProperty("msg")
	public String msg;

	@JsonProperty("show")
	public Show mShow;

	public AnchorLiveStop() {

	}

	/**
	 * Validity depends only on the Show passing Show.isValid, so msg may be null or empty.
	 */
	public static boolean isValid(AnchorLiveStop bean) {
        return bean != null && Show.isValid(bean.mShow);
    }

    @Override
    public String toString()
    {
        // Serialises the current fields to a JSON string through JacksonUtils.
        return JacksonUtils.writeValueAsString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * mShow is written before msg, unlike the field declaration order, and the Parcel constructor
     * must read them the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mShow, flags);
        dest.writeString(this.msg);
    }

    protected AnchorLiveStop(Parcel in) {
        this.mShow = in.readParcelable(Show.class.getClassLoader());
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<AnchorLiveStop> CREATOR = new Parcelable.Creator<AnchorLiveStop>() {
        @Override
        public AnchorLiveStop createFromParcel(Parcel source) {
            return new AnchorLiveStop(source);
        }

        @Override
        public AnchorLiveStop[] newArray(int size) {
            return new AnchorLiveStop[size];
        }
    };
}
