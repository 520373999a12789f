/*
 * Holds one page of rank entries plus paging counts, filled from JSON and passed as a Parcelable.
 * isValid lets callers reject a missing or empty page before using it.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RankContent implements Parcelable {

    @JsonProperty("rank_list")
    public List<RankDetail> list;
    @JsonProperty("has_more")
    public int hasMore;              // 能否继续上拉分页
    @JsonProperty("total")
    public int total;                // 总共有多少条数据

    public RankContent() {
    }

    public static boolean isValid(RankContent rankContent) {
        // Only the list is checked. A page with entries is valid whatever hasMore and total say,
        // while a null holder or a null or empty list is invalid.
        if (rankContent != null && rankContent.list != null && !rankContent.list.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList and createTypedArrayList work as a pair: a null list comes back as null,
        // and each RankDetail is rebuilt through RankDetail.CREATOR.
        dest.writeTypedList(this.list);
        dest.writeInt(this.hasMore);
        dest.writeInt(this.total);
    }

    protected RankContent(Parcel in) {
        this.list = in.createTypedArrayList(RankDetail.CREATOR);
        this.hasMore = in.readInt();
        this.total = in.readInt();
    }

    public static final Parcelable.Creator<RankContent> CREATOR = new Parcelable.Creator<RankContent>() {
        @Override
        public RankContent createFromParcel(Parcel source) {
            return new RankContent(source);
        }

        @Override
        public RankContent[] newArray(int size) {
            return new RankContent[size];
        }
    };
}
