/*
 * Extends User with a live flag, a show id and a room id, writes these three after the User fields
 * in the Parcel, and orders members by familyType.
 */
package net.fenberen.android.dokidoki.family.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.bean.User;

public class FamilyMemberInfo extends User implements Comparable<FamilyMemberInfo> {
    @JsonProperty("is_live")
    public int isLive;
    @JsonProperty("show_id")
    public String showId;
    @JsonProperty("room_id")
    public String roomId;

    @Override
    public boolean isLive() {
        // Any non-zero isLive counts as live.
        return isLive == 0 ? false : true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first, so super(in) in the Parcel constructor reads them before
        // the three fields below.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isLive);
        dest.writeString(this.showId);
        dest.writeString(this.roomId);
    }

    public FamilyMemberInfo() {
    }

    protected FamilyMemberInfo(Parcel in) {
        super(in);
        this.isLive = in.readInt();
        this.showId = in.readString();
        this.roomId = in.readString();
    }

    public static final Parcelable.Creator<FamilyMemberInfo> CREATOR = new Parcelable.Creator<FamilyMemberInfo>() {
        @Override
        public FamilyMemberInfo createFromParcel(Parcel source) {
            return new FamilyMemberInfo(source);
        }

        @Override
        public FamilyMemberInfo[] newArray(int size) {
            return new FamilyMemberInfo[size];
        }
    };

    @Override
    public int compareTo(FamilyMemberInfo familyMemberInfo) {
        // Sorts by the inherited familyType, highest first: if this.familyType is 2 and the
        // other's is 1, the result is 1 - 2 = -1, so this member comes first.
        return familyMemberInfo.familyType - familyType;

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
