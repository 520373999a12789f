package net.fenberen.android.dokidoki.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.VideoBgmCategory;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;

/**
 * Music category cell of the video editor (image and name); a tap opens the category's list.
 */
public class VideoBgmCategoryItem extends BaseItem<VideoBgmCategoryItem.ViewHolder> {

    private final VideoBgmCategory category;

    /**
     * category must not be null: bindViewHolder reads its fields without a check.
     */
    public VideoBgmCategoryItem(VideoBgmCategory category) {
        super(category);
        this.category = category;
    }

    public VideoBgmCategory getCategory() {
        return category;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_video_bgm_category;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // A null image skips the load; a null name shows as empty text.
        if (category.image != null) {
            ImageManager.loadImageToView(category.image, holder.imageView);
        }
        holder.nameView.setText(category.name == null ? "" : category.name);
    }

    public static class ViewHolder extends BaseViewHolder {
        final SimpleDraweeView imageView;
        final TextView nameView;

        /**
         * Both views are used unchecked, so item_video_bgm_category must contain img_cover and
         * txt_name.
         */
        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            imageView = (SimpleDraweeView) findViewById(R.id.img_cover);
            nameView = (TextView) findViewById(R.id.txt_name);
        }
    }
}
