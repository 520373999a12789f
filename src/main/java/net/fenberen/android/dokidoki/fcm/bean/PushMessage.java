/*
 * Parcelable model of an incoming push payload, mapped by Jackson from JSON keys that include the
 * nested message and controls objects and the google.sent_time and google.message_id keys. The
 * static isValid accepts a message only when it is non-null, its openUrl is not empty per
 * StringUtils.isEmpty, and its nested display passes PushMessageDisplay.isValid. Nested objects
 * are written with writeParcelable and read back with each class's own class loader, in exactly
 * the order they were written.
 */
package net.fenberen.android.dokidoki.fcm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class PushMessage implements Parcelable
{
    @JsonProperty("open_url")
    public String openUrl;
    @JsonProperty("message")
    public PushMessageDisplay message;
    @JsonProperty("extra")
    public String extra;
    @JsonProperty("resource_url")
    public String resource_url;
    @JsonProperty("controls")
    public PushControls controls;

    // ================================ 以下是 Firebase 发送消息时自带的参数 ================================
    @JsonProperty("google.sent_time")
    public long google_sent_time;
    @JsonProperty("google.message_id")
    public String google_message_id;

    public static boolean isValid(PushMessage message)
    {
        // The checks run left to right, so a null message returns false before any field is read;
        // for example, an openUrl of "" fails even when the display content is set.
        return message != null
                && !StringUtils.isEmpty(message.openUrl)
                && PushMessageDisplay.isValid(message.message);
    }

    public PushMessage()
    {
    }

    @Override
    public String toString()
    {
        return JacksonUtils.writeValueAsString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.openUrl);
        dest.writeParcelable(this.message, flags);
        dest.writeString(this.extra);
        dest.writeString(this.resource_url);
        dest.writeParcelable(this.controls, flags);
        dest.writeLong(this.google_sent_time);
        dest.writeString(this.google_message_id);
    }

    /**
     * Reads must mirror writeToParcel: string, display, string, string, controls, long, string;
     * any mismatch shifts every later value.
     */
    protected PushMessage(Parcel in) {
        this.openUrl = in.readString();
        this.message = in.readParcelable(PushMessageDisplay.class.getClassLoader());
        this.extra = in.readString();
        this.resource_url = in.readString();
        this.controls = in.readParcelable(PushControls.class.getClassLoader());
        this.google_sent_time = in.readLong();
        this.google_message_id = in.readString();
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
