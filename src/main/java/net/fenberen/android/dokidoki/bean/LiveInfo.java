/*
 * Holds a live flag, a list of VoiceShareImage entries and a Show, filled from the JSON keys
 * is_live, voice_share_image and show, and carries them across Parcel boundaries. writeToParcel
 * and LiveInfoCreator.createFromParcel must agree on one order: a 0/1 int for the flag, the list
 * size, each image written inline, then the Show with its class tag. The masked constructor lets
 * the no-argument constructor start from defaults of false, an empty list and null.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LiveInfo implements Parcelable {

    @JsonProperty("is_live")
    public boolean mIsLive;

    @JsonProperty("voice_share_image")
    public ArrayList<VoiceShareImage> voiceShareimageList;


    @JsonProperty("show")
    public Show mShow;

    public LiveInfo(boolean isLive, ArrayList<VoiceShareImage> voiceShareimageList, Show show) {
        this.mIsLive = isLive;
        this.voiceShareimageList = voiceShareimageList;
        this.mShow = show;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The boolean travels as int 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(this.mIsLive ? 1 : 0);
        Collection voiceShareimageList = this.voiceShareimageList;
        parcel.writeInt(voiceShareimageList.size());
        Iterator it = voiceShareimageList.iterator();
        // Images are written inline without a type tag, so the reader must rebuild each one with
        // VoiceShareImage.CREATOR.
        while (it.hasNext()) {
            ((VoiceShareImage) it.next()).writeToParcel(parcel, 0);
        }
        // writeParcelable records the class name before the data, which is why the reader passes a
        // class loader.
        parcel.writeParcelable(this.mShow, flags);
    }

    public static final class LiveInfoCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            boolean isLive = parcel.readInt() != 0;
            int count = parcel.readInt();
            ArrayList arrayList = new ArrayList(count);
            // Counts down from the size read above, so a stored count of 0 yields an empty list.
            while (count != 0) {
                arrayList.add(VoiceShareImage.CREATOR.createFromParcel(parcel));
                count--;
            }
            return new LiveInfo(isLive, arrayList, (Show) parcel.readParcelable(LiveInfo.class.getClassLoader()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new LiveInfo[size];
        }
    }

    // Bits of mask select which arguments fall back to their defaults
    public LiveInfo(boolean isLive, ArrayList<VoiceShareImage> arrayList, Show show, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask 7 (1|2|4) replaces all three, giving false, a new empty list and null; mask 2 would
        // keep isLive and show but swap in an empty list.
        this((mask & 1) != 0 ? false : isLive,
                (mask & 2) != 0 ? new ArrayList<VoiceShareImage>() : arrayList,
                (mask & 4) != 0 ? null : show);
    }

    public LiveInfo() {
        this(false, null, null, 7,null);
    }

    public static final Creator CREATOR = new LiveInfoCreator();
}
