/*
 * One day's chocolate entry, filled from JSON through Jackson's property names and passed around
 * as a Parcelable; ChocolateDialog treats is_bought and url as flags compared with 1 and formats
 * timestamp as a weekday.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.valentine;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Chocolate implements Parcelable {
    @JsonProperty("is_bought")
    public int is_bought;

    @JsonProperty("url")
    public int url;

    @JsonProperty("timestamp")
    public long timestamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in the Parcel constructor, since parcel values
        // carry no names.
        dest.writeInt(this.is_bought);
        dest.writeInt(this.url);
        dest.writeLong(this.timestamp);
    }

    public Chocolate() {
    }

    protected Chocolate(Parcel in) {
        this.is_bought = in.readInt();
        this.url = in.readInt();
        this.timestamp = in.readLong();
    }

    public static final Creator<Chocolate> CREATOR = new Creator<Chocolate>() {
        @Override
        public Chocolate createFromParcel(Parcel source) {
            return new Chocolate(source);
        }

        @Override
        public Chocolate[] newArray(int size) {
            return new Chocolate[size];
        }
    };
}
