/*
 * Carries a PK update message: state, both scores, shutdown, winner flag, MVP and end reason. It
 * binds from JSON and is passed as a Parcelable, with matching write and read sequences.
 */
package net.fenberen.android.dokidoki.live.pk;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PKUpdateInfo implements Parcelable {
    @JsonProperty("state")
    public int state;
    /**
     * score and oppo_score are ints in this class, while PKLiveInfo holds fields of the same names
     * as longs. JSON numbers beyond the int range therefore do not fit here.
     */
    @JsonProperty("score")
    public int score;
    @JsonProperty("oppo_score")
    public int oppo_score;
    @JsonProperty("shutdown")
    public long shutdown;
    @JsonProperty("is_winner")
    public int is_winner;
    @JsonProperty("mvp")
    public PKMVP mvp;
    @JsonProperty("end_reason")
    public int end_reason;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.state);
        dest.writeInt(this.score);
        dest.writeInt(this.oppo_score);
        dest.writeLong(this.shutdown);
        dest.writeInt(this.is_winner);
        dest.writeParcelable(this.mvp, flags);
        dest.writeInt(this.end_reason);
    }

    public PKUpdateInfo() {
    }

    /**
     * Mirrors writeToParcel: five primitives, then the PKMVP, then end_reason. PKMVP's class
     * loader lets readParcelable find its CREATOR.
     */
    protected PKUpdateInfo(Parcel in) {
        this.state = in.readInt();
        this.score = in.readInt();
        this.oppo_score = in.readInt();
        this.shutdown = in.readLong();
        this.is_winner = in.readInt();
        this.mvp = in.readParcelable(PKMVP.class.getClassLoader());
        this.end_reason = in.readInt();
    }

    public static final Parcelable.Creator<PKUpdateInfo> CREATOR = new Parcelable.Creator<PKUpdateInfo>() {
        @Override
        public PKUpdateInfo createFromParcel(Parcel source) {
            return new PKUpdateInfo(source);
        }

        @Override
        public PKUpdateInfo[] newArray(int size) {
            return new PKUpdateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
