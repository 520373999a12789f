/*
 * Describes one drawable element of an entrance page: its type code, content value, frame in dp
 * and styling, bound from JSON and passed through Parcels. Entities sort by order, and isValid
 * requires a four-entry frame, which the adapter relies on to index frame entries 0 to 3 without
 * further checks.
 */
package net.fenberen.android.dokidoki.page.live.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ActivityEntranceEntity implements Parcelable, Comparable<ActivityEntranceEntity> {

    /**
     * These are the type codes ActivityEntranceAdapter.dispatchEntity switches on; any other value
     * draws nothing there.
     */
    public static final int STYLE_LABEL = 0;
    public static final int STYLE_IMAGE = 1;
    public static final int STYLE_PROGRESS = 2;
    public static final int STYLE_BADGE = 3;

    public static final Parcelable.Creator<ActivityEntranceEntity> CREATOR = new Parcelable.Creator<ActivityEntranceEntity>() {
        @Override
        public ActivityEntranceEntity createFromParcel(Parcel source) {
            return new ActivityEntranceEntity(source);
        }

        @Override
        public ActivityEntranceEntity[] newArray(int size) {
            return new ActivityEntranceEntity[size];
        }
    };

    /**
     * Checks only for null and for a frame of exactly four entries; colors, value and type are not
     * checked.
     */
    public static boolean isValid(ActivityEntranceEntity entity) {
        if (entity == null) {
            return false;
        }
        if (entity.frame == null || entity.frame.size() != 4) {
            return false;
        }
        return true;
    }

    @JsonProperty("id")
    public int id;

    @JsonProperty("order")
    public int order;

    @JsonProperty("type")
    public int type;

    /**
     * Left as Object so the JSON can carry a different shape per type: the adapter casts it to
     * String for labels and badges and to HashMap for images, and it reads its text as a fraction
     * for progress bars.
     */
    @JsonProperty("value")
    public Object value;

    @JsonProperty("frame")
    public List<Float> frame; //x, y, width, height

    @JsonProperty("background_color")
    public String backgroundColor;

    @JsonProperty("text_color")
    public String textColor;

    @JsonProperty("font_size")
    public int fontSize;

    @JsonProperty("fill_colors")
    public List<String> fillColors; //progress bar, type=2

    /**
     * Initializers apply when a key is missing from the JSON, since Jackson only assigns the
     * fields it finds; text is bold unless is_bold is false.
     */
    @JsonProperty("is_bold")
    public boolean isBold = true;

    /**
     * -1 marks an unset radius: images clamp it to 0, while progress bars and badges derive half
     * the frame height.
     */
    @JsonProperty("corner_radius")
    public float cornerRadius = -1;

    @JsonProperty("border_color")
    public String borderColor;

    @JsonProperty("border_width")
    public float borderWidth;

    public ActivityEntranceEntity() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.order);
        dest.writeInt(this.type);
        // writeValue tags the value with its runtime type so readValue can rebuild a String, Map
        // or number; the order of writes here must match the reads in the Parcel constructor.
        dest.writeValue(this.value);
        dest.writeList(this.frame);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.textColor);
        dest.writeInt(this.fontSize);
        dest.writeStringList(this.fillColors);
        dest.writeByte(this.isBold ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.cornerRadius);
        dest.writeString(this.borderColor);
        dest.writeFloat(this.borderWidth);
    }

    protected ActivityEntranceEntity(Parcel in) {
        this.id = in.readInt();
        this.order = in.readInt();
        this.type = in.readInt();
        this.value = in.readValue(Object.class.getClassLoader());
        // readList appends into the given list, so a fresh list is made first.
        this.frame = new ArrayList<Float>();
        in.readList(this.frame, Float.class.getClassLoader());
        this.backgroundColor = in.readString();
        this.textColor = in.readString();
        this.fontSize = in.readInt();
        this.fillColors = in.createStringArrayList();
        this.isBold = in.readByte() != 0;
        this.cornerRadius = in.readFloat();
        this.borderColor = in.readString();
        this.borderWidth = in.readFloat();
    }

    /**
     * Compares ascending by order only; other fields play no part, so two entities with the same
     * order compare as equal.
     */
    @Override
    public int compareTo(ActivityEntranceEntity o) {
        return Integer.compare(order, o.order);
    }
}
