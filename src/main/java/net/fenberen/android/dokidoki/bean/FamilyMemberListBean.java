/*
 * Holds a family owner, a has_more int and the member list, with owner and members both typed as
 * FamilyMemberInfo from JSON, and passes them through parcels. The parcel order is owner, hasMore,
 * then the typed member list, and the constructor reads them back in the same order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.dokidoki.family.bean.FamilyMemberInfo;

public class FamilyMemberListBean implements Parcelable {
    @JsonProperty("owner")
    public FamilyMemberInfo owner;
    @JsonProperty("has_more")
    public int hasMore;
    @JsonProperty("family_user_list")
    public List<FamilyMemberInfo> familyUserList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The owner goes through writeParcelable, which stores its class name and accepts null.
        // The member list is a typed list and needs FamilyMemberInfo.CREATOR to be read back.
        dest.writeParcelable(this.owner, flags);
        dest.writeInt(this.hasMore);
        dest.writeTypedList(this.familyUserList);
    }

    public FamilyMemberListBean() {
    }

    protected FamilyMemberListBean(Parcel in) {
        this.owner = in.readParcelable(User.class.getClassLoader());
        this.hasMore = in.readInt();
        this.familyUserList = in.createTypedArrayList(FamilyMemberInfo.CREATOR);
    }

    public static final Creator<FamilyMemberListBean> CREATOR = new Creator<FamilyMemberListBean>() {
        @Override
        public FamilyMemberListBean createFromParcel(Parcel source) {
            return new FamilyMemberListBean(source);
        }

        @Override
        public FamilyMemberListBean[] newArray(int size) {
            return new FamilyMemberListBean[size];
        }
    };
}
