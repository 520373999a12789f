/*
 * Describes one activity entrance: its icon id, alignment, size, refresh and display intervals,
 * the pages it cycles through and a channel name, bound from JSON and passed through Parcels.
 * isValid gates the adapter, equals identifies entrances by id alone, and isSamePosition also
 * requires matching size and alignment.
 */
package net.fenberen.android.dokidoki.page.live.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ActivityEntranceInfo implements Parcelable {

    public static final Parcelable.Creator<ActivityEntranceInfo> CREATOR = new Parcelable.Creator<ActivityEntranceInfo>() {
        @Override
        public ActivityEntranceInfo createFromParcel(Parcel source) {
            return new ActivityEntranceInfo(source);
        }

        @Override
        public ActivityEntranceInfo[] newArray(int size) {
            return new ActivityEntranceInfo[size];
        }
    };

    /**
     * Filled from the JSON key icon_id; it is the only field equals looks at.
     */
    @JsonProperty("icon_id")
    public int id;

    @JsonProperty("alignment")
    public ActivityEntranceAlignment alignment;

    /**
     * isSamePosition compares only the first two entries; a list shorter than two makes it return
     * false.
     */
    @JsonProperty("size")
    public List<Integer> size;

    @JsonProperty("refresh_interval")
    public int refreshInterval;

    @JsonProperty("display_interval")
    public int displayInterval;

    @JsonProperty("items")
    public List<SingleActivityEntrance> items;

    @JsonProperty("channel_name")
    public String channel_name;

    public static boolean isValid(ActivityEntranceInfo info) {
        // Requires non-empty items plus non-null alignment and size; the length of size is not
        // checked here.
        return (info != null && info.items != null && !(info.items.isEmpty()) && info.alignment != null && info.size != null);
    }

    public ActivityEntranceInfo() {
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        // Requires the exact class, so a subclass instance never equals an ActivityEntranceInfo.
        if (obj == null || obj.getClass() != ActivityEntranceInfo.class) {
            return false;
        }
        return ((ActivityEntranceInfo) obj).id == this.id;
    }

    /**
     * True only when the ids match, both size lists have at least two entries with equal first and
     * second values, and the alignments match; sizes [60, 80] against [60, 80] pass, while [60,
     * 80] against [60] fails.
     */
    public boolean isSamePosition(ActivityEntranceInfo other) {
        if (other == null) {
            return false;
        }
        if (id != other.id) {
            return false;
        }
        if (size == null || other.size == null || size.size() < 2 || other.size.size() < 2) {
            return false;
        }
        // Integer.equals compares values, so boxed sizes outside the Integer cache still match.
        if (!size.get(0).equals(other.size.get(0))) {
            return false;
        }
        if (!size.get(1).equals(other.size.get(1))) {
            return false;
        }
        if (alignment == null) {
            return false;
        }
        return alignment.isSamePosition(other.alignment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The size list is written after the alignment, so a parcelled copy keeps its size.
        dest.writeInt(this.id);
        // The write order here must match the reads in the Parcel constructor field by field.
        dest.writeParcelable(this.alignment, flags);
        dest.writeList(this.size);
        dest.writeInt(this.refreshInterval);
        dest.writeInt(this.displayInterval);
        dest.writeTypedList(this.items);
        dest.writeString(this.channel_name);
    }

    protected ActivityEntranceInfo(Parcel in) {
        this.id = in.readInt();
        this.alignment = in.readParcelable(ActivityEntranceAlignment.class.getClassLoader());
        // readArrayList builds a new list from the written Integer values.
        this.size = in.readArrayList(Integer.class.getClassLoader());
        this.refreshInterval = in.readInt();
        this.displayInterval = in.readInt();
        // Each page is rebuilt through SingleActivityEntrance.CREATOR, matching the writeTypedList
        // call in writeToParcel.
        this.items = in.createTypedArrayList(SingleActivityEntrance.CREATOR);
        this.channel_name = in.readString();
    }
}
