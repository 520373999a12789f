/*
 * Carries a user's family counters as ints: current and maximum counts for normal and admin
 * families, a family type, and two level values. All seven are read from JSON by key and written
 * to a Parcel in declaration order, and the Parcel constructor reads them back in that order. A
 * new field must go at the same position in both methods.
 */
package net.fenberen.android.dokidoki.family.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FamilyInfo implements Parcelable {
    @JsonProperty("normal_family_total")
    public int normalFamilyTotal;
    @JsonProperty("admin_family_total")
    public int adminFamilyTotal;
    @JsonProperty("normal_family_max")
    public int normalFamilyMax;
    @JsonProperty("admin_family_max")
    public int adminFamilyMax;
    @JsonProperty("family_type")
    public int familyType;
    @JsonProperty("user_family_level")
    public int userFamilyLevel;
    /**
     * user_family_level and family_user_level are separate keys, each kept in its own field, so
     * the two names must not be swapped.
     */
    @JsonProperty("family_user_level")
    public int familyUserLevel;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.normalFamilyTotal);
        dest.writeInt(this.adminFamilyTotal);
        dest.writeInt(this.normalFamilyMax);
        dest.writeInt(this.adminFamilyMax);
        dest.writeInt(this.familyType);
        dest.writeInt(this.userFamilyLevel);
        dest.writeInt(this.familyUserLevel);
    }

    public FamilyInfo() {
    }

    protected FamilyInfo(Parcel in) {
        this.normalFamilyTotal = in.readInt();
        this.adminFamilyTotal = in.readInt();
        this.normalFamilyMax = in.readInt();
        this.adminFamilyMax = in.readInt();
        this.familyType = in.readInt();
        this.userFamilyLevel = in.readInt();
        this.familyUserLevel = in.readInt();
    }

    public static final Parcelable.Creator<FamilyInfo> CREATOR = new Parcelable.Creator<FamilyInfo>() {
        @Override
        public FamilyInfo createFromParcel(Parcel source) {
            return new FamilyInfo(source);
        }

        @Override
        public FamilyInfo[] newArray(int size) {
            return new FamilyInfo[size];
        }
    };
}
