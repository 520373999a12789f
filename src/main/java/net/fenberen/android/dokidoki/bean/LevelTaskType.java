/*
 * Describes one task type from JSON: an explanation, an internal name, a display name and an open
 * URL, all strings. It is parcelled as four strings in declaration order, and the Parcel
 * constructor reads them in the same order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LevelTaskType implements Parcelable {
    @JsonProperty("explanation")
    public String explanation;

    @JsonProperty("name")
    public String name;

    @JsonProperty("display_name")
    public String displayName;

    @JsonProperty("open_url")
    public String openUrl;

    public LevelTaskType() {
    }

    @Override
    public String toString() {
        return "LevelTaskType{" +
                "explanation='" + explanation + '\'' +
                ", name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", openUrl='" + openUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All four are strings, so a reordering here would not fail at runtime; the fields would
        // just get each other's values.
        dest.writeString(this.explanation);
        dest.writeString(this.name);
        dest.writeString(this.displayName);
        dest.writeString(this.openUrl);
    }

    protected LevelTaskType(Parcel in) {
        this.explanation = in.readString();
        this.name = in.readString();
        this.displayName = in.readString();
        this.openUrl = in.readString();
    }

    /**
     * Declared with the full Parcelable.Creator name; this is the same type the sibling classes
     * call Creator.
     */
    public static final Parcelable.Creator<LevelTaskType> CREATOR = new Parcelable.Creator<LevelTaskType>() {
        @Override
        public LevelTaskType createFromParcel(Parcel source) {
            return new LevelTaskType(source);
        }

        @Override
        public LevelTaskType[] newArray(int size) {
            return new LevelTaskType[size];
        }
    };
}
