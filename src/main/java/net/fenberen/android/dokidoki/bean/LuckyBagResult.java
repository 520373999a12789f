/*
 * Describes the outcome of opening a lucky bag. A type string chooses which reward fields matter,
 * and the helper predicates classify it, with gold split into big and small by isKing. Instances
 * come from JSON through Jackson annotations and cross components as Parcelables. writeToParcel
 * and the Parcel constructor share one field order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

public class LuckyBagResult implements Parcelable {

    /**
     * 奖励类型: "empty", "gold", "experience", "special_effects"
     */
    @JsonProperty("type")
    public String type;

    /**
     * 是否领取
     */
    @JsonProperty("has_received")
    public int hasReceived;


    /**
     * 领取获得的金币数量
     */
    @JsonProperty("golds")
    public int golds;

    /**
     * 领取获得的经验值
     */
    @JsonProperty("experience")
    public int exp;

    /**
     * 特效类型
     */
    @JsonProperty("effect_type")
    public int effectType;

    /**
     * 1 - 大金币, 0 - 小金币
     */
    @JsonProperty("is_king")
    public int isKing;

    @JsonProperty("title")
    public String title;

    @JsonProperty("reward")
    public String reward;

    @JsonProperty("tip")
    public String tip;

    @JsonProperty("image_url")
    public ImageInfo image_url;


    /**
     * Null-safe check for a possibly absent result. TextUtils.isEmpty treats both null and "" as
     * empty, so a result whose type is missing or blank is invalid.
     */
    public static boolean isValid(LuckyBagResult data) {
        return data != null && !TextUtils.isEmpty(data.type);
    }

    /**
     * 判断当前的領取紅包是否有中獎
     */
    public boolean hasNothing() {
        // Counts a missing type as no reward. An empty-string type is not matched here and returns
        // false, though isValid rejects it.
        return type == null || type.equals("empty");
    }

    /**
     * 是否是大金币
     */
    public boolean isBigGold() {
        return "gold".equals(type) && isKing == 1;
    }

    /**
     * 是否是经验
     */
    public boolean isExp() {
        return "experience".equals(type);
    }

    /**
     * 是否是小金币
     */
    public boolean isSmallGold() {
        // Both gold predicates need isKing to be exactly 1 or 0. A gold result with isKing 2, for
        // example, is neither big nor small.
        return "gold".equals(type) && isKing == 0;
    }

    /**
     * 是否是特效
     */
    public boolean isSpecialEffect() {
        return "special_effects".equals(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeInt(this.hasReceived);
        dest.writeInt(this.golds);
        dest.writeInt(this.exp);
        dest.writeInt(this.effectType);
        dest.writeInt(this.isKing);
        dest.writeString(this.title);
        dest.writeString(this.reward);
        dest.writeString(this.tip);
        // ImageInfo is written last, so the Parcel constructor reads it last with ImageInfo's
        // class loader. A null image is written as a null marker and comes back null.
        dest.writeParcelable(this.image_url, flags);
    }


    public static final Parcelable.Creator<LuckyBagResult> CREATOR = new Parcelable.Creator<LuckyBagResult>() {
        @Override
        public LuckyBagResult createFromParcel(Parcel source) {
            return new LuckyBagResult(source);
        }

        @Override
        public LuckyBagResult[] newArray(int size) {
            return new LuckyBagResult[size];
        }
    };

    public LuckyBagResult() {
    }

    protected LuckyBagResult(Parcel in) {
        this.type = in.readString();
        this.hasReceived = in.readInt();
        this.golds = in.readInt();
        this.exp = in.readInt();
        this.effectType = in.readInt();
        this.isKing = in.readInt();
        this.title = in.readString();
        this.reward = in.readString();
        this.tip = in.readString();
        this.image_url = in.readParcelable(ImageInfo.class.getClassLoader());
    }
}
