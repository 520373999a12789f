package net.fenberen.android.dokidoki.page.main.home.follow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;

/**
 * Full-width header above the recommended videos of the follow video feed. With noFollowedVideo
 * the "no videos from followed users" hint is shown above the recommendation title; otherwise only
 * the title, after the followed videos.
 */
public class NoFollowVideoItem extends BaseItem<NoFollowVideoItem.ViewHolder> {

    private final boolean noFollowedVideo;

    public NoFollowVideoItem(Object data, boolean noFollowedVideo) {
        // The id depends on noFollowedVideo, so the two forms never share an id.
        super("no_follow_video_" + noFollowedVideo);
        this.noFollowedVideo = noFollowedVideo;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_no_follow_video;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // Only the hint changes; the title always shows.
        holder.hintView.setVisibility(noFollowedVideo ? View.VISIBLE : View.GONE);
    }

    public static class ViewHolder extends BaseViewHolder {
        TextView hintView;
        TextView titleView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            hintView = (TextView) findViewById(R.id.no_follow_hint);
            titleView = (TextView) findViewById(R.id.recommend_title);
        }
    }
}
