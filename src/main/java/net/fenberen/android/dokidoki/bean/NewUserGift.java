/*
 * Describes one new-user gift from JSON, plus three local fields that drive a countdown: a start
 * time, an end time and a current-day flag. The time methods compare the timestamps against
 * System.currentTimeMillis, so they are in epoch milliseconds. All eight fields are parceled in
 * one fixed order that the Parcel constructor mirrors.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class NewUserGift implements Parcelable {

    @JsonProperty("count")
    public int count;
    @JsonProperty("duration")
    public int duration;
    @JsonProperty("gift_id")
    public long id;
    @JsonProperty("status")
    public int status;
    @JsonProperty("icon_url")
    public String iconUrl;


    /**
     * No JSON key is declared for these three fields; they travel with the object through the
     * parcel.
     */
    public long startTimestamp;
    public long endTimestamp;
    public boolean isCurrentDay;

    @JsonCreator
    public NewUserGift() {
    }

    /**
     * 获取倒计时时间
     */
    public long getCountDownDuration() {
        // Negative once the end time has passed. With endTimestamp 5000 ms ahead of now, it
        // returns 5000.
        return endTimestamp - System.currentTimeMillis();
    }

    /**
     * 是否需要倒计时
     */
    public boolean needCountDown() {
        long localTime = System.currentTimeMillis();
        // Both bounds are strict, so no countdown is needed at exactly the start or end time. It
        // also needs isCurrentDay to be true.
        return localTime > startTimestamp
                && localTime < endTimestamp && isCurrentDay;
    }

    /**
     * 校正状态
     */
    public void refreshStatus() {
        // Only status 0 is ever changed; any other value is left as it is.
        if (status != 0) {
            return;
        }

        long localTime = System.currentTimeMillis();
        // A zero timestamp counts as unset, so the status stays 0. Once the current time reaches
        // endTimestamp, the status moves to 1 and stays there.
        if (startTimestamp != 0 && endTimestamp != 0) {
            if (localTime >= endTimestamp) {
                status = 1;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeInt(this.duration);
        dest.writeLong(this.id);
        dest.writeInt(this.status);
        dest.writeString(this.iconUrl);
        dest.writeLong(this.startTimestamp);
        dest.writeLong(this.endTimestamp);
        // The boolean is written as one byte, and the reader treats only 1 as true.
        dest.writeByte(this.isCurrentDay ? (byte) 1 : (byte) 0);
    }

    protected NewUserGift(Parcel in) {
        this.count = in.readInt();
        this.duration = in.readInt();
        this.id = in.readLong();
        this.status = in.readInt();
        this.iconUrl = in.readString();
        this.startTimestamp = in.readLong();
        this.endTimestamp = in.readLong();
        this.isCurrentDay = in.readByte() == 1;
    }

    public static final Parcelable.Creator<NewUserGift> CREATOR = new Parcelable.Creator<NewUserGift>() {
        @Override
        public NewUserGift createFromParcel(Parcel source) {
            return new NewUserGift(source);
        }

        @Override
        public NewUserGift[] newArray(int size) {
            return new NewUserGift[size];
        }
    };
}
