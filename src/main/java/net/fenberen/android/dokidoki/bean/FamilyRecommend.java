/*
 * Holds a recommended user together with an integer credit count. Jackson fills it from JSON
 * through the annotated fields, and it is copied across Android parcels. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FamilyRecommend implements Parcelable {

    @JsonProperty("credits")
    public int credits;
    @JsonProperty("user")
    public User user;

    public FamilyRecommend() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.credits);
        // writeParcelable stores the class name, so the user may be null and is rebuilt through
        // its own CREATOR.
        dest.writeParcelable(this.user, flags);
    }

    protected FamilyRecommend(Parcel in) {
        this.credits = in.readInt();
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<FamilyRecommend> CREATOR = new Creator<FamilyRecommend>() {
        @Override
        public FamilyRecommend createFromParcel(Parcel source) {
            return new FamilyRecommend(source);
        }

        @Override
        public FamilyRecommend[] newArray(int size) {
            return new FamilyRecommend[size];
        }
    };
}
