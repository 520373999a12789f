/*
 * Carries the server-issued device id and install id. ServerConfig.requestUDID receives it filled
 * by Jackson, and as a Parcelable it can also pass between Android components.
 */
package net.fenberen.android.lib_core.config.server.strategy;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UUIDStrategy implements Parcelable {

    @JsonProperty("unique_device_id")
    private String uniqueDeviceId;

    @JsonProperty("install_id")
    private String installId;

    /**
     * The no-arg constructor lets Jackson create the object before setting its fields.
     */
    public UUIDStrategy() {
    }

    public String getInstallId() {
        return installId;
    }

    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }

    public void setUniqueDeviceId(String uniqueDeviceId) {
        this.uniqueDeviceId = uniqueDeviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: device id first,
        // then install id. Changing one side alone swaps the two values.
        dest.writeString(this.uniqueDeviceId);
        dest.writeString(this.installId);
    }

    protected UUIDStrategy(Parcel in) {
        this.uniqueDeviceId = in.readString();
        this.installId = in.readString();
    }

    public static final Parcelable.Creator<UUIDStrategy> CREATOR = new Parcelable.Creator<UUIDStrategy>() {
        @Override
        public UUIDStrategy createFromParcel(Parcel source) {
            return new UUIDStrategy(source);
        }

        @Override
        public UUIDStrategy[] newArray(int size) {
            return new UUIDStrategy[size];
        }
    };
}
