/*
 * Holds a member id and a timestamp, both ints, read from the member_id and ctimestamp JSON keys
 * and passed through a Parcel.
 */
package net.fenberen.android.dokidoki.family.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

// The info of joining (加入講):加入時間,成員 ID
public class FamilyJoin implements Parcelable {
    @JsonProperty("member_id")
    public int id;
    /**
     * ctimestamp is held as an int, so it is limited to the Java int range.
     */
    @JsonProperty("ctimestamp")
    public int time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id, then time; the Parcel constructor must read them in this order.
        dest.writeInt(this.id);
        dest.writeInt(this.time);
    }

    public FamilyJoin() {
    }

    protected FamilyJoin(Parcel in) {
        this.id = in.readInt();
        this.time = in.readInt();
    }

    public static final Parcelable.Creator<FamilyJoin> CREATOR = new Parcelable.Creator<FamilyJoin>() {
        @Override
        public FamilyJoin createFromParcel(Parcel source) {
            return new FamilyJoin(source);
        }

        @Override
        public FamilyJoin[] newArray(int size) {
            return new FamilyJoin[size];
        }
    };
}
