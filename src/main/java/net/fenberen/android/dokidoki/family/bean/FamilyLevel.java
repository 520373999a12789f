/*
 * Describes a family level with experience counts, a next-level value, an explanation, an icon and
 * a minimum family count. The fields are mapped from JSON keys and written to a Parcel in
 * declaration order, and the Parcel constructor reads them back in the same order.
 */
package net.fenberen.android.dokidoki.family.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FamilyLevel implements Parcelable {
    @JsonProperty("level")
    public int level;
    /**
     * gained_experiences goes to gainedExp and experiences goes to exp, both as ints.
     */
    @JsonProperty("gained_experiences")
    public int gainedExp;
    @JsonProperty("next_level")
    public int nextLevel;
    @JsonProperty("experiences")
    public int exp;
    /**
     * The key is spelled explaination, and Jackson matches keys exactly.
     */
    @JsonProperty("explaination")
    public String description;
    @JsonProperty("icon")
    public String icon;
    @JsonProperty("min_family_count")
    public int minFamilyCount;


    /**
     * Rejects only null; a level of zero still passes.
     */
    public static boolean isValid(FamilyLevel level) {
        return level != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.level);
        dest.writeInt(this.gainedExp);
        dest.writeInt(this.nextLevel);
        dest.writeInt(this.exp);
        dest.writeString(this.description);
        dest.writeString(this.icon);
        dest.writeInt(this.minFamilyCount);
    }

    public FamilyLevel() {
    }

    protected FamilyLevel(Parcel in) {
        this.level = in.readInt();
        this.gainedExp = in.readInt();
        this.nextLevel = in.readInt();
        this.exp = in.readInt();
        this.description = in.readString();
        this.icon = in.readString();
        this.minFamilyCount = in.readInt();
    }

    public static final Parcelable.Creator<FamilyLevel> CREATOR = new Parcelable.Creator<FamilyLevel>() {
        @Override
        public FamilyLevel createFromParcel(Parcel source) {
            return new FamilyLevel(source);
        }

        @Override
        public FamilyLevel[] newArray(int size) {
            return new FamilyLevel[size];
        }
    };
}
