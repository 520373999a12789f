/*
 * Models one entry that Jackson reads from JSON: an action, a name, user and anchor guides, a list
 * of entities and an open URL. It travels between Android components as a Parcelable, so the
 * Parcel constructor and writeToParcel must stay in step. Callers use isValid to find out whether
 * the entry has at least one entity.
 */
package net.fenberen.android.dokidoki.page.live.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SingleActivityEntrance implements Parcelable {
    @JsonProperty("action")
    public String action;
    @JsonProperty("name")
    public String name;
    @JsonProperty("user_guide")
    public ActivityEntranceGuide userGuide;
    @JsonProperty("anchor_guide")
    public ActivityEntranceGuide anchorGuide;
    @JsonProperty("entities")
    public List<ActivityEntranceEntity> entities;
    @JsonProperty("open_url")
    public String openUrl;

    /**
     * Only the entities list decides validity, so an entry with an action or name but null or
     * empty entities still returns false, as does a null entry.
     */
    public static boolean isValid(SingleActivityEntrance info) {
        return info != null
                && info.entities != null
                && !info.entities.isEmpty();
    }

    public SingleActivityEntrance() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the constructor below: action, name,
        // user guide, anchor guide, entities, open URL. A new field goes at the same position in
        // both places.
        dest.writeString(this.action);
        dest.writeString(this.name);
        dest.writeParcelable(this.userGuide, flags);
        dest.writeParcelable(this.anchorGuide, flags);
        dest.writeTypedList(this.entities);
        dest.writeString(this.openUrl);
    }

    protected SingleActivityEntrance(Parcel in) {
        this.action = in.readString();
        this.name = in.readString();
        // Each guide is read with its own class's loader, and a null guide written by
        // writeParcelable reads back as null, so either guide may be absent.
        this.userGuide = in.readParcelable(ActivityEntranceGuide.class.getClassLoader());
        this.anchorGuide = in.readParcelable(ActivityEntranceGuide.class.getClassLoader());
        this.entities = in.createTypedArrayList(ActivityEntranceEntity.CREATOR);
        this.openUrl = in.readString();
    }

    public static final Parcelable.Creator<SingleActivityEntrance> CREATOR = new Parcelable.Creator<SingleActivityEntrance>() {
        @Override
        public SingleActivityEntrance createFromParcel(Parcel source) {
            return new SingleActivityEntrance(source);
        }

        @Override
        public SingleActivityEntrance[] newArray(int size) {
            return new SingleActivityEntrance[size];
        }
    };
}
