/*
 * Holds one feedback choice, an id and a title, mapped from JSON and parceled as an int followed
 * by a string.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MusicFeedbackOption implements Parcelable {

    @JsonProperty("feedback_id")
    public int id;
    @JsonProperty("title")
    public String title;

    /**
     * 数据是否有效
     */
    public static boolean isValid(MusicFeedbackOption option) {
        // Valid when the title is non-null and non-empty. The option itself must be non-null,
        // because its field is read directly.
        return !TextUtils.isEmpty(option.title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor, which reads id and then title.
        dest.writeInt(this.id);
        dest.writeString(this.title);
    }

    public MusicFeedbackOption() {
    }

    protected MusicFeedbackOption(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<MusicFeedbackOption> CREATOR = new Parcelable.Creator<MusicFeedbackOption>() {
        @Override
        public MusicFeedbackOption createFromParcel(Parcel source) {
            return new MusicFeedbackOption(source);
        }

        @Override
        public MusicFeedbackOption[] newArray(int size) {
            return new MusicFeedbackOption[size];
        }
    };
}
