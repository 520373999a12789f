/*
 * Summary of one family (uid, name, avatar, level, member count, introduction), parsed from JSON
 * and passed through a Parcel. writeToParcel writes the six fields in the constructor's argument
 * order. FamilyBriefCreator rebuilds the object by reading them back as that constructor's
 * arguments, which Java evaluates left to right. Validation is handed to the single
 * FamilyBriefValidator held in Companion.
 */
package net.fenberen.android.dokidoki.family.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

public final class FamilyBrief implements Parcelable {

    @JsonProperty("uid")
    public String uid;
    @com.fasterxml.jackson.annotation.JsonProperty("introduction")
    public String introduction;
    @JsonProperty("family_level")
    public int familyLevel;
    @JsonProperty("family_number")
    public int population;
    @JsonProperty("avatar_url")
    public ImageInfo avatar;
    @JsonProperty("name")
    public String name;

    public FamilyBrief(String name, ImageInfo avatar, String uid, int population, int familyLevel, String introduction) {
        this.name = name;
        this.avatar = avatar;
        this.uid = uid;
        this.population = population;
        this.familyLevel = familyLevel;
        this.introduction = introduction;
    }

    public FamilyBrief() {
        // Leaves every reference null and both counts at 0, for Jackson to fill in.
        this(null, null, null, 0, 0, null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        // The avatar is nested as its own Parcelable and is read back with FamilyBrief's class
        // loader.
        parcel.writeParcelable(this.avatar, i);
        parcel.writeString(this.uid);
        parcel.writeInt(this.population);
        parcel.writeInt(this.familyLevel);
        parcel.writeString(this.introduction);
    }

    public static final FamilyBriefValidator Companion = new FamilyBriefValidator();
    public static final Parcelable.Creator CREATOR = new FamilyBriefCreator();

    public static final boolean isValid(FamilyBrief brief) {
        return Companion.isValid(brief);
    }

    public static final class FamilyBriefCreator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel parcel) {
            return new FamilyBrief(parcel.readString(), (ImageInfo) parcel.readParcelable(FamilyBrief.class.getClassLoader()), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readString());
        }

        public final Object[] newArray(int i) {
            return new FamilyBrief[i];
        }
    }
    public static final class FamilyBriefValidator {
        public final boolean isValid(FamilyBrief brief) {
            // Valid when name is non-null and uid is non-empty; a brief that has a uid but a null
            // name fails.
            return (brief!= null ? brief.name : null) != null && !TextUtils.isEmpty(brief.uid);
        }
        /**
         * The constructor is private, so Companion is the only instance.
         */
        private FamilyBriefValidator() {
        }
    }

}
