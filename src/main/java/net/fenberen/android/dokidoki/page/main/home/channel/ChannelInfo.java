/*
 * Describes one channel tab as parsed from JSON: tag name, display name, relative URL, three int
 * flags, sort order, an optional banner path and a minimum exposure interval. Instances can be
 * parceled, printed through JacksonUtils and sorted by sortOrder in ascending order. Static
 * helpers test for the follow-list tag and for the three strings a tab needs.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.util.JacksonUtils;

public class ChannelInfo implements Parcelable, Comparable<ChannelInfo> {

    @JsonProperty("name")
    public String channeTaglName;

    @JsonProperty("display_name")
    public String channelDisplayName;

    @JsonProperty("url_relative_path")
    public String channelUrl;

    @JsonProperty("is_selected")
    public int isSelected;

    @JsonProperty("is_visible")
    public int isVisible;

    @JsonProperty("need_login")
    public int needLogin;

    /**
     * 默认的顺序,0,1,2.....(越靠前越优先)
     */
    @JsonProperty("sort_order")
    public int sortOrder;

    @JsonProperty("banner_url_relative_path")
    public String bannerUrl; // 有值表示频道需要显示banner

    /**
     * Starts at 0.5, so it keeps that value when the JSON lacks the key or the no-arg constructor
     * is used. The Parcel constructor overwrites it with the stored value.
     */
    @JsonProperty("minimum_exposed_interval")
    public float minimumExposedInterval = 0.5f; // 曝光的最小间隔时间

    public ChannelInfo() {
    }

    /**
     * Matches only the exact tag "followslist", the same tag ChannelPagerAdapter maps to
     * FollowMainFragment. A null info gives false.
     */
    public static boolean isFollowFragment(ChannelInfo info) {
        return info != null && "followslist".equals(info.channeTaglName);
    }

    /**
     * A channel counts as valid only when tag, display name and URL are all non-null and
     * non-empty. A null info is invalid.
     */
    public static boolean isValid(ChannelInfo info) {
        return info != null && !TextUtils.isEmpty(info.channeTaglName) && !TextUtils.isEmpty(info.channelDisplayName)
                && !TextUtils.isEmpty(info.channelUrl);
    }

    public boolean hasBanner() {
        // Both null and "" mean no banner.
        return !TextUtils.isEmpty(bannerUrl);
    }

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channeTaglName);
        dest.writeString(this.channelDisplayName);
        dest.writeString(this.channelUrl);
        dest.writeInt(this.isSelected);
        dest.writeInt(this.isVisible);
        dest.writeInt(this.needLogin);
        dest.writeInt(this.sortOrder);
        dest.writeString(this.bannerUrl);
        dest.writeFloat(minimumExposedInterval);
    }

    protected ChannelInfo(Parcel in) {
        this.channeTaglName = in.readString();
        this.channelDisplayName = in.readString();
        this.channelUrl = in.readString();
        this.isSelected = in.readInt();
        this.isVisible = in.readInt();
        this.needLogin = in.readInt();
        this.sortOrder = in.readInt();
        this.bannerUrl = in.readString();
        this.minimumExposedInterval = in.readFloat();
    }

    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel source) {
            return new ChannelInfo(source);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };

    @Override
    public int compareTo(ChannelInfo channelInfo) {
        // Sorts in ascending sortOrder: 1 against 3 returns -1, 3 against 3 returns 0, and 4
        // against 3 returns 1. Any instance compares greater than null.
        if (channelInfo == null) {
            return 1;
        }
        if (sortOrder <= channelInfo.sortOrder) {
            return sortOrder < channelInfo.sortOrder ? -1 : 0;
        }
        return 1;
    }
}
