/*
 * Holds one backpack entry that Jackson fills from snake_case JSON keys, and passes it between
 * Android components as a Parcelable. The static helpers forward to the single Checker instance,
 * Companion. Checker decides validity, expiry and whether an item is listed in the backpack or the
 * send-gift view, comparing the int time fields against the current time in seconds.
 * getFinalEndTime and Checker.isExpired branch on the same isPermanent/isLimited cases. Equality
 * and hashing use mid alone, and the Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * 背包物品实体
 */
public class BackpackItem implements Parcelable, Cloneable {
    /**
     * Sole Checker instance, because Checker's constructor is private; the static wrappers below
     * forward to it.
     */
    public static final Checker Companion = new Checker();

    @JsonProperty("mid")
    public String mid;

    @JsonProperty("item_id")
    public int itemId;

    @JsonProperty("type")
    public int type;

    @JsonProperty("value")
    public int value;

    @JsonProperty("display_name")
    public String displayName;

    @JsonProperty("description")
    public String description;

    @JsonProperty("image_url")
    public ImageInfo imageUrl;

    @JsonProperty("is_enabled")
    public int isEnabled;

    @JsonProperty("is_permanent")
    public int isPermanent;

    @JsonProperty("is_limited")
    public int isLimited;

    @JsonProperty("count")
    public int count;

    @JsonProperty("get_time")
    public int getTime;

    @JsonProperty("end_time")
    public int endTime;

    @JsonProperty("gift")
    public Gift gift;

    @JsonProperty("unreceived_display")
    public int unreceivedDisplay;

    @JsonProperty("received")
    public int received;

    @JsonProperty("can_receive_start_time")
    public int canReceiveStartTime;

    @JsonProperty("can_receive_end_time")
    public int canReceiveEndTime;

    @JsonProperty("unreceived_button_text")
    public String unreceivedButtonText;

    @JsonProperty("unreceived_open_url")
    public String unreceivedOpenUrl;

    @JsonProperty("unreceived_image_url")
    public ImageInfo unreceivedImageUrl;

    @JsonProperty("is_new")
    public int isNew;

    @JsonProperty("expire_time")
    public int expireTime;

    @JsonProperty("need_pieces_count")
    public int needPiecesCount;

    @JsonProperty("uid")
    public String uid;

    public BackpackItem() {
    }

    public BackpackItem(String mid, int itemId, int type, int value, String displayName, String description,
            ImageInfo imageUrl, int isEnabled, int isPermanent, int isLimited, int count, int getTime, int endTime,
            Gift gift, int unreceivedDisplay, int received, int canReceiveStartTime, int canReceiveEndTime,
            String unreceivedButtonText, String unreceivedOpenUrl, ImageInfo unreceivedImageUrl, int isNew,
            int expireTime, int needPiecesCount, String uid) {
        this.mid = mid;
        this.itemId = itemId;
        this.type = type;
        this.value = value;
        this.displayName = displayName;
        this.description = description;
        this.imageUrl = imageUrl;
        this.isEnabled = isEnabled;
        this.isPermanent = isPermanent;
        this.isLimited = isLimited;
        this.count = count;
        this.getTime = getTime;
        this.endTime = endTime;
        this.gift = gift;
        this.unreceivedDisplay = unreceivedDisplay;
        this.received = received;
        this.canReceiveStartTime = canReceiveStartTime;
        this.canReceiveEndTime = canReceiveEndTime;
        this.unreceivedButtonText = unreceivedButtonText;
        this.unreceivedOpenUrl = unreceivedOpenUrl;
        this.unreceivedImageUrl = unreceivedImageUrl;
        this.isNew = isNew;
        this.expireTime = expireTime;
        this.needPiecesCount = needPiecesCount;
        this.uid = uid;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added, removed or moved
     * in one must be mirrored in the other, or every later read picks up the wrong value.
     */
    protected BackpackItem(Parcel stream) {
        mid = stream.readString();
        itemId = stream.readInt();
        type = stream.readInt();
        value = stream.readInt();
        displayName = stream.readString();
        description = stream.readString();
        imageUrl = stream.readParcelable(BackpackItem.class.getClassLoader());
        isEnabled = stream.readInt();
        isPermanent = stream.readInt();
        isLimited = stream.readInt();
        count = stream.readInt();
        getTime = stream.readInt();
        endTime = stream.readInt();
        // gift is preceded by a 1/0 presence flag written by writeToParcel; on 0 nothing more is
        // read and gift stays null.
        if (stream.readInt() != 0) {
            gift = Gift.CREATOR.createFromParcel(stream);
        }
        unreceivedDisplay = stream.readInt();
        received = stream.readInt();
        canReceiveStartTime = stream.readInt();
        canReceiveEndTime = stream.readInt();
        unreceivedButtonText = stream.readString();
        unreceivedOpenUrl = stream.readString();
        unreceivedImageUrl = stream.readParcelable(BackpackItem.class.getClassLoader());
        isNew = stream.readInt();
        expireTime = stream.readInt();
        needPiecesCount = stream.readInt();
        uid = stream.readString();
    }

    /**
     * Picks the effective end time from the isPermanent/isLimited flags. A limited, non-permanent
     * item ends at whichever comes first, endTime or getTime + expireTime: getTime 1000,
     * expireTime 500 and endTime 1800 give 1500. A permanent limited item uses getTime +
     * expireTime alone. Every other combination returns endTime, including permanent unlimited,
     * which isExpired instead treats as never expiring.
     */
    public int getFinalEndTime() {
        if (isPermanent == 0 && isLimited == 1) {
            return Math.min(endTime, getTime + expireTime);
        } else if (isPermanent == 0 && isLimited == 0) {
            return endTime;
        } else if (isPermanent == 1 && isLimited == 1) {
            return getTime + expireTime;
        } else {
            return endTime;
        }
    }

    /**
     * These static forwarders let callers check an item without going through Companion.
     */
    public static final boolean isExpired(BackpackItem item) {
        return Companion.isExpired(item);
    }

    public static final boolean isExpiredToGet(BackpackItem item) {
        return Companion.isExpiredToGet(item);
    }

    public static final boolean isValid(BackpackItem item) {
        return Companion.isValid(item);
    }

    public static final boolean shouldShowInBackpack(BackpackItem item) {
        return Companion.shouldShowInBackpack(item);
    }

    public static final boolean shouldShowInSendGift(BackpackItem item) {
        return Companion.shouldShowInSendGift(item);
    }

    public static final class Checker {
        private Checker() {
        }

        /**
         * Only a non-null item with a non-empty mid counts as valid.
         */
        public final boolean isValid(BackpackItem item) {
            return item != null && !TextUtils.isEmpty(item.mid);
        }

        /**
         * A received item shows while count > 0 and it has not expired. An unreceived item shows
         * only if unreceivedDisplay is 1 and its claim window has not ended. Null and everything
         * else stay hidden.
         */
        public final boolean shouldShowInBackpack(BackpackItem item) {
            if (item == null) {
                return false;
            }
            if (item.received == 1) {
                return item.count > 0 && !isExpired(item);
            } else if (item.unreceivedDisplay == 1) {
                return !isExpiredToGet(item);
            } else {
                return false;
            }
        }

        /**
         * Stricter than the backpack rule: only received, in-stock, unexpired items that carry a
         * Gift qualify, so unreceived items never do.
         */
        public final boolean shouldShowInSendGift(BackpackItem item) {
            return item != null && item.received == 1 && item.count > 0 && !isExpired(item) && item.gift != null;
        }

        /**
         * Null counts as expired. Times are compared in seconds, so a permanent limited item with
         * getTime 1000 and expireTime 500 expires once the clock passes 1500.
         */
        public final boolean isExpired(BackpackItem item) {
            if (item == null) {
                return true;
            } else {
                if (item.isPermanent == 1 && item.isLimited == 0) {
                    // 永久不限时
                    return false;
                } else if (item.isPermanent == 0 && item.isLimited == 1) {
                    // 非永久限时
                    return Math.min(item.endTime, item.getTime + item.expireTime) < System.currentTimeMillis() / 1000;
                } else if (item.isPermanent == 0 && item.isLimited == 0) {
                    // 非永久不限时
                    return item.endTime < System.currentTimeMillis() / 1000;
                } else if (item.isPermanent == 1 && item.isLimited == 1) {
                    // 永久限时，要看限时限多久
                    return item.getTime + item.expireTime < System.currentTimeMillis() / 1000;
                } else {
                    // Reached when a flag is neither 0 nor 1; falls back to endTime.
                    return item.endTime < System.currentTimeMillis() / 1000;
                }
            }
        }

        /**
         * Only canReceiveEndTime is checked; canReceiveStartTime plays no part here. Null counts
         * as expired.
         */
        public final boolean isExpiredToGet(BackpackItem item) {
            // 领取活动过期
            return item == null || item.canReceiveEndTime < System.currentTimeMillis() / 1000;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BackpackItem that = (BackpackItem) o;
        // Identity is mid alone, and TextUtils.equals treats two null mids as equal, so two items
        // without a mid compare equal.
        return TextUtils.equals(mid, that.mid);
    }

    @Override
    public int hashCode() {
        // Matches equals by using mid; a null mid hashes to 0.
        return mid != null ? mid.hashCode() : 0;
    }

    /**
     * Object.clone copies fields shallowly, so gift and both ImageInfo fields stay shared with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here defines the layout that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mid);
        parcel.writeInt(itemId);
        parcel.writeInt(type);
        parcel.writeInt(value);
        parcel.writeString(displayName);
        parcel.writeString(description);
        parcel.writeParcelable(imageUrl, flags);
        parcel.writeInt(isEnabled);
        parcel.writeInt(isPermanent);
        parcel.writeInt(isLimited);
        parcel.writeInt(count);
        parcel.writeInt(getTime);
        parcel.writeInt(endTime);
        // The presence flag lets the reader tell a null gift apart; gift writes its own fields
        // inline rather than through writeParcelable.
        if (gift != null) {
            parcel.writeInt(1);
            gift.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeInt(unreceivedDisplay);
        parcel.writeInt(received);
        parcel.writeInt(canReceiveStartTime);
        parcel.writeInt(canReceiveEndTime);
        parcel.writeString(unreceivedButtonText);
        parcel.writeString(unreceivedOpenUrl);
        parcel.writeParcelable(unreceivedImageUrl, flags);
        parcel.writeInt(isNew);
        parcel.writeInt(expireTime);
        parcel.writeInt(needPiecesCount);
        parcel.writeString(uid);
    }

    /**
     * Android uses this to rebuild items from a Parcel and to size arrays through newArray.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public BackpackItem createFromParcel(Parcel stream) {
            return new BackpackItem(stream);
        }

        public BackpackItem[] newArray(int size) {
            return new BackpackItem[size];
        }
    };
}
