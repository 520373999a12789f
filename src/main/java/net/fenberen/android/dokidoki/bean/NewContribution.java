package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 新版 榜单
 */
public final class NewContribution implements Parcelable {

    /**
     * Shared helper behind isValid; the null marker argument only selects the public constructor.
     */
    public static final NewContributionValidator Companion = new NewContributionValidator(null);

    @JsonProperty("rank_list")
    public List<RankDetail> list;
    @JsonProperty("has_more")
    public int hasMore;
    @JsonProperty("current_user_status")
    public CurrentUserStatus currentUserStatus;
    @JsonProperty("total")
    public int total;

    public NewContribution(List<RankDetail> list,int hasMore,CurrentUserStatus currentUserStatus,int total) {
        this.list = list;
        this.hasMore = hasMore;
        this.currentUserStatus = currentUserStatus;
        this.total = total;
    }

    /**
     * Each set bit in i replaces one argument with its default: bit 1 list, 2 hasMore, 4 status, 8
     * total. 15 replaces all four.
     */
    public NewContribution(List list,int hasMore,CurrentUserStatus currentUserStatus,int total,int i,DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1)!=0 ? null : list,
                (i & 2)!=0 ? 0 : hasMore,
                (i & 4)!=0 ? null : currentUserStatus,
                (i & 8)!=0 ? 0 : total);
    }

    public NewContribution() {
        this(null,0,null,0,15,null);
    }

    public static final boolean isValid(NewContribution ntb) {
        return Companion.hasContributions(ntb);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel,int i) {
        Intrinsics.checkNotNullParameter(parcel,"parcel");
        java.util.List<RankDetail> list = this.list;
        // The 1 or 0 before the list marks presence, so a null list and an empty list stay
        // distinct.
        if (list!=null) {
            parcel.writeInt(1);
            parcel.writeInt(list.size());
            for (RankDetail anyItem : list) {
                anyItem.writeToParcel(parcel, 0);
            }
        }else {
            parcel.writeInt(0);
        }
        parcel.writeInt(hasMore);
        // The status gets its own presence flag, so a null status round-trips as null.
        CurrentUserStatus currentUserStatus = this.currentUserStatus;
        if (currentUserStatus!=null) {
            parcel.writeInt(1);
            currentUserStatus.writeToParcel(parcel, 0);
        }else {
            parcel.writeInt(0);
        }
        // total is written last, and the creator reads it last inside the constructor call.
        parcel.writeInt(total);
    }

    public static final class NewContributionValidator  {

        private NewContributionValidator(){

        }

        public NewContributionValidator(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * True only when the holder and its rank list are non-null and the list has at least one
         * entry.
         */
        public final boolean hasContributions(NewContribution contribution) {
            List<RankDetail> rankDetailList = contribution!=null ? contribution.list : null;
            boolean arrResult = false;

            if (rankDetailList!=null) {
                java.util.List<RankDetail> list = contribution.list;
                if (list==null) Intrinsics.throwNpe();
                if (!list.isEmpty()) {
                    arrResult = true;  
                }
                
            }
            return arrResult;
        }

    }

    public static final class NewContributionCreator implements Parcelable.Creator<NewContribution> {

        @Override
        public final NewContribution createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel,"in");
            int _idx = parcel.readInt();
            List<RankDetail> rankDetailList = null;
            if (_idx!=0) {
                int _num = parcel.readInt();
                List<RankDetail> rankDetailList2 = new java.util.ArrayList<RankDetail>(_num);
                while (_num!=0) {
                    rankDetailList2.add((RankDetail) RankDetail.CREATOR.createFromParcel(parcel));
                    _num--;
                }
                rankDetailList = rankDetailList2;
            }
            // This is hasMore. It is read before the status flag, which mirrors the write order.
            int    i  = parcel.readInt();
            CurrentUserStatus cus = null;
            if (parcel.readInt()!=0) {
                cus = (CurrentUserStatus) CurrentUserStatus.CREATOR.createFromParcel(parcel);
            }
            // The final readInt is total. Moving it before the status read would misalign every
            // field after it.
            return new NewContribution(rankDetailList,i,cus,parcel.readInt());
        }

        @Override
        public final NewContribution[] newArray(int i) {
            return new NewContribution[i];
        }
    }

     public static final Parcelable.Creator<NewContribution> CREATOR = new NewContributionCreator();
}
