/*
 * Socket message whose kind is the pair of command and param, carrying a payload, extra data, a
 * timestamp and retry state, mapped from JSON by Jackson and Parcelable. The static checks build
 * on each other: isMessageValid needs a non-null message with non-empty command and param, the
 * receive check adds a valid payload and the send check adds a message id. The type predicates
 * such as isJoin or isBan each rerun isMessageValid and then compare both strings exactly.
 */
package net.fenberen.android.dokidoki.api.websocket;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.util.JsonUtils;

public class SocketMessage implements Parcelable {
    @JsonProperty("command")
    public String command;
    @JsonProperty("param")
    public String param;
    @JsonProperty("msg_id")
    public String msgId;
    @JsonProperty("data")
    public SocketMessageData data;
    @JsonProperty("extra_data")
    public SocketMessageExtra extra_data;
    @JsonProperty("timestamp")
    public String timestamp;

    public String dataStr;

    public boolean mRetry;
    public int mRetryCount;

    /**
     * Same as the four-argument constructor with no payload.
     */
    public SocketMessage(String clientId, String command, String param) {
        this(clientId, command, param, null);
    }

    /**
     * The client id becomes msgId, and extra_data always starts as a new SocketMessageExtra, so
     * messages built here never carry a null extra_data.
     */
    public SocketMessage(String clientId, String command, String param, SocketMessageData data) {
        this.msgId = clientId;
        this.command = command;
        this.param = param;
        this.data = data;
        this.extra_data = new SocketMessageExtra();
    }

    /**
     * True only for a receive-valid message with command MNY, param GIFT and a gift that reports
     * itself big; any exception along the way, such as a null gift, yields false.
     */
    public static boolean isBigGiftMessage(SocketMessage message) {
        if (!isReceiveMessageValid(message)) {
            return false;
        }

        boolean result = false;
        try {
            result = message.command.equals("MNY") && message.param.equals("GIFT");
            if (result) result = message.data.gift.isBigGift();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isMessageValid(SocketMessage message) {
        if (message == null) {
            return false;
        }

        // TextUtils.isEmpty counts both null and "" as empty.
        if (TextUtils.isEmpty(message.command) || TextUtils.isEmpty(message.param)) {
            return false;
        }

        return true;
    }

    public static boolean isReceiveMessageValid(SocketMessage message) {
        if (!isMessageValid(message)) {
            return false;
        }

        // The payload rule lives in SocketMessageData.isValid.
        if (!SocketMessageData.isValid(message.data)) {
            return false;
        }

        return true;
    }

    public static boolean isSendMessageValid(SocketMessage message) {
        if (!isMessageValid(message)) {
            return false;
        }

        // Outgoing messages need an id in place of a payload check.
        if (TextUtils.isEmpty(message.msgId)) {
            return false;
        }

        return true;
    }

    /**
     * Falls back to "" when the payload or its gift is missing.
     */
    public String getBigGiftId() {
        SocketMessageData data = this.data;
        if (data != null) {
            Gift gift = data.gift;
            if (gift != null) {
                return gift.id;
            }
        }
        return "";
    }

    /**
     * Constant-first equals keeps the match exact and case-sensitive; e.g. CONN with AUTH is auth,
     * while lowercase conn with AUTH is not.
     */
    public boolean isAuth() {
        return isMessageValid(this) && "CONN".equals(command) && "AUTH".equals(param);
    }

    /**
     * BAN and UNBAN share command OPT and differ only in param, so each predicate checks both
     * strings.
     */
    public boolean isBan() {
        return isMessageValid(this) && "OPT".equals(command) && "BAN".equals(param);
    }

    public boolean isBattleCtrl() {
        return isMessageValid(this) && "OPT".equals(command) && "BATTLE_CTRL".equals(param);
    }

    public boolean isBgType() {
        return isMessageValid(this) && "MSG".equals(command) && "BGTYPE".equals(param);
    }

    public boolean isFamily() {
        return isMessageValid(this) && "MSG".equals(command) && "FAMILY".equals(param);
    }

    public boolean isJoin() {
        return isMessageValid(this) && "CONN".equals(command) && "JOIN".equals(param);
    }

    public boolean isLeave() {
        return isMessageValid(this) && "CONN".equals(command) && "LEAVE".equals(param);
    }

    public boolean isLike() {
        return isMessageValid(this) && "MSG".equals(command) && "LIKE".equals(param);
    }

    public boolean isMsg() {
        return isMessageValid(this) && "MSG".equals(command) && "MSG".equals(param);
    }

    public boolean isStop() {
        return isMessageValid(this) && "CONN".equals(command) && "STOP".equals(param);
    }

    public boolean isUnBan() {
        return isMessageValid(this) && "OPT".equals(command) && "UNBAN".equals(param);
    }

    @Override
    public String toString() {
        // Prints the message as JSON through JsonUtils.
        return JsonUtils.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is command, param, msgId, data, extra_data, timestamp, retry flag as one byte 1 or
        // 0, then retry count; the Parcel constructor reads the same order, and dataStr is not
        // written.
        dest.writeString(this.command);
        dest.writeString(this.param);
        dest.writeString(this.msgId);
        dest.writeParcelable(this.data, flags);
        dest.writeParcelable(this.extra_data, flags);
        dest.writeString(this.timestamp);
        dest.writeByte(this.mRetry ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mRetryCount);
    }

    /**
     * Leaves every field null or zero, including extra_data, unlike the constructors above.
     */
    public SocketMessage() {
    }

    protected SocketMessage(Parcel in) {
        this.command = in.readString();
        this.param = in.readString();
        this.msgId = in.readString();
        this.data = in.readParcelable(SocketMessageData.class.getClassLoader());
        this.extra_data = in.readParcelable(SocketMessageExtra.class.getClassLoader());
        this.timestamp = in.readString();
        // Any nonzero byte reads back as true.
        this.mRetry = in.readByte() != 0;
        this.mRetryCount = in.readInt();
    }

    public static final Parcelable.Creator<SocketMessage> CREATOR = new Parcelable.Creator<SocketMessage>() {
        @Override
        public SocketMessage createFromParcel(Parcel source) {
            return new SocketMessage(source);
        }

        @Override
        public SocketMessage[] newArray(int size) {
            return new SocketMessage[size];
        }
    };
}
