/*
 * Holds an action type and a list of DeviceInfo read from JSON. isValid checks for a non-empty
 * list, and toString renders the object as JSON through JacksonUtils. Parceling writes the type
 * and then the typed list, which are read back in that order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.lib_core.util.JacksonUtils;

public class DeviceFilter implements Parcelable {
    /**
     * The type value that means notification, as the field's comment notes.
     */
    public static final int NOTIFICATION_FILTER = 1;

    @JsonProperty("action_type")
    public int type; // 1: notification

    @JsonProperty("filter_list")
    public List<DeviceInfo> deviceList;

    public static boolean isValid(DeviceFilter data) {
        // False for null data, a null list or an empty list; one entry is enough for true.
        return data != null && data.deviceList != null && data.deviceList.size() > 0;
    }

    @Override
    public String toString() {
        // Returns the JSON text produced by JacksonUtils instead of the default object string.
        return JacksonUtils.writeValueAsString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeTypedList(this.deviceList);
    }

    public DeviceFilter() {
    }

    protected DeviceFilter(Parcel in) {
        this.type = in.readInt();
        this.deviceList = in.createTypedArrayList(DeviceInfo.CREATOR);
    }

    public static final Parcelable.Creator<DeviceFilter> CREATOR = new Parcelable.Creator<DeviceFilter>() {
        @Override
        public DeviceFilter createFromParcel(Parcel source) {
            return new DeviceFilter(source);
        }

        @Override
        public DeviceFilter[] newArray(int size) {
            return new DeviceFilter[size];
        }
    };
}
