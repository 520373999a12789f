/*
 * One page of family members from the server, with a has_more flag, a total, and the counters for
 * normal, admin and paid families. writeToParcel and the Parcel constructor visit the fields in
 * the same order. The member list sits between total and the counters and is rebuilt through
 * FamilyMemberInfo.CREATOR.
 */
package net.fenberen.android.dokidoki.family.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class FamilyMemberList implements Parcelable {

    @JsonProperty("has_more")
    public int has_more;
    @JsonProperty("total")
    public int total;
    /**
     * Null when the JSON has no user_list key, since the field has no initializer.
     */
    @JsonProperty("user_list")
    public ArrayList<FamilyMemberInfo> mFamilyMemberInfoList;
    @JsonProperty("normal_family_total")
    public int normalFamilyTotal; // 普通家族目前長度
    @JsonProperty("admin_family_total")
    public int adminFamilyTotal; // 家族經營權目前長度
    @JsonProperty("normal_family_max")
    public int normalFamilyMax; // 普通家族上限
    @JsonProperty("admin_family_max")
    public int adminFamilyMax; // 家族經營權上限
    @JsonProperty("paid_family_total")
    public int paidFamilyTotal; // 付費家族數量


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.has_more);
        dest.writeInt(this.total);
        // writeTypedList writes a length before the elements, and -1 for a null list;
        // createTypedArrayList turns -1 back into null, so a missing user_list stays null after
        // the round trip.
        dest.writeTypedList(this.mFamilyMemberInfoList);
        dest.writeInt(this.normalFamilyTotal);
        dest.writeInt(this.adminFamilyTotal);
        dest.writeInt(this.normalFamilyMax);
        dest.writeInt(this.adminFamilyMax);
        dest.writeInt(this.paidFamilyTotal);
    }

    public FamilyMemberList() {
    }

    protected FamilyMemberList(Parcel in) {
        this.has_more = in.readInt();
        this.total = in.readInt();
        this.mFamilyMemberInfoList = in.createTypedArrayList(FamilyMemberInfo.CREATOR);
        this.normalFamilyTotal = in.readInt();
        this.adminFamilyTotal = in.readInt();
        this.normalFamilyMax = in.readInt();
        this.adminFamilyMax = in.readInt();
        this.paidFamilyTotal = in.readInt();
    }

    public static final Parcelable.Creator<FamilyMemberList> CREATOR = new Parcelable.Creator<FamilyMemberList>() {
        @Override
        public FamilyMemberList createFromParcel(Parcel source) {
            return new FamilyMemberList(source);
        }

        @Override
        public FamilyMemberList[] newArray(int size) {
            return new FamilyMemberList[size];
        }
    };
}
