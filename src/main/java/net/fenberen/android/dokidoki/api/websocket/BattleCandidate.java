/*
 * One side of a battle: a user with a score and a count read from the JSON key cv, mapped by
 * Jackson and Parcelable.
 */
package net.fenberen.android.dokidoki.api.websocket;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.bean.User;

public class BattleCandidate implements Parcelable {

    @JsonProperty("user")
    public User user;
    @JsonProperty("score")
    public int score;
    @JsonProperty("cv")
    public int cVictory;

    public BattleCandidate() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here, user then score then cVictory, must match the Parcel constructor
        // below.
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.score);
        dest.writeInt(this.cVictory);
    }

    protected BattleCandidate(Parcel in) {
        // User's class loader is needed to rebuild the nested Parcelable user.
        this.user = in.readParcelable(User.class.getClassLoader());
        this.score = in.readInt();
        this.cVictory = in.readInt();
    }

    /**
     * Android reads this CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<BattleCandidate> CREATOR = new Parcelable.Creator<BattleCandidate>() {
        @Override
        public BattleCandidate createFromParcel(Parcel source) {
            return new BattleCandidate(source);
        }

        @Override
        public BattleCandidate[] newArray(int size) {
            return new BattleCandidate[size];
        }
    };
}
