/*
 * Describes a level from JSON: the current and next level as strings and two experience counters
 * as ints. It is parcelled field by field with strings and ints interleaved, and toString prints
 * every field for logging.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Level implements Parcelable {
    @JsonProperty("next_level")
    public String nextLevel;

    /**
     * Being ints, both experience counters default to 0 when the JSON leaves them out.
     */
    @JsonProperty("experiences")
    public int experiences;

    @JsonProperty("gained_experiences")
    public int gainedExperiences;

    @JsonProperty("level")
    public String level;

    public Level() {
    }

    @Override
    public String toString() {
        return "Level{" +
                "nextLevel='" + nextLevel + '\'' +
                ", experiences=" + experiences +
                ", gainedExperiences=" + gainedExperiences +
                ", level='" + level + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is string, int, int, string, and the Parcel constructor must read in
        // exactly that order.
        dest.writeString(this.nextLevel);
        dest.writeInt(this.experiences);
        dest.writeInt(this.gainedExperiences);
        dest.writeString(this.level);
    }

    /**
     * Swapping any two reads would give a field the wrong value and shift every later read,
     * because a Parcel keeps no field names.
     */
    protected Level(Parcel in) {
        this.nextLevel = in.readString();
        this.experiences = in.readInt();
        this.gainedExperiences = in.readInt();
        this.level = in.readString();
    }

    public static final Creator<Level> CREATOR = new Creator<Level>() {
        @Override
        public Level createFromParcel(Parcel source) {
            return new Level(source);
        }

        @Override
        public Level[] newArray(int size) {
            return new Level[size];
        }
    };
}
