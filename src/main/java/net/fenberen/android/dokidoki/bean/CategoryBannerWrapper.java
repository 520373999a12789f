/*
 * Wraps a list of CategoryBanner entries so it can pass through a Parcel. The list is written as a
 * presence flag, a count and then each banner's own parcel data. The creator reads the same
 * framing back and hands each element to CategoryBanner.CREATOR.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CategoryBannerWrapper implements Parcelable {
    public ArrayList<CategoryBanner> category_banner_list;
    public static final Creator CREATOR = new CategoryBannerWrapperCreator();

    public CategoryBannerWrapper(ArrayList<CategoryBanner> category_banner_list) {
        this.category_banner_list = category_banner_list;
    }

    // A set first bit of mask replaces the list with its default value.
    public CategoryBannerWrapper(ArrayList list, int mask, DefaultConstructorMarker marker) {
        // Only bit 1 is checked, and the default list is null.
        this((mask & 1) != 0 ? null : list);
    }

    public CategoryBannerWrapper() {
        // Mask 1 sets the only bit, so this constructor leaves category_banner_list null.
        this((ArrayList)null, 1, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Collection bannerList = (Collection)this.category_banner_list;
        Iterator iterator;
        if (bannerList != null) {
            // Writing 1 and then the size lets the reader tell null from empty; a null list writes
            // only 0.
            parcel.writeInt(1);
            parcel.writeInt(bannerList.size());
            iterator = bannerList.iterator();

            while(iterator.hasNext()) {
                CategoryBanner banner = (CategoryBanner)iterator.next();
                banner.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }

    }

    public static final class CategoryBannerWrapperCreator implements Creator {

        public final CategoryBannerWrapper createFromParcel(Parcel in) {
            ArrayList list = (ArrayList)null;
            if (in.readInt() != 0) {
                int length = in.readInt();
                list = new ArrayList(length);

                while(length != 0) {
                    // Each banner read also consumes its own nested knight_status list, so banners
                    // must be read strictly one after another.
                    CategoryBanner banner = (CategoryBanner)CategoryBanner.CREATOR.createFromParcel(in);
                    list.add(banner);
                    --length;
                }
            }

            return new CategoryBannerWrapper(list);
        }

        public final CategoryBannerWrapper[] newArray(int size) {
            return new CategoryBannerWrapper[size];
        }
    }
}
