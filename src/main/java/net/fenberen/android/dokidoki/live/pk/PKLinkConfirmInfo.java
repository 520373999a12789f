/*
 * Holds a link confirmation prompt: type, uid, link id, dialog texts and a countdown. Jackson
 * binds it from JSON, and it moves across Android components as a Parcelable whose write and read
 * sequences match field for field.
 */
package net.fenberen.android.dokidoki.live.pk;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PKLinkConfirmInfo implements Parcelable {
    @JsonProperty("type")
    public String type;
    @JsonProperty("uid")
    public String uid;
    /**
     * The empty-string defaults survive only when the JSON omits a key, because Jackson builds
     * through the no-argument constructor. An explicit JSON null, or a null written to and read
     * back from a Parcel, still leaves these fields null. type and uid have no default and start
     * as null.
     */
    @JsonProperty("link_id")
    public String link_id = "";
    @JsonProperty("title")
    public String title = "";
    @JsonProperty("confirm_button_text")
    public String confirm_button_text = "";
    @JsonProperty("message")
    public String message = "";
    @JsonProperty("cancel_text")
    public String cancel_text = "";
    @JsonProperty("countdown")
    public int countdown;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.uid);
        dest.writeString(this.link_id);
        dest.writeString(this.title);
        dest.writeString(this.confirm_button_text);
        dest.writeString(this.message);
        dest.writeString(this.cancel_text);
        dest.writeInt(this.countdown);
    }

    public PKLinkConfirmInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, ending with the int countdown.
     */
    protected PKLinkConfirmInfo(Parcel in) {
        this.type = in.readString();
        this.uid = in.readString();
        this.link_id = in.readString();
        this.title = in.readString();
        this.confirm_button_text = in.readString();
        this.message = in.readString();
        this.cancel_text = in.readString();
        this.countdown = in.readInt();
    }

    public static final Parcelable.Creator<PKLinkConfirmInfo> CREATOR = new Parcelable.Creator<PKLinkConfirmInfo>() {
        @Override
        public PKLinkConfirmInfo createFromParcel(Parcel source) {
            return new PKLinkConfirmInfo(source);
        }

        @Override
        public PKLinkConfirmInfo[] newArray(int size) {
            return new PKLinkConfirmInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
