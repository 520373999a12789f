/*
 * Describes one square cell of a user's recent-video grid in a FlexibleAdapter list. The item
 * holds a VideoInfo and an optional click listener. Binding loads the cover image, shows the view
 * count, and attaches the listener to the cover with the VideoInfo set as the cover's tag, where
 * the listener can read it. The holder sizes its root view to a square quarter of the screen width
 * when it is created.
 */
package net.fenberen.android.dokidoki.dialog.user;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class UserRecentVideoItem extends BaseItem {

    View.OnClickListener clickListener;

    protected UserRecentVideoItem() {
        super(null);
    }

    public int getLayoutRes() {
        return R.layout.layout_user_recent_video_item;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads, boolean isOverlay) {
        ViewHolder vh = (ViewHolder) holder;
        // With no video set, the holder is left untouched, so a recycled holder keeps whatever an
        // earlier item bound to it.
        if (videoInfo != null) {
            ImageManager.loadImageToView(videoInfo.videoImage, vh.cover);
            // Concatenating with an empty string turns the count into its decimal text.
            vh.views.setText(videoInfo.viewCount + "");
            // The listener and tag are set together and only when a listener exists; without one,
            // the cover keeps any listener from an earlier binding.
            if (clickListener != null) {
                vh.cover.setOnClickListener(clickListener);
                vh.cover.setTag(videoInfo);
            }
        }
    }

    VideoInfo videoInfo;

    public static class ViewHolder extends BaseViewHolder {

        protected SimpleDraweeView cover;
        protected TextView views;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            cover = (SimpleDraweeView) findViewById(R.id.user_recent_video_cover);
            views = (TextView) findViewById(R.id.user_recent_video_views);

            setSquareSize();
        }

        /**
         * If dpToPx(12) returns 36 and dpToPx(5) returns 15 on a 1080 px screen, size is (1080 -
         * 72 - 45) / 4 = 240.75, cast down to 240 px per side.
         */
        protected void setSquareSize() {
            // 屏幕宽度减去两侧边距和三个间距后四等分，作为正方形边长
            float size = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(12) * 2 - DisplayUtils.dpToPx(5) * 3) / 4F;
            if (itemView != null) {
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                if (lp != null) {
                    lp.width = (int) size;
                    lp.height = (int) size;
                } else {
                    // When the root has no params yet, new ones of the square size are created so
                    // that setLayoutParams still applies the size.
                    lp = new ViewGroup.LayoutParams((int) size, (int) size);
                }
                itemView.setLayoutParams(lp);
            }
        }
    }
}
