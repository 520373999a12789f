/*
 * Holds an ImageInfo plus two float lists, margins and size, from JSON. The image is parceled
 * first, then each list as a count followed by that many floats. The Creator reads the same
 * sequence and rebuilds both lists before calling the full constructor.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import net.fenberen.android.lib_core.image.ImageInfo;

public final class DecorData implements Parcelable {
    @JsonProperty("image_url")
    public ImageInfo image_url;

    @JsonProperty("margins")
    public ArrayList<Float> margins;

    /**
     * Jackson uses the no-arg constructor, so a missing size key leaves the empty list.
     */
    @JsonProperty(value = "size", required = false)
    public ArrayList<Float> size;

    public DecorData(ImageInfo image_url, ArrayList<Float> margins, ArrayList<Float> size) {
        super();
        this.image_url = image_url;
        this.margins = margins;
        this.size = size;
    }

    public DecorData() {
        // Both lists start empty so writeToParcel can call size() on them.
        this(null, new ArrayList(), new ArrayList());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(image_url, i);
        // margins and size must be non-null here. For margins [4.0, 8.0] this writes 2, then 4.0,
        // then 8.0.
        int size = this.margins.size();
        parcel.writeInt(size);

        for (int i1 = 0; i1 < size; ++i1) {
            parcel.writeFloat(margins.get(i1));
        }

        // The local size is now reused for the element count, while this.size is the list field.
        size = this.size.size();
        parcel.writeInt(size);

        for (int i2 = 0; i2 < size; ++i2) {
            parcel.writeFloat(this.size.get(i2));
        }
    }

    public final static Parcelable.Creator CREATOR = new Creator();

    public static final class Creator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            // DecorData's class loader is passed for instantiating the nested ImageInfo.
            ImageInfo imageUrl = in.readParcelable(DecorData.class.getClassLoader());
            int count = in.readInt();
            ArrayList margins = new ArrayList(count);

            // Counts down from the written count, so a count of 0 gives an empty list.
            while (count != 0) {
                margins.add(in.readFloat());
                --count;
            }

            count = in.readInt();
            ArrayList size = new ArrayList(count);

            while (count != 0) {
                size.add(in.readFloat());
                --count;
            }

            return new DecorData(imageUrl, margins, size);
        }

        public final Object[] newArray(int size) {
            return new DecorData[size];
        }
    }
}
