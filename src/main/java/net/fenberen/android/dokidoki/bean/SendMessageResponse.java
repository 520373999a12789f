/*
 * Wraps the message record returned after sending a message. Jackson maps the JSON key record onto
 * message and skips any other keys, and the same single field is the whole parcel content.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SendMessageResponse implements Parcelable {
    @JsonProperty("record")
    public Message message;

    public SendMessageResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value in the parcel, so the Parcel constructor reads just this one entry. A
        // null message round-trips as null.
        dest.writeParcelable(this.message, flags);
    }

    protected SendMessageResponse(Parcel in) {
        this.message = in.readParcelable(Message.class.getClassLoader());
    }

    public static final Parcelable.Creator<SendMessageResponse> CREATOR = new Parcelable.Creator<SendMessageResponse>() {
        @Override
        public SendMessageResponse createFromParcel(Parcel source) {
            return new SendMessageResponse(source);
        }

        @Override
        public SendMessageResponse[] newArray(int size) {
            return new SendMessageResponse[size];
        }
    };
}
