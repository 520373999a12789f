/*
 * Wraps a single long, client_timestamp, which Jackson binds from the JSON key of the same name
 * and which crosses a Parcel as one long.
 */
package net.fenberen.android.dokidoki.api.websocket;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SocketMessageExtra implements Parcelable {
    @JsonProperty("client_timestamp")
    public long client_timestamp;

    public SocketMessageExtra() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads this one long back, so any new field needs a matching write
        // and read in the same order.
        dest.writeLong(this.client_timestamp);
    }

    protected SocketMessageExtra(Parcel in) {
        this.client_timestamp = in.readLong();
    }

    public static final Parcelable.Creator<SocketMessageExtra> CREATOR = new Parcelable.Creator<SocketMessageExtra>() {
        @Override
        public SocketMessageExtra createFromParcel(Parcel source) {
            return new SocketMessageExtra(source);
        }

        @Override
        public SocketMessageExtra[] newArray(int size) {
            return new SocketMessageExtra[size];
        }
    };
}
