/*
 * Represents one selectable report option with a type code, a message id and its text; Jackson
 * fills it from JSON, and it can be parcelled to pass between components.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReportAbuseChoice implements Parcelable {

    @JsonProperty("type")
    public int type;
    @JsonProperty("msg_id")
    public int msgId;
    @JsonProperty("message")
    public String message;

    public ReportAbuseChoice() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is type, msgId, message. The Parcel constructor reads the same three values in
        // the same order, so adding a field means changing both sides.
        dest.writeInt(this.type);
        dest.writeInt(this.msgId);
        dest.writeString(this.message);
    }

    protected ReportAbuseChoice(Parcel in) {
        this.type = in.readInt();
        this.msgId = in.readInt();
        this.message = in.readString();
    }

    public static final Parcelable.Creator<ReportAbuseChoice> CREATOR = new Parcelable.Creator<ReportAbuseChoice>() {
        @Override
        public ReportAbuseChoice createFromParcel(Parcel source) {
            return new ReportAbuseChoice(source);
        }

        @Override
        public ReportAbuseChoice[] newArray(int size) {
            return new ReportAbuseChoice[size];
        }
    };
}
