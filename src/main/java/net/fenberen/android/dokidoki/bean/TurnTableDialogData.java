/*
 * Bundles the state shown in a turntable lottery dialog: remaining draws, result messages, current
 * and hourly-rank lucky info, and reward settings, all mapped from JSON through the annotated
 * fields. writeToParcel writes the draw count first, then each reference field behind an int
 * presence flag, with each list also preceded by its size. The creator reads the same sequence
 * back in the same order. Nested objects are written by their own writeToParcel and rebuilt by
 * their own CREATOR, so those formats must stay in step too.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TurnTableDialogData implements Parcelable {

    @JsonProperty("available_lottery_times")
    public int lotteryTimes;

    @JsonProperty("lottery_result_msg")
    public ArrayList<LotteryResultMsg> lotteryResultMsgs;

    @JsonProperty("current_lucky_info")
    public CurrentLuckyInfo luckyInfo;

    @JsonProperty("reward_settings")
    public ArrayList<RewardSetting> rewardSettings;

    @JsonProperty("hour_rank_lucky_info")
    public HourRankLuckyInfo hourRankLuckyInfo;


    public TurnTableDialogData(int lotteryTimes, ArrayList<LotteryResultMsg> lotteryResultMsgs, CurrentLuckyInfo luckyInfo, ArrayList<RewardSetting> rewardSettings, HourRankLuckyInfo hourRankLuckyInfo) {

        this.lotteryTimes = lotteryTimes;
        this.lotteryResultMsgs = lotteryResultMsgs;
        this.luckyInfo = luckyInfo;
        this.rewardSettings = rewardSettings;
        this.hourRankLuckyInfo = hourRankLuckyInfo;
    }

    /**
     * Bits 1, 2, 4, 8 and 16 select lotteryTimes, lotteryResultMsgs, luckyInfo, rewardSettings and
     * hourRankLuckyInfo. A set bit swaps that argument for 0 or null, and the marker is never
     * read.
     */
    public TurnTableDialogData(int lotteryTimes, ArrayList lotteryResultMsgs, CurrentLuckyInfo luckyInfo, ArrayList rewardSettings, HourRankLuckyInfo hourRankLuckyInfo, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : lotteryTimes, (mask & 2) != 0 ? null : lotteryResultMsgs, (mask & 4) != 0 ? null : luckyInfo, (mask & 8) != 0 ? null : rewardSettings, (mask & 16) != 0 ? null : hourRankLuckyInfo);
    }

    public TurnTableDialogData() {
        // 31 sets all five bits, so this gives a lotteryTimes of 0 and every reference field null.
        this(0, null, null, null, null, 31, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.lotteryTimes);
        ArrayList<LotteryResultMsg> resultMsgs = this.lotteryResultMsgs;
        // The flag lets the reader tell a null list from an empty one. A null list writes only 0,
        // while an empty list writes 1 and then size 0. For example, a list of two messages writes
        // 1, then 2, then both messages in list order.
        if (resultMsgs != null) {
            parcel.writeInt(1);
            parcel.writeInt(resultMsgs.size());
            for (LotteryResultMsg resultMsg : resultMsgs) {
                resultMsg.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }
        CurrentLuckyInfo currentLuckyInfo = this.luckyInfo;
        // Single objects use the same 1/0 flag but no size; the flag is followed directly by the
        // object's own data.
        if (currentLuckyInfo != null) {
            parcel.writeInt(1);
            currentLuckyInfo.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
        ArrayList<RewardSetting> settings = this.rewardSettings;
        if (settings != null) {
            parcel.writeInt(1);
            parcel.writeInt(settings.size());
            for (RewardSetting setting : settings) {
                setting.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }
        HourRankLuckyInfo rankLuckyInfo = this.hourRankLuckyInfo;
        if (rankLuckyInfo != null) {
            parcel.writeInt(1);
            rankLuckyInfo.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }

    public static final Creator CREATOR = new TurnTableDialogDataCreator();

    public static final class TurnTableDialogDataCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "in");
            int lotteryTimes = parcel.readInt();
            ArrayList<LotteryResultMsg> resultMsgs;
            // Flag 0 means the list was null. Otherwise the next int is the element count, and the
            // loop counts it down to zero, reading one message per pass.
            if (parcel.readInt() != 0) {
                int count = parcel.readInt();
                resultMsgs = new ArrayList<>(count);
                for (; count != 0; count--) {
                    resultMsgs.add((LotteryResultMsg) LotteryResultMsg.CREATOR.createFromParcel(parcel));
                }
            } else {
                resultMsgs = null;
            }
            // A nonzero flag means a CurrentLuckyInfo was written and its data follows. Zero means
            // the field was null, and nothing more is read for it.
            CurrentLuckyInfo currentLuckyInfo = parcel.readInt() != 0
                    ? (CurrentLuckyInfo) CurrentLuckyInfo.CREATOR.createFromParcel(parcel) : null;
            ArrayList<RewardSetting> settings;
            if (parcel.readInt() != 0) {
                int count = parcel.readInt();
                settings = new ArrayList<>(count);
                for (; count != 0; count--) {
                    settings.add((RewardSetting) RewardSetting.CREATOR.createFromParcel(parcel));
                }
            } else {
                settings = null;
            }
            // This is the last flag. The read order must stay lotteryTimes, messages, lucky info,
            // settings, then hourly-rank info, exactly as writeToParcel writes them.
            HourRankLuckyInfo rankLuckyInfo = parcel.readInt() != 0
                    ? HourRankLuckyInfo.CREATOR.createFromParcel(parcel) : null;
            return new TurnTableDialogData(lotteryTimes, resultMsgs, currentLuckyInfo, settings, rankLuckyInfo);
        }

        @Override
        public final Object[] newArray(int size) {
            return new TurnTableDialogData[size];
        }
    }

}
