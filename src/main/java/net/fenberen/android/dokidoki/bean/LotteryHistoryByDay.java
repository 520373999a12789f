/*
 * Groups one day's lottery draws: a date string and a nullable list of LotteryHistoryByTime, read
 * from the JSON keys date and history_list_by_times. writeToParcel writes the date, a 1/0 presence
 * flag, then the size and each draw. ParcelCreator mirrors that order and passes each element to
 * LotteryHistoryByTime.CREATOR, which reads a nested reward list of its own.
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

public final class LotteryHistoryByDay implements Parcelable {
    @JsonProperty("date")
    public String date;
    @JsonProperty("history_list_by_times")
    public ArrayList<LotteryHistoryByTime> historyListByTimes;
    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    /**
     * date must be non-null or the Kotlin check throws; the list may be null.
     */
    public LotteryHistoryByDay(String date, ArrayList<LotteryHistoryByTime> historyListByTimes) {
        Intrinsics.checkParameterIsNotNull(date, "date");
        this.date = date;
        this.historyListByTimes = historyListByTimes;
    }

    // Uses the default value for every argument whose bit is set in mask
    public LotteryHistoryByDay(String date, ArrayList historyListByTimes, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 keeps the date and forces the list to null, while mask 1 blanks the date
        // to "" and keeps the given list.
        this((mask & 1) != 0 ? "" : date,
                (mask & 2) != 0 ? null : historyListByTimes);
    }

    public LotteryHistoryByDay() {
        // Mask 3 sets both bits, giving an empty date and a null list.
        this((String)null, (ArrayList)null, 3, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.date);
        Collection times = (Collection)this.historyListByTimes;
        if(times != null) {
            parcel.writeInt(1);
            parcel.writeInt(times.size());

            Iterator iterator = times.iterator();
            while(iterator.hasNext()) {
                LotteryHistoryByTime time = (LotteryHistoryByTime)iterator.next();
                time.writeToParcel(parcel, 0);
            }
        } else {
            // A null list writes only the 0 flag, with no size after it.
            parcel.writeInt(0);
        }

    }

    public static final class ParcelCreator implements android.os.Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            String date = in.readString();
            ArrayList list;
            // Each element consumes its own fields and nested rewards before the next one is read,
            // so the count must match what was written.
            if(in.readInt() != 0) {
                int count = in.readInt();
                list = new ArrayList(count);

                while(count != 0) {
                    LotteryHistoryByTime time = (LotteryHistoryByTime)LotteryHistoryByTime.CREATOR.createFromParcel(in);
                    list.add(time);
                    --count;
                }

            } else {
                list = (ArrayList)null;
            }

            return new LotteryHistoryByDay(date, list);
        }

        public final Object[] newArray(int size) {
            return (Object[])(new LotteryHistoryByDay[size]);
        }
    }
}
