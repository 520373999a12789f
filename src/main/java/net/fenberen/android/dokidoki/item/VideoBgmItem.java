package net.fenberen.android.dokidoki.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.VideoBgm;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;

/**
 * Background music row of the video editor: cover, name, artist, duration and the favourite mark,
 * which follows favourite changes made elsewhere (setFavorite).
 */
public class VideoBgmItem extends BaseItem<VideoBgmItem.ViewHolder> {

    private final VideoBgm bgm;
    private ViewHolder viewHolder;

    public VideoBgmItem(VideoBgm bgm) {
        super(bgm);
        this.bgm = bgm;
    }

    public VideoBgm getBgm() {
        return bgm;
    }

    public void setFavorite(boolean favorite) {
        bgm.isFaved = favorite ? 1 : 0;
        // The holder may show another row by now (recycled): that row keeps its own mark.
        if (viewHolder != null && viewHolder.item == this) {
            viewHolder.favoriteView.setSelected(favorite);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_video_bgm;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        viewHolder = holder;
        holder.item = this;
        if (bgm.cover != null) {
            ImageManager.loadImageToView(bgm.cover, holder.coverView);
        }
        holder.nameView.setText(bgm.name == null ? "" : bgm.name);
        holder.artistView.setText(bgm.artist == null ? "" : bgm.artist);
        holder.durationView.setText(TimeFormatUtils.formatMinutesSeconds(bgm.duration));
        holder.favoriteView.setSelected(bgm.isFaved == 1);
        holder.favoriteView.setOnClickListener(new OnItemViewClickListener(adapter, holder, holder.favoriteView));
    }

    public static class ViewHolder extends BaseViewHolder {
        final SimpleDraweeView coverView;
        final TextView nameView;
        final TextView artistView;
        final TextView durationView;
        final View favoriteView;
        VideoBgmItem item;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            coverView = (SimpleDraweeView) findViewById(R.id.img_cover);
            nameView = (TextView) findViewById(R.id.txt_name);
            artistView = (TextView) findViewById(R.id.txt_desc);
            durationView = (TextView) findViewById(R.id.txt_duration);
            favoriteView = findViewById(R.id.img_favorite);
        }
    }
}
