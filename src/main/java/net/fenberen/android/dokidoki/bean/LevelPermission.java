package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Describes one level permission from JSON: whether the user has it, an icon and open URL, texts,
 * and the level it belongs to. The int flag comes first in the Parcel, then six strings in
 * declaration order, and the Parcel constructor mirrors that order exactly. toString prints every
 * field for logging.
 */
public class LevelPermission implements Parcelable {
    /**
     * Kept as an int straight from the JSON, so code reading it has to compare numbers, not test a
     * boolean; it defaults to 0 when the key is missing.
     */
    @JsonProperty("has_permission")
    public int hasPermission;

    @JsonProperty("icon_url")
    public String iconUrl;

    @JsonProperty("name")
    public String name;

    @JsonProperty("display_sentence")
    public String displaySentence;

    @JsonProperty("detail_explanation")
    public String detailExplanation;

    /**
     * Held as a string here, while LevelReward keeps its level as an int.
     */
    @JsonProperty("level")
    public String level;

    @JsonProperty("open_url")
    public String openUrl;

    public LevelPermission() {
    }

    @Override
    public String toString() {
        return "LevelPermission{" +
                "hasPermission=" + hasPermission +
                ", iconUrl='" + iconUrl + '\'' +
                ", name='" + name + '\'' +
                ", displaySentence='" + displaySentence + '\'' +
                ", detailExplanation='" + detailExplanation + '\'' +
                ", level='" + level + '\'' +
                ", openUrl='" + openUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int is written first, so the Parcel constructor must call readInt before any
        // readString.
        dest.writeInt(this.hasPermission);
        dest.writeString(this.iconUrl);
        dest.writeString(this.name);
        dest.writeString(this.displaySentence);
        dest.writeString(this.detailExplanation);
        dest.writeString(this.level);
        dest.writeString(this.openUrl);
    }

    /**
     * Reads one int then six strings; adding a field means adding a write and a read at the same
     * position.
     */
    protected LevelPermission(Parcel in) {
        this.hasPermission = in.readInt();
        this.iconUrl = in.readString();
        this.name = in.readString();
        this.displaySentence = in.readString();
        this.detailExplanation = in.readString();
        this.level = in.readString();
        this.openUrl = in.readString();
    }

    public static final Creator<LevelPermission> CREATOR = new Creator<LevelPermission>() {
        @Override
        public LevelPermission createFromParcel(Parcel source) {
            return new LevelPermission(source);
        }

        @Override
        public LevelPermission[] newArray(int size) {
            return new LevelPermission[size];
        }
    };
}
