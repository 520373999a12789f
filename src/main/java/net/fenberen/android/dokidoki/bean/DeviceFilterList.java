/*
 * Holds a list of DeviceFilter entries read from the JSON key push_exclude_list and carries it
 * across Android parcels. Callers check it with the static isValid before use, and the parcel form
 * is only the typed list.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.lib_core.util.JacksonUtils;

public class DeviceFilterList implements Parcelable {
    @JsonProperty("push_exclude_list")
    public List<DeviceFilter> deviceFilterList;

    /**
     * Returns true only when the wrapper, its list and at least one entry all exist; a null
     * wrapper, a null list or an empty list each give false.
     */
    public static boolean isValid(DeviceFilterList deviceFilterList) {
        return deviceFilterList != null && deviceFilterList.deviceFilterList != null && !deviceFilterList.deviceFilterList.isEmpty();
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
        // writeTypedList accepts a null list, and createTypedArrayList in the parcel constructor
        // then reads it back as null, so a missing list stays missing after the round trip.
        dest.writeTypedList(this.deviceFilterList);
    }

    public DeviceFilterList() {
    }

    protected DeviceFilterList(Parcel in) {
        this.deviceFilterList = in.createTypedArrayList(DeviceFilter.CREATOR);
    }

    public static final Creator<DeviceFilterList> CREATOR = new Creator<DeviceFilterList>() {
        @Override
        public DeviceFilterList createFromParcel(Parcel source) {
            return new DeviceFilterList(source);
        }

        @Override
        public DeviceFilterList[] newArray(int size) {
            return new DeviceFilterList[size];
        }
    };
}
