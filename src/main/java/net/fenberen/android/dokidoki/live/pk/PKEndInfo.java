/*
 * Carries the fields of a PK end message. Jackson fills it from the JSON keys named in each
 * @JsonProperty, and it moves between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the same eleven fields in the same order, and the nested PKMVP goes
 * through its own Parcelable support. CREATOR rebuilds instances through that constructor.
 */
package net.fenberen.android.dokidoki.live.pk;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PKEndInfo implements Parcelable {
    @JsonProperty("link_id")
    public String link_id;
    @JsonProperty("room_id")
    public String room_id;
    @JsonProperty("uid")
    public String uid;
    @JsonProperty("show_id")
    public long show_id;
    @JsonProperty("cv")
    public int cv;
    @JsonProperty("oppo_cv")
    public int oppo_cv;
    @JsonProperty("is_winner")
    public int is_winner;
    @JsonProperty("shutdown")
    public int shutdown;
    @JsonProperty("mvp")
    public PKMVP mvp;
    @JsonProperty("end_reason")
    public int end_reason;
    @JsonProperty("msg")
    public String msg;

    /**
     * The order here is the wire format. The Parcel constructor reads fields back by position, so
     * adding, removing or reordering a write without the same change there shifts every later
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.link_id);
        dest.writeString(this.room_id);
        dest.writeString(this.uid);
        dest.writeLong(this.show_id);
        dest.writeInt(this.cv);
        dest.writeInt(this.oppo_cv);
        dest.writeInt(this.is_winner);
        dest.writeInt(this.shutdown);
        // A null mvp is written as a null marker, and readParcelable then returns null for it.
        dest.writeParcelable(this.mvp, flags);
        dest.writeInt(this.end_reason);
        dest.writeString(this.msg);
    }

    public PKEndInfo() {
    }

    protected PKEndInfo(Parcel in) {
        this.link_id = in.readString();
        this.room_id = in.readString();
        this.uid = in.readString();
        this.show_id = in.readLong();
        this.cv = in.readInt();
        this.oppo_cv = in.readInt();
        this.is_winner = in.readInt();
        this.shutdown = in.readInt();
        // PKMVP's class loader lets readParcelable find that class's CREATOR.
        this.mvp = in.readParcelable(PKMVP.class.getClassLoader());
        this.end_reason = in.readInt();
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<PKEndInfo> CREATOR = new Parcelable.Creator<PKEndInfo>() {
        @Override
        public PKEndInfo createFromParcel(Parcel source) {
            return new PKEndInfo(source);
        }

        @Override
        public PKEndInfo[] newArray(int size) {
            return new PKEndInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
