/*
 * An option with an int enabled flag and alert text, read from the JSON keys is_enabled and alert
 * and carried between components as a Parcelable.
 */
package net.fenberen.android.lib_core.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PKOpt implements Parcelable {

    /**
     * 是否启用
     */
    @JsonProperty("is_enabled")
    public int is_enabled;

    /**
     * 弹窗文案
     */
    @JsonProperty("alert")
    public String alert;

    @JsonCreator
    public PKOpt() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the int and then the string; PKOpt(Parcel) must read them back in this same
        // order.
        dest.writeInt(this.is_enabled);
        dest.writeString(this.alert);
    }

    protected PKOpt(Parcel in) {
        this.is_enabled = in.readInt();
        this.alert = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates, so
     * every slot starts as null.
     */
    public static final Creator<PKOpt> CREATOR = new Creator<PKOpt>() {
        @Override
        public PKOpt createFromParcel(Parcel source) {
            return new PKOpt(source);
        }

        @Override
        public PKOpt[] newArray(int size) {
            return new PKOpt[size];
        }
    };
}
