package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * The gift catalogue: one GiftInfo per category. toString() is its JSON, which is what the cache
 * file keeps and what loadCachedGifts reads back.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Gifts implements Parcelable {

    @JsonProperty("gifts")
    public List<GiftInfo> gifts;

    public Gifts() {
    }

    /**
     * An empty list is valid; only a missing list is not.
     */
    public static boolean isValid(Gifts gifts) {
        return gifts != null && gifts.gifts != null;
    }

    @Override
    public String toString() {
        String json = JacksonUtils.writeValueAsString(this);
        // When JacksonUtils gives null, the empty string is returned so callers never get null.
        return json != null ? json : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (gifts == null) {
            // -1 marks a missing list, which differs from an empty list (0). The Parcel
            // constructor reads it back as null.
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(gifts.size());
        // Entries are written one after another with no type tag, so the reader must use
        // GiftInfo.CREATOR in the same order.
        for (GiftInfo info : gifts) {
            info.writeToParcel(dest, flags);
        }
    }

    protected Gifts(Parcel in) {
        int size = in.readInt();
        // Any negative size leaves gifts null, matching the -1 written for a missing list.
        if (size >= 0) {
            gifts = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                gifts.add((GiftInfo) GiftInfo.CREATOR.createFromParcel(in));
            }
        }
    }

    public static final Parcelable.Creator<Gifts> CREATOR = new Parcelable.Creator<Gifts>() {
        @Override
        public Gifts createFromParcel(Parcel source) {
            return new Gifts(source);
        }

        @Override
        public Gifts[] newArray(int size) {
            return new Gifts[size];
        }
    };
}
