/*
 * Holds one page of lottery history: a page index, a has-more flag and a nullable list of
 * LotteryHistoryByDay, mapped from the JSON keys page_index, has_more and history_list_by_day. It
 * is the outer layer of a nested parcel layout in which each day holds draws and each draw holds
 * rewards. All of these are written depth-first into one Parcel and read back by chaining each
 * class's CREATOR.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LotteryHistoryData implements Parcelable {
    /**
     * 页数
     */
    @JsonProperty("page_index")
    public int pageIndex;
    /**
     * 是否有更多数据
     */
    @JsonProperty("has_more")
    public int hasMore;
    @JsonProperty("history_list_by_day")
    public ArrayList<LotteryHistoryByDay> lotteryHistoryByDays;
    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    /**
     * Arguments come in the order hasMore, pageIndex, which is the reverse of the field
     * declarations, and none of them is null-checked.
     */
    public LotteryHistoryData(int hasMore, int pageIndex, ArrayList<LotteryHistoryByDay> lotteryHistoryByDays) {
        this.hasMore = hasMore;
        this.pageIndex = pageIndex;
        this.lotteryHistoryByDays = lotteryHistoryByDays;
    }

    // Uses the default value for every argument whose bit is set in mask
    public LotteryHistoryData(int hasMore, int pageIndex, ArrayList lotteryHistoryByDays, int mask, DefaultConstructorMarker marker) {
        // Bit 1 defaults hasMore, bit 2 defaults pageIndex and bit 4 defaults the list. For
        // example, mask 4 keeps both ints and nulls the list.
        this((mask & 1) != 0 ? 0 : hasMore,
                (mask & 2) != 0 ? 0 : pageIndex,
                (mask & 4) != 0 ? null : lotteryHistoryByDays);
    }

    public LotteryHistoryData() {
        // Mask 7 sets all three bits, giving 0 for both ints and a null list.
        this(0, 0, (ArrayList)null, 7, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // hasMore is written before pageIndex, which matches the constructor order and the reads
        // in createFromParcel.
        parcel.writeInt(this.hasMore);
        parcel.writeInt(this.pageIndex);
        Collection days = (Collection)this.lotteryHistoryByDays;
        if(days != null) {
            parcel.writeInt(1);
            parcel.writeInt(days.size());

            Iterator iterator = days.iterator();
            while(iterator.hasNext()) {
                LotteryHistoryByDay day = (LotteryHistoryByDay)iterator.next();
                day.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }

    }

    public static final class ParcelCreator implements android.os.Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            int hasMore = in.readInt();
            int pageIndex = in.readInt();
            ArrayList list;
            // Flag 0 gives a null list. Otherwise the size and each day follow, and every day
            // pulls its own draws and rewards before the next day is read.
            if(in.readInt() != 0) {
                int count = in.readInt();
                list = new ArrayList(count);

                while(count != 0) {
                    LotteryHistoryByDay day = (LotteryHistoryByDay)LotteryHistoryByDay.CREATOR.createFromParcel(in);
                    list.add(day);
                    --count;
                }

            } else {
                list = (ArrayList)null;
            }

            return new LotteryHistoryData(hasMore, pageIndex, list);
        }

        public final Object[] newArray(int size) {
            return (Object[])(new LotteryHistoryData[size]);
        }
    }
}
