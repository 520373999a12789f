/*
 * Parcelable description of the quick comments tied to one gift: a gift id, delay and display
 * times, and a list of QuickComment options. getQuickCommentRandom picks one of those options
 * uniformly and creates its Random on first use.
 */
package net.fenberen.android.dokidoki.live.quickcomment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Random;

public class QuickGiftComment implements Parcelable {

    public int delay_time;
    public int display_time;
    public String gift_id;
    public List<QuickComment> comments;

    /**
     * Not written to the Parcel, so a recreated instance starts with null here and builds a new
     * generator on its first pick.
     */
    public Random random;

    public QuickGiftComment() {
    }

    /**
     * Returns null for a null or empty list. Otherwise nextInt(size) gives an index from 0 to
     * size-1; for three comments that is 0, 1 or 2.
     */
    public QuickComment getQuickCommentRandom() {
        if (comments != null && !comments.isEmpty()) {
            if (random == null) {
                random = new Random();
            }
            int index = random.nextInt(comments.size());
            return comments.get(index);
        }
        return null;
    }


    protected QuickGiftComment(Parcel in) {
        this.delay_time = in.readInt();
        this.display_time = in.readInt();
        this.gift_id = in.readString();
        this.comments = in.createTypedArrayList(QuickComment.CREATOR);
    }

    public static final Creator<QuickGiftComment> CREATOR = new Creator<QuickGiftComment>() {
        @Override
        public QuickGiftComment createFromParcel(Parcel source) {
            return new QuickGiftComment(source);
        }

        @Override
        public QuickGiftComment[] newArray(int size) {
            return new QuickGiftComment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.delay_time);
        dest.writeInt(this.display_time);
        dest.writeString(this.gift_id);
        dest.writeTypedList(this.comments);
    }
}
