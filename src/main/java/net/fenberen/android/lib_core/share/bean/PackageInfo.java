package net.fenberen.android.lib_core.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An app to share to: its package and the activity that receives the share.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PackageInfo implements Parcelable {

    @JsonProperty("package_name")
    public String packageName;

    @JsonProperty("activity")
    public String activity;

    /**
     * Needed by Jackson, which builds the object empty and then sets the fields.
     */
    public PackageInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other swaps the values.
     */
    protected PackageInfo(Parcel in) {
        this.packageName = in.readString();
        this.activity = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.activity);
    }

    public static final Creator<PackageInfo> CREATOR = new Creator<PackageInfo>() {
        @Override
        public PackageInfo createFromParcel(Parcel source) {
            return new PackageInfo(source);
        }

        @Override
        public PackageInfo[] newArray(int size) {
            return new PackageInfo[size];
        }
    };
}
