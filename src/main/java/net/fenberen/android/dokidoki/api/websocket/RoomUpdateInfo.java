/*
 * Room update payload with an optional background and an optional list of share images, Parcelable
 * with its own layout. Each field is preceded by an int flag, 1 when present and 0 when null, and
 * values are written inline without class names.
 */
package net.fenberen.android.dokidoki.api.websocket;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.fenberen.android.dokidoki.bean.VoiceShareImage;

public final class RoomUpdateInfo implements Parcelable {

    public LiveBg voice_bg_info;

    public ArrayList<VoiceShareImage> voice_share_image;

    public static final Parcelable.Creator CREATOR = new RoomUpdateInfoCreator();

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Parcelable bgInfo = this.voice_bg_info;
        if (bgInfo != null) {
            parcel.writeInt(1);
            // Written inline with writeToParcel, so the creator must read it back with
            // LiveBg.CREATOR rather than readParcelable.
            bgInfo.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }

        ArrayList shareImages = this.voice_share_image;
        if (shareImages != null) {
            parcel.writeInt(1);
            // The list is laid out as flag, size, then each element inline; e.g. two images give
            // 1, 2, image, image.
            parcel.writeInt(shareImages.size());
            Iterator iterator = shareImages.iterator();

            while(iterator.hasNext()) {
                Object image = iterator.next();
                ((VoiceShareImage)image).writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }

    }

    public RoomUpdateInfo(LiveBg voice_bg_info, ArrayList<VoiceShareImage> voice_share_image) {
        super();
        this.voice_bg_info = voice_bg_info;
        this.voice_share_image = voice_share_image;
    }

    // Default-argument constructor: each set bit in mask selects the default value of that parameter
    public RoomUpdateInfo(LiveBg bgInfo, ArrayList shareImages, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : bgInfo, (mask & 2) != 0 ? null : shareImages);
    }

    public RoomUpdateInfo() {
        // Mask 3 sets both bits, so both fields start null.
        this((LiveBg)null, (ArrayList)null, 3, (DefaultConstructorMarker)null);
    }

    public static final class RoomUpdateInfoCreator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            Object bgInfo = null;
            if (in.readInt() != 0) {
                bgInfo = (LiveBg)LiveBg.CREATOR.createFromParcel(in);
            }

            Object shareImages = null;
            // A zero flag keeps the list null, while flag 1 with size 0 gives an empty list, so
            // null and empty stay distinct across the round trip.
            if (in.readInt() != 0) {
                int count = in.readInt();
                ArrayList images = new ArrayList(count);

                // Reads exactly count elements, each with VoiceShareImage.CREATOR, matching the
                // inline writes.
                while(count != 0) {
                    images.add(VoiceShareImage.CREATOR.createFromParcel(in));
                    --count;
                }

                shareImages = images;
            }

            return new RoomUpdateInfo((LiveBg)bgInfo, (ArrayList)shareImages);
        }

        public final Object[] newArray(int size) {
            return new RoomUpdateInfo[size];
        }
    }
}
