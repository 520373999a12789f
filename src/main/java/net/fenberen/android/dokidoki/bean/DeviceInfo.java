/*
 * Carries the device's OS version and phone model, mapped from the JSON keys os_version and
 * phone_model, and moves them through parcels. The parcel writes osVersion then phoneModel, and
 * the parcel constructor must read them in that same order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.util.JacksonUtils;

public class DeviceInfo implements Parcelable {
    @JsonProperty("os_version")
    public String osVersion;
    @JsonProperty("phone_model")
    public String phoneModel;

    public static boolean isValid(DeviceInfo deviceInfo) {
        // True only when both strings are non-null; empty strings still count as valid.
        return deviceInfo.osVersion != null && deviceInfo.phoneModel != null;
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
        dest.writeString(this.osVersion);
        dest.writeString(this.phoneModel);
    }

    public DeviceInfo() {
    }

    /**
     * Takes the model first and the OS version second, the reverse of the field and parcel order,
     * so callers must not swap the arguments.
     */
    public DeviceInfo(String phoneModel, String osVersion) {
        this.phoneModel = phoneModel;
        this.osVersion = osVersion;
    }

    protected DeviceInfo(Parcel in) {
        this.osVersion = in.readString();
        this.phoneModel = in.readString();
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
