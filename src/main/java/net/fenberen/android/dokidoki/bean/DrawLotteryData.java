/*
 * Holds the result of a lottery draw, mapped from JSON and passed through parcels: the remaining
 * draw count, the list of results, the current lucky info and a result message. writeToParcel and
 * DrawLotteryDataCreator share a hand-written layout in which each nullable part is preceded by a
 * presence flag, so the two must change together. Instances made with the no-argument constructor
 * start with zero draws and all references null.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DrawLotteryData implements Parcelable {
    public static final Creator<DrawLotteryData> CREATOR = new DrawLotteryDataCreator();
    @JsonProperty("available_lottery_times")
    public int lotteryTimes;
    @JsonProperty("lottery_result")
    public ArrayList<LotteryResult> lotteryResults;
    @JsonProperty("current_lucky_info")
    public CurrentLuckyInfo luckyInfo;
    @JsonProperty("lottery_result_message")
    public LotteryResultMsg message;
    public DrawLotteryData(int lotteryTimes, ArrayList<LotteryResult> lotteryResults, CurrentLuckyInfo luckyInfo, LotteryResultMsg message) {
        super();
        this.lotteryTimes = lotteryTimes;
        this.lotteryResults = lotteryResults;
        this.luckyInfo = luckyInfo;
        this.message = message;
    }
    /**
     * Each bit of mask replaces one argument with its default: bit 1 sets lotteryTimes to 0, while
     * bits 2, 4 and 8 set lotteryResults, luckyInfo and message to null; marker is not read. For
     * example, mask 6 keeps lotteryTimes and message but nulls the list and the lucky info.
     */
    public /*synthetic*/DrawLotteryData(int lotteryTimes, ArrayList lotteryResults, CurrentLuckyInfo luckyInfo, LotteryResultMsg message, int mask, DefaultConstructorMarker marker)   {
        this((mask & 1) != 0 ? 0 : lotteryTimes, ((mask & 2) != 0) ? null : lotteryResults, ((mask & 4) != 0) ? null : luckyInfo, ((mask & 8) != 0) ? null : message);
        return;
    }
    public DrawLotteryData()  {
        // Mask 15 sets all four bits, so every field takes its default.
        this(0, null, null, null, 15, null);
    }

    public int describeContents()   {
        return 0;
    }

    /**
     * Layout: an int draw count, then for the list either flag 1 followed by its size and each
     * element, or flag 0. After that comes a flag plus body for luckyInfo, and the same for
     * message. Each element writes itself with flag 0.
     */
    public void writeToParcel(Parcel parcel, int flag)   {
        parcel.writeInt(lotteryTimes);
        ArrayList<LotteryResult> results = this.lotteryResults;
        if(results != null)   {
            parcel.writeInt(1);
            parcel.writeInt(results.size());
            for(LotteryResult result : results)   {
                result.writeToParcel(parcel, 0);
            }
        }
        else   {
            parcel.writeInt(0);
        }

        CurrentLuckyInfo item = this.luckyInfo;
        if(item != null)   {
            parcel.writeInt(1);
            item.writeToParcel(parcel, 0);
        }
        else   {
            parcel.writeInt(0);
        }

        LotteryResultMsg msg = this.message;
        if(msg != null)   {
            parcel.writeInt(1);
            msg.writeToParcel(parcel, 0);
        }
        else   {
            parcel.writeInt(0);
        }
    }

    public static final class DrawLotteryDataCreator implements Creator<DrawLotteryData> {
        public final DrawLotteryData createFromParcel(Parcel parcel)   {
            ArrayList<LotteryResult> list;
            LotteryResultMsg info = null;
            CurrentLuckyInfo lucky = null;
            int lotteryTime = parcel.readInt();
            // A nonzero flag means a list follows. The loop counts size down to zero, so exactly
            // size elements are read; for example, size 3 reads three LotteryResult objects in the
            // order they were written.
            if(parcel.readInt() != 0)   {
                int size = parcel.readInt();
                list = new ArrayList<LotteryResult>(size);
                for(; size != 0; size--)   {
                    list.add((LotteryResult) LotteryResult.CREATOR.createFromParcel(parcel));
                }
            }
            else   {
                list = null;
            }

            if(parcel.readInt() != 0)   {
                lucky = (CurrentLuckyInfo) CurrentLuckyInfo.CREATOR.createFromParcel(parcel);
            }

            if(parcel.readInt() != 0)   {
                info = (LotteryResultMsg) LotteryResultMsg.CREATOR.createFromParcel(parcel);
            }
            return new DrawLotteryData(lotteryTime, list, lucky, info);
        }

        public final DrawLotteryData[] newArray(int size)   {
            return new DrawLotteryData[size];
        }
    }
}
