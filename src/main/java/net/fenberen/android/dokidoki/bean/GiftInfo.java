/*
 * Describes one gift category: its gifts, a string id and name, a lock int, an optional banner,
 * and a folder that JSON skips. Categories sort by their numeric id with empty ids first, and
 * isValid needs a non-empty id and gift list. Parcelling uses presence flags for the nullable list
 * and banner, and GiftInfoCreator reads the values in exactly the order writeToParcel writes them.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public final class GiftInfo implements Parcelable, Comparable<GiftInfo> {

    @JsonProperty("category_gifts")
    public List<Gift> gifts;
    @JsonProperty("category_id")
    public String categoryId;
    @JsonProperty("category_name")
    public String categoryName;
    @JsonProperty("category_lock")
    public int categoryLock;
    @JsonProperty("category_banner")
    public CategoryBanner category_banner;
    @JsonIgnore
    public String folder;
    /**
     * The single shared validator instance behind the static isValid.
     */
    public static final GiftInfoValidator Companion = new GiftInfoValidator(null);

    // Empty ids sort before the others; otherwise ids are compared as integers
    @Override
    public int compareTo( GiftInfo giftInfo){
        Intrinsics.checkNotNullParameter(giftInfo, "other");

        if (categoryId.length() == 0){
            return giftInfo.categoryId.length() == 0 ? 0 : -1;
        }else if (giftInfo.categoryId.length() == 0){
            return 1;
        }else{
            // Both ids are non-empty here, so the inner empty checks always fall through to the
            // integer comparison. For example, ids "10" and "9" give 1, whereas comparing them as
            // strings would put "10" first. A non-numeric id makes parseInt throw
            // NumberFormatException.
            return categoryId.length() == 0 ? -1 : (giftInfo.categoryId.length() == 0 ? 1 : Integer.compare(Integer.parseInt(this.categoryId), Integer.parseInt(giftInfo.categoryId)));
        }


    }

    @Override
    public String toString() {
        // A null result from JacksonUtils becomes an empty string. folder is left out of the JSON
        // because it is marked JsonIgnore.
        String json = JacksonUtils.writeValueAsString(this);
        return json != null ? json : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel,  int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        List<Gift> giftList = this.gifts;
        int size;
        int index;
        if (giftList != null) {
            // The layout is flag 1, then the element count, then each Gift's own fields with no
            // class names. A null list writes only flag 0.
            parcel.writeInt(1);
            List<Gift> list = giftList;
            size = giftList.size();
            parcel.writeInt(size);

            for(index = 0; index < size; ++index) {
                Gift gift = list.get(index);
                gift.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }

        parcel.writeString(this.categoryId);
        parcel.writeString(this.categoryName);
        parcel.writeInt(this.categoryLock);
        CategoryBanner banner = this.category_banner;
        if (banner != null) {
            parcel.writeInt(1);
            banner.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }

        // folder is parcelled even though JSON skips it, so a folder set at runtime survives a
        // parcel round trip.
        parcel.writeString(this.folder);
    }

    public GiftInfo( List<Gift> gifts,  String categoryId,  String categoryName, int categoryLock,  CategoryBanner categoryBanner,  String folder) {
        super();
        // These checks throw on null, so categoryId, categoryName and folder must be non-null. The
        // same holds for the strings that GiftInfoCreator reads back.
        Intrinsics.checkNotNullParameter(categoryId, "categoryId");
        Intrinsics.checkNotNullParameter(categoryName, "categoryName");
        Intrinsics.checkNotNullParameter(folder, "folder");
        this.gifts = gifts;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryLock = categoryLock;
        this.category_banner = categoryBanner;
        this.folder = folder;
    }

    // Default-argument constructor: each set bit of the mask replaces the argument with its default
    public GiftInfo( List gifts,  String categoryId,  String categoryName, int categoryLock,  CategoryBanner categoryBanner,  String folder, int mask,  DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : gifts,
                (mask & 2) != 0 ? "" : categoryId,
                (mask & 4) != 0 ? "" : categoryName,
                (mask & 8) != 0 ? 0 : categoryLock,
                (mask & 16) != 0 ? null : categoryBanner,
                (mask & 32) != 0 ? "" : folder);
    }

    public GiftInfo() {
        // Mask 63 sets all six bits, giving null gifts, empty strings for id, name and folder,
        // lock 0 and no banner; the null arguments passed here are ignored.
        this((List)null, (String)null, (String)null, 0, (CategoryBanner)null, (String)null, 63, (DefaultConstructorMarker)null);
    }

    public static final boolean isValid( GiftInfo giftInfo) {
        return Companion.isValid2(giftInfo);
    }

    public static final Parcelable.Creator CREATOR = (Parcelable.Creator)(new GiftInfoCreator());


    public static final class GiftInfoValidator {
        public final boolean isValid2( GiftInfo giftInfo) {
            // Example: a category with id "3" and an empty gifts list is invalid, and so is one
            // that has gifts but an empty id.
            return giftInfo != null && !StringUtils.isEmpty(giftInfo.categoryId) && !CollectionUtils.isEmpty(giftInfo.gifts);
        }

        private GiftInfoValidator() {
        }

        public GiftInfoValidator( DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class GiftInfoCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel( Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            ArrayList<Gift> list;
            if (in.readInt() != 0) {
                int count = in.readInt();
                list = new ArrayList<>(count);

                // Counts down from the stored size and reads one Gift per step, so the cursor ends
                // just past the list.
                for(; count != 0; --count) {
                    list.add(Gift.CREATOR.createFromParcel(in));
                }
            } else {
                list = null;
            }

           // Java evaluates arguments left to right, so id, name, lock, banner flag, banner and
           // folder are read in the order writeToParcel wrote them.
           return new GiftInfo(list, in.readString(), in.readString(), in.readInt(), in.readInt() != 0 ? (CategoryBanner)CategoryBanner.CREATOR.createFromParcel(in) : null, in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new GiftInfo[size];
        }
    }


}
