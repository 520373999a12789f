/*
 * Parcelable id and type string pair, mapped from the JSON keys id and type and serialized to JSON
 * by toString. Its parcel form is the two strings in id-then-type order, and the Parcel
 * constructor reads them back in that same order.
 */
package net.fenberen.android.dokidoki.fcm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.util.JacksonUtils;

public class PushMessageExtra implements Parcelable
{
    @JsonProperty("id")
    public String id;
    @JsonProperty("type")
    public String type;

    public static boolean isValid(PushMessageExtra extra)
    {
        // No field is checked; every input, null included, is accepted.
        return true;
    }

    public PushMessageExtra()
    {
    }

    @Override
    public String toString()
    {
        return JacksonUtils.writeValueAsString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
    }

    protected PushMessageExtra(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through this CREATOR.
     */
    public static final Creator<PushMessageExtra> CREATOR = new Creator<PushMessageExtra>() {
        @Override
        public PushMessageExtra createFromParcel(Parcel source) {
            return new PushMessageExtra(source);
        }

        @Override
        public PushMessageExtra[] newArray(int size) {
            return new PushMessageExtra[size];
        }
    };
}
