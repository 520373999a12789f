/*
 * Describes one level reward from JSON: icon, explanation, command text and message strings, plus
 * a level and a type as ints. It is parcelled in declaration order with strings and ints
 * interleaved, and the Parcel constructor reads them back in that order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LevelReward implements Parcelable {
    @JsonProperty("icon_url")
    public String iconUrl;

    @JsonProperty("explanation")
    public String explanation;

    /**
     * An int here, unlike the string level in Level and LevelPermission; it defaults to 0 when
     * absent.
     */
    @JsonProperty("level")
    public int level;

    @JsonProperty("command_text")
    public String commandText;

    @JsonProperty("message")
    public String message;

    /**
     * The meaning of each type value is not set in this class; it defaults to 0 when the JSON has
     * no type key.
     */
    @JsonProperty("type")
    public int type;

    public LevelReward() {
    }

    @Override
    public String toString() {
        return "LevelReward{" +
                "iconUrl='" + iconUrl + '\'' +
                ", explanation='" + explanation + '\'' +
                ", level=" + level +
                ", commandText='" + commandText + '\'' +
                ", message='" + message + '\'' +
                ", type=" + type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sequence is string, string, int, string, string, int; the constructor must follow it
        // exactly.
        dest.writeString(this.iconUrl);
        dest.writeString(this.explanation);
        dest.writeInt(this.level);
        dest.writeString(this.commandText);
        dest.writeString(this.message);
        dest.writeInt(this.type);
    }

    protected LevelReward(Parcel in) {
        this.iconUrl = in.readString();
        this.explanation = in.readString();
        this.level = in.readInt();
        this.commandText = in.readString();
        this.message = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<LevelReward> CREATOR = new Creator<LevelReward>() {
        @Override
        public LevelReward createFromParcel(Parcel source) {
            return new LevelReward(source);
        }

        @Override
        public LevelReward[] newArray(int size) {
            return new LevelReward[size];
        }
    };
}
