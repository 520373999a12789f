/*
 * Holds one family achievement read from JSON and passes it between components as a Parcelable.
 * Jackson fills the fields through their JsonProperty keys, and several keys differ from the field
 * names. writeToParcel and the Parcel constructor must list the fields in the same order, because
 * Parcel values are read back only by position.
 */
package net.fenberen.android.dokidoki.family.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FamilyAchievement implements Parcelable {
    public static final String FAMILY_CHAT = "family_chat";
    /**
     * The JSON key name fills the field id, and display_sentence fills the field name, so code
     * that reads these fields gets those keys' values.
     */
    @JsonProperty("id")
    public int achievementId;
    @JsonProperty("name")
    public String id;
    @JsonProperty("display_sentence")
    public String name;
    @JsonProperty("count")
    public String count;
    @JsonProperty("type")
    public int type;
    @JsonProperty("icon_url")
    public String icon;
    @JsonProperty("disable_icon")
    public String disableIcon;
    @JsonProperty("detail_explanation")
    public String detail;
    /**
     * has_permission is stored in reach, and level is stored in requiredLv.
     */
    @JsonProperty("has_permission")
    public int reach;
    @JsonProperty("level")
    public int requiredLv;


    /**
     * Rejects only null, so an instance with every field unset still counts as valid.
     */
    public static boolean isValid(FamilyAchievement achievement) {
        return achievement != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.requiredLv);
        dest.writeString(this.icon);
        dest.writeString(this.disableIcon);
        dest.writeString(this.name);
        dest.writeString(this.detail);
        dest.writeInt(this.reach);
        dest.writeInt(this.type);
        dest.writeInt(this.achievementId);
        dest.writeString(this.count);
    }

    public FamilyAchievement() {
    }

    protected FamilyAchievement(Parcel in) {
        this.id = in.readString();
        this.requiredLv = in.readInt();
        this.icon = in.readString();
        this.disableIcon = in.readString();
        this.name = in.readString();
        this.detail = in.readString();
        this.reach = in.readInt();
        this.type = in.readInt();
        this.achievementId = in.readInt();
        this.count = in.readString();
    }

    public static final Parcelable.Creator<FamilyAchievement> CREATOR = new Parcelable.Creator<FamilyAchievement>() {
        @Override
        public FamilyAchievement createFromParcel(Parcel source) {
            return new FamilyAchievement(source);
        }

        @Override
        public FamilyAchievement[] newArray(int size) {
            return new FamilyAchievement[size];
        }
    };
}
