/*
 * Holds preview image settings: a name prefix, a float duration, a repeat count and a list of
 * image names, read from JSON and parcelled in that same order. The no-argument constructor
 * applies defaults through the mask constructor. The creator rebuilds an instance by reading the
 * four values in the order they were written.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GiftPreviewImgConfigBean implements Parcelable {

    @JsonProperty("image_prefix")
    public String image_prefix;
    @JsonProperty("duration")
    public float duration;
    @JsonProperty("repeats_count")
    public int repeats_count;
    @JsonProperty("image_names")
    public List<String> image_names;

    public GiftPreviewImgConfigBean( String image_prefix, float duration, int repeats_count, List<String> image_names) {
        super();
        // Throws on a null prefix, so a parcel that carries a null prefix string cannot be
        // rebuilt.
        Intrinsics.checkNotNullParameter(image_prefix, "image_prefix");
        this.image_prefix = image_prefix;
        this.duration = duration;
        this.repeats_count = repeats_count;
        this.image_names = image_names;
    }

    // Default-argument constructor: each set bit of the mask replaces the argument with its default
    public GiftPreviewImgConfigBean( String imagePrefix, float duration, int repeatsCount,  List imageNames, int mask,  DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : imagePrefix,
                (mask & 2) != 0 ? 1.0F : duration,
                (mask & 4) != 0 ? 0 : repeatsCount,
                (mask & 8) != 0 ? null : imageNames);
    }

    public GiftPreviewImgConfigBean() {
        // Mask 15 sets all four bits, so the 0.0F passed here is replaced. The result has prefix
        // "", duration 1.0F, repeats_count 0 and image_names null.
        this((String)null, 0.0F, 0, (List)null, 15,  (DefaultConstructorMarker)null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.image_prefix);
        parcel.writeFloat(this.duration);
        parcel.writeInt(this.repeats_count);
        // A null image_names list is written as null, and createStringArrayList gives null back.
        parcel.writeStringList(this.image_names);
    }

    public static final Parcelable.Creator CREATOR = (Parcelable.Creator)(new GiftPreviewImgConfigBeanCreator());


    public static final class GiftPreviewImgConfigBeanCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel( Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // Arguments are evaluated left to right, which matches the string, float, int, list
            // order of writeToParcel.
            return new GiftPreviewImgConfigBean(in.readString(), in.readFloat(), in.readInt(), in.createStringArrayList());
        }

        @Override
        public final Object[] newArray(int size) {
            return new GiftPreviewImgConfigBean[size];
        }
    }


}
