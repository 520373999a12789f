/*
 * A fixed-width cell that shows a gift icon at 35dp square. It remembers the holder it was last
 * bound to, so release can clear that holder's image and drop the reference.
 */
package net.fenberen.android.dokidoki.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.NewUserGift;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class NewUserGiftItem extends BaseItem<NewUserGiftItem.NewUserGiftViewHolder> {

    /**
     * Width in pixels forced onto each view before its holder is built.
     */
    private int itemWidth;
    private NewUserGift gift;
    /**
     * Set on every bind and cleared by release; null before the first bind.
     */
    private NewUserGiftViewHolder boundHolder;

    public NewUserGiftItem(NewUserGift gift, int itemWidth) {
        super(gift);

        this.gift = gift;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_new_user_gift;
    }

    @Override
    public NewUserGiftViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View convertView) {
        // Sets the width on the inflated view's existing layout params before the holder is made,
        // so every holder this item creates takes itemWidth. The view must already have layout
        // params.
        convertView.getLayoutParams().width = itemWidth;
        return new NewUserGiftViewHolder(convertView, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NewUserGiftViewHolder holder, int position, List payloads, boolean isVisibleToUser) {

        boundHolder = holder;
        // The icon is requested at 35dp square, converted to pixels.
        ImageManager.loadImageToView(gift.iconUrl, holder.iconView, DisplayUtils.dpToPx(35), DisplayUtils.dpToPx(35));
    }

    /** Lets go of the bound cell's image before the dialog replaces this item. */
    public void release() {
        if (boundHolder != null) {
            // The cast picks the Uri overload of setImageURI, since a bare null would match more
            // than one overload.
            boundHolder.iconView.setImageURI((android.net.Uri) null);
            // Cleared so that a second release call does nothing.
            boundHolder = null;
        }
    }

    class NewUserGiftViewHolder extends BaseViewHolder {

        SimpleDraweeView iconView;

        public NewUserGiftViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            iconView = (SimpleDraweeView) findViewById(R.id.giftIcon);
        }
    }
}
