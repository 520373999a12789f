/*
 * Carries a login-history record made of two int flags, a recommended screen name and a list of
 * LoginHistoryPlatformsBean entries, and flattens it into an Android Parcel. writeToParcel emits
 * the two ints, the string, the list size and then each entry. ParcelCreator reads them back in
 * that exact order and hands each entry to LoginHistoryPlatformsBean.CREATOR, so both sides must
 * stay in step.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LoginHistoryBean implements Parcelable {
    public int allow_qlogin;
    public int valid_qlogin_token;
    public String recommend_screen_name;
    public ArrayList<LoginHistoryPlatformsBean> detail_list;
    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    /**
     * Throws through the Kotlin runtime check if recommend_screen_name or detail_list is null; the
     * int fields take any value.
     */
    public LoginHistoryBean(int allow_qlogin, int valid_qlogin_token, String recommend_screen_name, ArrayList<LoginHistoryPlatformsBean> detail_list) {
        Intrinsics.checkParameterIsNotNull(recommend_screen_name, "recommend_screen_name");
        Intrinsics.checkParameterIsNotNull(detail_list, "detail_list");
        
        this.allow_qlogin = allow_qlogin;
        this.valid_qlogin_token = valid_qlogin_token;
        this.recommend_screen_name = recommend_screen_name;
        this.detail_list = detail_list;
    }

    // Uses the default value for every argument whose bit is set in mask
    public LoginHistoryBean(int allow_qlogin, int valid_qlogin_token, String recommend_screen_name, ArrayList detail_list, int mask, DefaultConstructorMarker marker) {
        // Example: mask 5 sets bits 1 and 4, so allow_qlogin becomes 0 and recommend_screen_name
        // becomes "" while the other two arguments pass through. The null checks run after this
        // substitution, so a null is accepted only where its bit is set.
        this((mask & 1) != 0 ? 0 : allow_qlogin,
                (mask & 2) != 0 ? 0 : valid_qlogin_token,
                (mask & 4) != 0 ? "" : recommend_screen_name,
                (mask & 8) != 0 ? new ArrayList() : detail_list);
    }

    public LoginHistoryBean() {
        // Mask 15 sets all four bits, so the nulls passed here are replaced by "" and a fresh
        // empty list before the checks run.
        this(0, 0, (String)null, (ArrayList)null, 15, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeInt(this.allow_qlogin);
        parcel.writeInt(this.valid_qlogin_token);
        parcel.writeString(this.recommend_screen_name);
        // No presence flag comes before the size, so detail_list must be non-null when this runs.
        // Each entry is written with flags 0 rather than the caller's flags.
        parcel.writeInt(this.detail_list.size());
        Iterator iterator = ((Iterable)this.detail_list).iterator();
        while(iterator.hasNext()) {
            LoginHistoryPlatformsBean bean = (LoginHistoryPlatformsBean)iterator.next();
            bean.writeToParcel(parcel, 0);
        }
    }

    public static final class ParcelCreator implements android.os.Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            int allowQlogin = in.readInt();
            int validQloginToken = in.readInt();
            String recommendScreenName = in.readString();
            int count = in.readInt();
            // A count of 0 gives an empty list, and a negative count makes the ArrayList
            // constructor throw.
            ArrayList list = new ArrayList(count);

            while(count != 0) {
                LoginHistoryPlatformsBean bean = (LoginHistoryPlatformsBean)LoginHistoryPlatformsBean.CREATOR.createFromParcel(in);
                list.add(bean);
                --count;
            }

            return new LoginHistoryBean(allowQlogin, validQloginToken, recommendScreenName, list);
        }

        public final Object[] newArray(int size) {
            return (Object[])(new LoginHistoryBean[size]);
        }
    }
}
