/*
 * Carries one lottery win announcement (winner's screen name, prize name and image, repeat count
 * as text, and prize quantity), filled from JSON through Jackson annotations and passed between
 * components as a Parcelable.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 宝箱砸蛋中奖信息
 */
public final class LotteryResultMsg implements Parcelable {

    /**
     * 中奖人用户名
     */
    @JsonProperty("user_screen_name")
    public String userScreenName;

    /**
     * 奖品名
     */
    @JsonProperty("prize_name")
    public String giftName;


    /**
     * 奖品图片
     */
    @JsonProperty("prize_img_url")
    public String giftImgUrl;


    /**
     * 连砸次数
     */
    @JsonProperty("lottery_times")
    public String lotteryTimes;

    /**
     * 获取数量
     */
    @JsonProperty("prize_count")
    public int prizeCount;

    /**
     * Parameter order matches the parcel layout, so createFromParcel can pass its reads straight
     * in, because Java evaluates arguments left to right.
     */
    public LotteryResultMsg(String userScreenName, String giftName, String giftImgUrl, String lotteryTimes, int prizeCount) {
        this.userScreenName = userScreenName;
        this.giftName = giftName;
        this.giftImgUrl = giftImgUrl;
        this.lotteryTimes = lotteryTimes;
        this.prizeCount = prizeCount;
    }

    public LotteryResultMsg() {
        // Starts each string as empty instead of null and the count at 0.
        this("", "", "", "", 0);
    }


    // ================================ Parcelable.Creator ===========================================
    public static final Creator CREATOR = new LotteryResultCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four strings then the int form the parcel layout. Adding or reordering a field means
        // changing createFromParcel the same way, or values land in the wrong fields.
        dest.writeString(this.userScreenName);
        dest.writeString(this.giftName);
        dest.writeString(this.giftImgUrl);
        dest.writeString(this.lotteryTimes);
        dest.writeInt(this.prizeCount);
    }


    public static final class LotteryResultCreator implements Creator {
        @Override
        public LotteryResultMsg createFromParcel(Parcel in) {
            return new LotteryResultMsg(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public LotteryResultMsg[] newArray(int size) {
            return new LotteryResultMsg[size];
        }
    }
}
