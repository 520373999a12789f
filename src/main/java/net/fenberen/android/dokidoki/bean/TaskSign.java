/*
 * Carries one sign-in flag, mapped from the JSON key has_signed and sent through a Parcel as a
 * single byte.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TaskSign implements Parcelable {

    public TaskSign() {

    }

    /**
     * 是否已签到
     */
    @JsonProperty("has_signed")
    public boolean mHasSigned;

    protected TaskSign(Parcel in) {
        // Any nonzero byte reads as true, while writeToParcel only ever writes 1 or 0.
        mHasSigned = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mHasSigned ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TaskSign> CREATOR = new Parcelable.Creator<TaskSign>() {
        @Override
        public TaskSign createFromParcel(Parcel source) {
            return new TaskSign(source);
        }

        @Override
        public TaskSign[] newArray(int size) {
            return new TaskSign[size];
        }
    };
}
