/*
 * Grid cell for one Show. Binding loads a square cover, fills the nickname with a gender badge,
 * tags the card with its position and sizes the card. The card's click listener comes from the
 * presenter, which reads the position tag to find the show.
 */
package net.fenberen.android.dokidoki.page.main.home.newanchor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;

public class NewAnchorItem extends BaseItem<NewAnchorItem.ViewHolder> {

    protected Show show;
    protected View.OnClickListener clickListener;

    public NewAnchorItem(Show show, View.OnClickListener clickListener) {
        super(show);
        this.show = show;
        this.clickListener = clickListener;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean forceBind) {
        // A null show leaves the holder exactly as its previous binding left it.
        if (show == null) {
            return;
        }
        ImageInfo coverImage = show.coverUrl;
        // Every image request asks for a 165 dp square, whichever source is used.
        if (ImageInfo.isValid(coverImage)) {
            ImageManager.loadImageToView(show.coverUrl, holder.cover,
                    DisplayUtils.dpToPx(165),
                    DisplayUtils.dpToPx(165));
        }
        if (show.user != null) {
            // Fallback order when the show's own cover is invalid: the user's large image, then
            // the avatar; if neither is valid, no image is requested.
            if (!ImageInfo.isValid(coverImage)) {
                ImageInfo largePhotoUrl = show.user.largeImageUrl;
                if (ImageInfo.isValid(largePhotoUrl)) {
                    ImageManager.loadImageToView(show.user.largeImageUrl, holder.cover,
                            DisplayUtils.dpToPx(165),
                            DisplayUtils.dpToPx(165));
                } else {
                    if (ImageInfo.isValid(show.user.avatarUrl)) {
                        ImageManager.loadImageToView(show.user.avatarUrl, holder.cover,
                                DisplayUtils.dpToPx(165),
                                DisplayUtils.dpToPx(165));
                    }
                }
            }

            holder.nickname.setText(show.user.getScreenName());
            // Passes the gender and the two item icons to UserBadgeUtils to set the nickname's
            // drawable.
            UserBadgeUtils.setStatusDrawable(show.user.gender, holder.nickname, R.drawable.ic_male_item, R.drawable.ic_female_item);
        }

        // The position is stored under R.id.item_position; the presenter's listener reads it back
        // and uses 0 when it is absent.
        holder.card.setTag(R.id.item_position, position);
        holder.card.setOnClickListener(clickListener);

        int spaceWidth = DisplayUtils.dpToPx(4);
        // Height is half the real screen width after subtracting dpToPx(spaceWidth * 3); width
        // stays MATCH_PARENT, so it follows the grid column.
        int itemWidth = (DisplayUtils.getScreenRealWidth() - DisplayUtils.dpToPx(spaceWidth * 3)) / 2;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.card.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = itemWidth;
        // The right margin is reset to 0 on every bind, leaving horizontal spacing to the item
        // decoration's offsets.
        params.rightMargin = 0;
        holder.card.setLayoutParams(params);
    }

    public Show getShow() {
        return show;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View convertView) {
        return new ViewHolder(convertView, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_popular_anchor;
    }

    public static class ViewHolder extends BaseViewHolder {

        public SimpleDraweeView cover;
        public TextView nickname;
        public View card;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The view is cast to ProSimpleDraweeView, so the layout's cover must be that type.
            cover = (ProSimpleDraweeView) findViewById(R.id.cover);
            nickname = (TextView) findViewById(R.id.nickname);
            card = findViewById(R.id.cardLayout);
        }
    }
}
