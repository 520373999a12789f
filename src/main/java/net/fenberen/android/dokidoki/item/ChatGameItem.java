/*
 * Binds a game tile in a chat game grid: a cover image sized to half the usable screen width, plus
 * the game name. Clicks go to a listener supplied by the caller, which tells games apart by the
 * position stored on the cover's tag. A null resource shows a default cover and text, and clicks
 * are disabled.
 */
package net.fenberen.android.dokidoki.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.page.game.GameResource;
import net.fenberen.android.dokidoki.util.ImageLoadUtils;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class ChatGameItem extends BaseItem<ChatGameItem.ChatGameViewHolder> {

    private GameResource resource;
    /**
     * Stays null with the one-argument constructor, in which case setting it on the cover removes
     * any click handling.
     */
    private View.OnClickListener clickListener;

    public ChatGameItem(GameResource resource) {
        super(resource);
        this.resource = resource;
    }

    public ChatGameItem(GameResource resource, View.OnClickListener listener) {
        this(resource);
        this.clickListener = listener;
    }

    public static class ChatGameViewHolder extends BaseViewHolder {

        public ImageView cover;
        public TextView nameText;

        public ChatGameViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            cover = (ImageView) findViewById(R.id.cover);
            nameText = (TextView) findViewById(R.id.name_text);
        }
    }

    @Override
    public ChatGameViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ChatGameViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChatGameViewHolder holder, int position, List payloads, boolean selected) {
        ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
        // Two tiles fit per row after 46 dp of spacing. For example, a 1080 px screen at density 3
        // gives (1080 - 138) / 2 = 471 px.
        params.width = (DisplayUtils.getScreenRealWidth() - DisplayUtils.dpToPx(46)) / 2;
        holder.cover.setLayoutParams(params);

        if (resource != null) {
            AppRequestBuilder request = ImageLoadUtils.loadImage(resource.cover_url, holder.cover);
            // Center-crop runs before the 9 dp corner rounding, so the corners are cut on the
            // cropped image.
            request.transform(new Transformation[]{new CenterCrop(), new RoundedCorners(DisplayUtils.dpToPx(9.0F))});
            request.into(holder.cover);
            holder.nameText.setText(resource.name);

            // The adapter position is stored on the cover so one shared listener can tell which
            // game was tapped.
            holder.cover.setTag(R.id.play_game_position, position);
            holder.cover.setOnClickListener(clickListener);
        } else {
            // NO GAME
            holder.cover.setImageResource(R.drawable.icon_item_chat_game_default);
            holder.nameText.setText(2131821107);
            // Clearing the listener keeps a recycled tile from still firing for the game it showed
            // before.
            holder.cover.setOnClickListener(null);
        }
    }

    @Override
    public int getLayoutRes() {
        return 2131493192;
    }
}
