/*
 * Wraps one NewUserGiftList under the JSON key reward and parcels it as a nested Parcelable.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class NewUserGiftReward implements Parcelable {

    @JsonProperty("reward")
    public NewUserGiftList reward;

    @JsonCreator
    public NewUserGiftReward() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name ahead of the object's data so the reader can find
        // its creator. A null reward is written as null and read back as null.
        dest.writeParcelable(this.reward, flags);
    }

    protected NewUserGiftReward(Parcel in) {
        // The class loader given here resolves the stored class name back to NewUserGiftList.
        this.reward = in.readParcelable(NewUserGiftList.class.getClassLoader());
    }

    public static final Parcelable.Creator<NewUserGiftReward> CREATOR = new Parcelable.Creator<NewUserGiftReward>() {
        @Override
        public NewUserGiftReward createFromParcel(Parcel source) {
            return new NewUserGiftReward(source);
        }

        @Override
        public NewUserGiftReward[] newArray(int size) {
            return new NewUserGiftReward[size];
        }
    };
}
