/*
 * Parcelable holder for one quick comment: its text, a priority and a display time. Instances are
 * either built directly or rebuilt from a Parcel through CREATOR. QuickGiftComment keeps them in
 * its list and QuickCommentEvent carries them.
 */
package net.fenberen.android.dokidoki.live.quickcomment;

import android.os.Parcel;
import android.os.Parcelable;

public class QuickComment implements Parcelable {

    public int display_time;
    public String comment;
    public long priority;

    public QuickComment() {
    }

    public QuickComment(String comment, long priority, int display_time) {
        this.comment = comment;
        this.priority = priority;
        this.display_time = display_time;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them (string, long, int).
     * Changing only one side would misalign every field read after it.
     */
    protected QuickComment(Parcel in) {
        comment = in.readString();
        priority = in.readLong();
        display_time = in.readInt();
    }

    public static final Creator<QuickComment> CREATOR = new Creator<QuickComment>() {
        @Override
        public QuickComment createFromParcel(Parcel source) {
            return new QuickComment(source);
        }

        @Override
        public QuickComment[] newArray(int size) {
            return new QuickComment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.comment);
        dest.writeLong(this.priority);
        dest.writeInt(this.display_time);
    }
}
