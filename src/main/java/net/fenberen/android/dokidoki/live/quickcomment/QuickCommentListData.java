/*
 * Parcelable wrapper that holds one QuickCommentList and writes and reads it as a nested
 * Parcelable.
 */
package net.fenberen.android.dokidoki.live.quickcomment;

import android.os.Parcel;
import android.os.Parcelable;

public class QuickCommentListData implements Parcelable {

    public QuickCommentList quick_comments;

    public QuickCommentListData() {
    }

    protected QuickCommentListData(Parcel in) {
        // The class loader of QuickCommentList lets the Parcel find the nested type when it is
        // recreated. A null written by writeParcelable comes back here as null.
        this.quick_comments = in.readParcelable(QuickCommentList.class.getClassLoader());
    }

    public static final Creator<QuickCommentListData> CREATOR = new Creator<QuickCommentListData>() {
        @Override
        public QuickCommentListData createFromParcel(Parcel source) {
            return new QuickCommentListData(source);
        }

        @Override
        public QuickCommentListData[] newArray(int size) {
            return new QuickCommentListData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on unchanged to the nested QuickCommentList.
        dest.writeParcelable(this.quick_comments, flags);
    }
}
