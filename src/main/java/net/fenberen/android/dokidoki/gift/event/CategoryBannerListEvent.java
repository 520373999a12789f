/*
 * Carries a list of category banners as a LiveEvent; isValid is always true, even for a null or
 * empty list.
 */
package net.fenberen.android.dokidoki.gift.event;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.bean.CategoryBanner;
import net.fenberen.android.lib_core.event.event.LiveEvent;

public class CategoryBannerListEvent extends LiveEvent {

    public ArrayList<CategoryBanner> banners;

    public CategoryBannerListEvent(ArrayList<CategoryBanner> arrayList) {
        banners = arrayList;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
