/*
 * Parcelable container for quick-comment data: an int array under karaoke and a list of
 * QuickGiftComment entries under gift. QuickCommentListData wraps it, and it rebuilds its list
 * through QuickGiftComment.CREATOR.
 */
package net.fenberen.android.dokidoki.live.quickcomment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QuickCommentList implements Parcelable {

    public int[] karaoke;
    public List<QuickGiftComment> gift;

    public QuickCommentList() {
    }

    /**
     * The array is read before the typed list, matching the write order in writeToParcel below.
     */
    protected QuickCommentList(Parcel in) {
        karaoke = in.createIntArray();
        this.gift = in.createTypedArrayList(QuickGiftComment.CREATOR);
    }

    public static final Creator<QuickCommentList> CREATOR = new Creator<QuickCommentList>() {
        @Override
        public QuickCommentList createFromParcel(Parcel source) {
            return new QuickCommentList(source);
        }

        @Override
        public QuickCommentList[] newArray(int size) {
            return new QuickCommentList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(this.karaoke);
        dest.writeTypedList(this.gift);
    }
}
