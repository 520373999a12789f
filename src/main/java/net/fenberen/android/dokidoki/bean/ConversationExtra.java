/*
 * Carries six integer counters read from JSON keys of the same names, and passes them through a
 * Parcel as six ints in a fixed order. The Parcel constructor reads them back in that same order,
 * so any added field needs a matching write and read at the same position.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConversationExtra implements Parcelable {
    @JsonProperty("MET_DOKICOIN")
    public int MET_DOKICOIN;

    @JsonProperty("MET_NEW_GIFT")
    public int MET_NEW_GIFT;

    @JsonProperty("MET_FAMILY_ACCOMPLISHMENT")
    public int MET_FAMILY_ACCOMPLISHMENT;

    @JsonProperty("MET_FAMILY_APPLY")
    public int MET_FAMILY_APPLY;

    @JsonProperty("MET_FAMILY_INVITE")
    public int MET_FAMILY_INVITE;

    @JsonProperty("MET_NEW_FANS")
    public int MET_NEW_FANS;

    /**
     * Jackson builds through this no-arg constructor, so a counter missing from the JSON stays 0.
     */
    public ConversationExtra() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is DOKICOIN, NEW_GIFT, FAMILY_ACCOMPLISHMENT, FAMILY_APPLY, FAMILY_INVITE,
        // NEW_FANS, and the Parcel constructor must read in the same sequence.
        dest.writeInt(this.MET_DOKICOIN);
        dest.writeInt(this.MET_NEW_GIFT);
        dest.writeInt(this.MET_FAMILY_ACCOMPLISHMENT);
        dest.writeInt(this.MET_FAMILY_APPLY);
        dest.writeInt(this.MET_FAMILY_INVITE);
        dest.writeInt(this.MET_NEW_FANS);
    }

    protected ConversationExtra(Parcel in) {
        this.MET_DOKICOIN = in.readInt();
        this.MET_NEW_GIFT = in.readInt();
        this.MET_FAMILY_ACCOMPLISHMENT = in.readInt();
        this.MET_FAMILY_APPLY = in.readInt();
        this.MET_FAMILY_INVITE = in.readInt();
        this.MET_NEW_FANS = in.readInt();
    }

    public static final Parcelable.Creator<ConversationExtra> CREATOR = new Parcelable.Creator<ConversationExtra>() {
        @Override
        public ConversationExtra createFromParcel(Parcel source) {
            return new ConversationExtra(source);
        }

        @Override
        public ConversationExtra[] newArray(int size) {
            return new ConversationExtra[size];
        }
    };
}
