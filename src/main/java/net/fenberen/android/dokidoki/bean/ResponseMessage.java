/*
 * Wraps a single message string from a response; Jackson fills it from JSON, and it can be
 * parcelled and printed directly.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Holder for a response message.
 */
public class ResponseMessage implements Parcelable {

    @JsonProperty("msg")
    public String msg;

    public ResponseMessage() {
    }

    public static boolean isValid(ResponseMessage responseMessage) {
        // Only null is rejected: any non-null msg passes, including an empty one.
        if (responseMessage != null && responseMessage.msg != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Returns msg itself, so the result is null when msg is unset rather than some placeholder
        // text.
        return msg;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // msg is the only parcelled value. The Parcel constructor reads it back with readString,
        // which restores null as null.
        dest.writeString(this.msg);
    }

    protected ResponseMessage(Parcel in) {
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<ResponseMessage> CREATOR = new Parcelable.Creator<ResponseMessage>() {
        @Override
        public ResponseMessage createFromParcel(Parcel source) {
            return new ResponseMessage(source);
        }

        @Override
        public ResponseMessage[] newArray(int size) {
            return new ResponseMessage[size];
        }
    };
}
