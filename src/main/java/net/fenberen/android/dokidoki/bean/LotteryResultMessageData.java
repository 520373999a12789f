/*
 * Wraps a nullable list of LotteryResultMsg, read from the JSON key lottery_result_msg, and moves
 * it through an Android Parcel. A 1/0 presence flag precedes the list, so null comes back as null
 * and an empty list comes back as an empty list. Each element is written and read by
 * LotteryResultMsg itself.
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

public final class LotteryResultMessageData implements Parcelable {
    @JsonProperty("lottery_result_msg")
    public ArrayList<LotteryResultMsg> lotteryResultMessages;
    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    public LotteryResultMessageData(ArrayList<LotteryResultMsg> lotteryResultMessages) {
        this.lotteryResultMessages = lotteryResultMessages;
    }

    // Uses the default value for every argument whose bit is set in mask
    public LotteryResultMessageData(ArrayList lotteryResultMessages, int mask, DefaultConstructorMarker marker) {
        // With bit 1 set, the list is null, not empty.
        this((mask & 1) != 0 ? null : lotteryResultMessages);
    }

    public LotteryResultMessageData() {
        // Mask 1 selects the null default for the only field.
        this((ArrayList)null, 1, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        Collection messages = (Collection)this.lotteryResultMessages;
        // Example: two messages write 1, then 2, then both messages' fields, while a null list
        // writes a lone 0.
        if(messages != null) {
            parcel.writeInt(1);
            parcel.writeInt(messages.size());

            Iterator iterator = messages.iterator();
            while(iterator.hasNext()) {
                LotteryResultMsg msg = (LotteryResultMsg)iterator.next();
                msg.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }

    }

    public static final class ParcelCreator implements android.os.Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            ArrayList list;
            // Any nonzero flag is treated as present. The loop then calls LotteryResultMsg.CREATOR
            // once per counted element, and a negative count makes the ArrayList constructor
            // throw.
            if(in.readInt() != 0) {
                int count = in.readInt();
                list = new ArrayList(count);

                while(count != 0) {
                    LotteryResultMsg msg = (LotteryResultMsg)LotteryResultMsg.CREATOR.createFromParcel(in);
                    list.add(msg);
                    --count;
                }

            } else {
                list = (ArrayList)null;
            }

            return new LotteryResultMessageData(list);
        }

        public final Object[] newArray(int size) {
            return (Object[])(new LotteryResultMessageData[size]);
        }
    }
}
