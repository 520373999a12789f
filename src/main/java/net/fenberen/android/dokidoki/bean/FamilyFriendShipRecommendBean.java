/*
 * Wraps the recommend_list of FamilyRecommend entries from JSON and passes it through parcels as a
 * typed list.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class FamilyFriendShipRecommendBean implements Parcelable {
    @JsonProperty("recommend_list")
    public List<FamilyRecommend> list;

    public FamilyFriendShipRecommendBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList accepts a null list, and createTypedArrayList in the constructor then
        // returns null. A missing list therefore survives the round trip as null, while an empty
        // list stays empty.
        dest.writeTypedList(this.list);
    }

    protected FamilyFriendShipRecommendBean(Parcel in) {
        this.list = in.createTypedArrayList(FamilyRecommend.CREATOR);
    }

    public static final Creator<FamilyFriendShipRecommendBean> CREATOR = new Creator<FamilyFriendShipRecommendBean>() {
        @Override
        public FamilyFriendShipRecommendBean createFromParcel(Parcel source) {
            return new FamilyFriendShipRecommendBean(source);
        }

        @Override
        public FamilyFriendShipRecommendBean[] newArray(int size) {
            return new FamilyFriendShipRecommendBean[size];
        }
    };
}
