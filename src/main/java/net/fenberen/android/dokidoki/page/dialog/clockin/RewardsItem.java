/*
 * Describes one day's reward: its type, its gold or experience amount, and the has_signed and
 * new_sign_in flags that RewardItemCell reads to style the day. It is parcelled as five values,
 * and ClockInDateInfoBean handles how the list of items is framed.
 */
package net.fenberen.android.dokidoki.page.dialog.clockin;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class RewardsItem implements Parcelable {
    public static final Companion Companion = new Companion();

    @JsonProperty("gold")
    public int gold;
    @JsonProperty("has_signed")
    public int hasSigned;
    @JsonProperty("type")
    public String type;
    @JsonProperty("experience")
    public int experience;
    @JsonProperty("new_sign_in")
    public int newSignIn;

    public RewardsItem(int gold, int hasSigned, String type, int experience, int newSignIn) {
        this.gold = gold;
        this.hasSigned = hasSigned;
        this.type = type;
        this.experience = experience;
        this.newSignIn = newSignIn;
    }

    /**
     * Sets every int to 0 and type to null, which RewardItemCell treats as an unsigned day falling
     * into its last reward-type branch.
     */
    public RewardsItem() {
        this(0, 0, null, 0, 0);
    }

    public static boolean isValid(RewardsItem data) {
        return data != null ? true : false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.gold);
        dest.writeInt(this.hasSigned);
        dest.writeString(this.type);
        dest.writeInt(this.experience);
        dest.writeInt(this.newSignIn);
    }

    public static final Parcelable.Creator<RewardsItem> CREATOR = new Parcelable.Creator<RewardsItem>() {
        @Override
        public RewardsItem createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads follow writeToParcel's order:
            // gold, hasSigned, type, experience, newSignIn.
            return new RewardsItem(source.readInt(), source.readInt(), source.readString(), source.readInt(), source.readInt());
        }

        @Override
        public RewardsItem[] newArray(int size) {
            return new RewardsItem[size];
        }
    };

    public static final class Companion {
        private Companion() {}

        /**
         * Gives the same answer as the static RewardsItem.isValid: true for any non-null item.
         */
        public final boolean isValid(RewardsItem data) {
            return data != null;
        }
    }
}
