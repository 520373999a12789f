package net.fenberen.android.dokidoki.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.gift.store.BigGiftManager;
import net.fenberen.android.dokidoki.widget.MagicProgressBar;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;

/**
 * Gift cell of the gift panel: icon, name and price; the selected gift is marked. A big gift whose
 * animation is not downloaded yet registers the cell with BigGiftManager, whose download callback
 * then shows the progress on the cell (viewHolder.progressView) and brightens the icon when done.
 */
public class GiftItem extends BaseItem<GiftItem.ViewHolder> {

    /**
     * The Gift this cell shows; each bind reads its name, price, icon and download state.
     */
    public final Gift gift;
    /**
     * Set on every bind, so it holds the holder this item was bound to last. BigGiftManager
     * reaches the cell's progress bar through it.
     */
    public ViewHolder viewHolder;

    public GiftItem(Gift gift) {
        super(gift);
        this.gift = gift;
    }

    public Gift getGift() {
        return gift;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_gift;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        viewHolder = holder;
        // When iconUri is null or empty, no image is loaded into giftImage.
        if (!TextUtils.isEmpty(gift.iconUri)) {
            ImageManager.loadImageToView(gift.iconUri, holder.giftImage, false);
        }
        // A null or empty displayName falls back to name.
        holder.nameView.setText(!TextUtils.isEmpty(gift.displayName) ? gift.displayName : gift.name);
        // Any displayPrice of 0 or more wins, so 0 shows as 0. A negative one means credits is
        // shown: displayPrice -1 with credits 50 shows 50.
        int price = gift.displayPrice >= 0 ? gift.displayPrice : gift.credits;
        holder.priceView.setText(String.valueOf(price));
        holder.setSelected(selected);

        // Only big gifts the manager still needs to download are registered. Registration happens
        // again on every bind while that stays true.
        boolean downloading = gift.isBigGift() && BigGiftManager.getInstance().needsDownload(gift.id);
        if (downloading) {
            BigGiftManager.getInstance().putGiftItem(gift.id, this);
        }
        holder.progressView.setVisibility(downloading ? View.VISIBLE : View.GONE);
        // Dimmed to 0.3 while the download is pending. The full 1.0 is restored on a bind once it
        // is no longer needed.
        holder.giftImage.setAlpha(downloading ? 0.3f : 1.0f);
    }

    public static class ViewHolder extends BaseViewHolder {
        public final SimpleDraweeView giftImage;
        public final TextView nameView;
        public final TextView priceView;
        public final MagicProgressBar progressView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            giftImage = (SimpleDraweeView) findViewById(R.id.img_gift);
            nameView = (TextView) findViewById(R.id.txt_name);
            priceView = (TextView) findViewById(R.id.txt_price);
            progressView = (MagicProgressBar) findViewById(R.id.progress_bar);
        }
    }
}
