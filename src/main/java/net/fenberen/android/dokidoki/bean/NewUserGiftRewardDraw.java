/*
 * Holds the result of a draw, a count and the item_seconds value, mapped from JSON and parceled as
 * two ints.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class NewUserGiftRewardDraw implements Parcelable {

    @JsonProperty("count")
    public int count;
    /**
     * The Java name differs from the JSON key; the value comes from item_seconds.
     */
    @JsonProperty("item_seconds")
    public int nextGiftTimes;

    @JsonCreator
    public NewUserGiftRewardDraw() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // count must stay first and nextGiftTimes second, the order in which the Parcel
        // constructor reads them.
        dest.writeInt(this.count);
        dest.writeInt(this.nextGiftTimes);
    }

    protected NewUserGiftRewardDraw(Parcel in) {
        this.count = in.readInt();
        this.nextGiftTimes = in.readInt();

    }

    public static final Parcelable.Creator<NewUserGiftRewardDraw> CREATOR = new Parcelable.Creator<NewUserGiftRewardDraw>() {
        @Override
        public NewUserGiftRewardDraw createFromParcel(Parcel source) {
            return new NewUserGiftRewardDraw(source);
        }

        @Override
        public NewUserGiftRewardDraw[] newArray(int size) {
            return new NewUserGiftRewardDraw[size];
        }
    };
}
