/*
 * Holds one banner entry of ranking and event data and carries it between Android components
 * through a Parcel. writeToParcel and CategoryBannerCreator.createFromParcel must handle the same
 * fields in the same order. The nested knight_status list is framed by a presence flag and a
 * count, and each element is written and read by CatrgoryBannerTop3's own parcel code. The
 * no-argument constructor goes through the mask constructor so that every field gets its default.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CategoryBanner implements Parcelable {
    public String rank;
    public long score;
    public long distance;
    public ArrayList<CatrgoryBannerTop3> knight_status;
    public String event_time;
    public long remain_time;
    public String url;
    public String open_url;
    public String event_name;
    /**
     * The Creator is raw, so callers cast the result of createFromParcel, as CategoryBannerWrapper
     * does.
     */
    public static final Creator CREATOR = new CategoryBannerCreator();

    public CategoryBanner(String rank, long score, long distance, ArrayList<CatrgoryBannerTop3> knight_status, String event_time, long remain_time, String url, String open_url, String event_name) {
        this.rank = rank;
        this.score = score;
        this.distance = distance;
        this.knight_status = knight_status;
        this.event_time = event_time;
        this.remain_time = remain_time;
        this.url = url;
        this.open_url = open_url;
        this.event_name = event_name;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public CategoryBanner(String rank, long score, long distance, ArrayList knightStatus, String eventTime, long remainTime, String url, String openUrl, String eventName, int mask, DefaultConstructorMarker marker) {
        // Strings default to the empty string, the longs to 0 and the list to null, so after
        // defaulting only knight_status is null.
        this((mask & 1) != 0 ? "" : rank,
                (mask & 2) != 0 ? 0L : score,
                (mask & 4) != 0 ? 0L : distance,
                (mask & 8) != 0 ? null : knightStatus,
                (mask & 16) != 0 ? "" : eventTime,
                (mask & 32) != 0 ? 0L : remainTime,
                (mask & 64) != 0 ? "" : url,
                (mask & 128) != 0 ? "" : openUrl,
                (mask & 256) != 0 ? "" : eventName);
    }

    public CategoryBanner() {
        // 511 is every bit from 1 to 256 set (1+2+4+8+16+32+64+128+256), so all the nulls and
        // zeros passed here are replaced: the result has empty strings, zero numbers and a null
        // knight_status.
        this((String)null, 0, 0, (ArrayList)null, (String)null, 0, (String)null, (String)null, (String)null, 511, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.rank);
        parcel.writeLong(this.score);
        parcel.writeLong(this.distance);
        Collection knightStatus = (Collection)this.knight_status;
        // The leading 1 or 0 lets the reader tell null from empty: a null list writes only 0,
        // while an empty list writes 1 and then a count of 0 and comes back as an empty list.
        if (knightStatus != null) {
            parcel.writeInt(1);
            parcel.writeInt(knightStatus.size());
            Iterator iterator = knightStatus.iterator();

            while(iterator.hasNext()) {
                CatrgoryBannerTop3 top = (CatrgoryBannerTop3)iterator.next();
                // Elements must be non-null; each is written inline with no marker of its own, so
                // the reader relies only on the count to know where the list ends.
                top.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }

        // These fields must stay after the list, because the reader consumes all the list bytes
        // before it reads event_time.
        parcel.writeString(this.event_time);
        parcel.writeLong(this.remain_time);
        parcel.writeString(this.url);
        parcel.writeString(this.open_url);
        parcel.writeString(this.event_name);
    }

    public static final class CategoryBannerCreator implements Creator {
        public final CategoryBanner createFromParcel(Parcel in) {
            String rank = in.readString();
            long score = in.readLong();
            long distance = in.readLong();
            ArrayList list = (ArrayList)null;
            // A zero flag leaves list null, which mirrors a null knight_status on the writing
            // side.
            if (in.readInt() != 0) {
                int length = in.readInt();
                list = new ArrayList(length);

                // Counts down from the written size; each createFromParcel call consumes exactly
                // one element's bytes, so the next pass starts at the next element.
                while(length != 0) {
                    CatrgoryBannerTop3 top = (CatrgoryBannerTop3) CatrgoryBannerTop3.CREATOR.createFromParcel(in);
                    list.add(top);
                    --length;
                }
            }

            String eventTime = in.readString();
            long remainTime = in.readLong();
            String url = in.readString();
            String openUrl = in.readString();
            String eventName = in.readString();
            return new CategoryBanner(rank, score, distance, list, eventTime, remainTime, url, openUrl, eventName);
        }

        public final CategoryBanner[] newArray(int size) {
            return new CategoryBanner[size];
        }
    }
}
