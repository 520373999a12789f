/*
 * Describes a room by its id, a live flag and an optional nested Show, filled from JSON and
 * carried across components as a Parcelable. Identity depends on roomId alone, so isLive and show
 * play no part in equals or hashCode.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Room implements Parcelable {
    @JsonProperty("room_id")
    public String roomId;
    @JsonProperty("is_live")
    public boolean isLive;
    @JsonProperty("show")
    public Show show;

    @Override
    public boolean equals(Object o) {
        // A null roomId, for example after the no-arg constructor, equals only another null
        // roomId.
        return o instanceof Room && (roomId == null
                ? ((Room) o).roomId == null : roomId.equals(((Room) o).roomId));
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null roomId, which keeps it consistent with equals, where two null ids
        // are equal.
        return roomId == null ? 0 : roomId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomId);
        // Parcel has no boolean writer here, so the flag travels as one byte, 1 or 0. The
        // constructor reads any non-zero byte back as true.
        dest.writeByte(this.isLive ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.show, flags);
    }

    public Room() {
    }

    protected Room(Parcel in) {
        this.roomId = in.readString();
        this.isLive = in.readByte() != 0;
        // The read order must mirror writeToParcel. A null show written by writeParcelable comes
        // back as null.
        this.show = in.readParcelable(Show.class.getClassLoader());
    }

    public static final Parcelable.Creator<Room> CREATOR = new Parcelable.Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel source) {
            return new Room(source);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };
}
