/*
 * Binds a list of Show objects to square tiles. Each tile shows a cover image and the user's
 * screen name with a gender badge, plus a PK card when isPk is non-zero. Every tile root carries
 * its position as a tag and shares one click listener, so the listener can find which show was
 * tapped. setShows swaps the list and redraws all tiles.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;

public class LatestShowAdapter extends RecyclerView.Adapter<LatestShowAdapter.ShowViewHolder> {

    private final LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private List<Show> shows;

    public LatestShowAdapter(Context context, List<Show> shows, View.OnClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = listener;
        this.shows = shows;
    }

    @Override
    public void onBindViewHolder(ShowViewHolder holder, int position) {
        // A missing list or a position past its end leaves the holder as it was.
        if (shows == null || shows.size() <= position) {
            return;
        }
        Show show = shows.get(position);
        if (show == null) {
            return;
        }
        if (ImageInfo.isValid(show.coverUrl)) {
            ImageManager.loadImageToView(show.coverUrl, holder.coverImage, DisplayUtils.dpToPx(160), DisplayUtils.dpToPx(160));
        }
        if (show.user != null) {
            // Cover fallback order is the show's coverUrl, then the user's largeImageUrl, then
            // avatarUrl, each requested at 160dp square. If none is valid, the image is left
            // unchanged.
            if (!ImageInfo.isValid(show.coverUrl)) {
                if (ImageInfo.isValid(show.user.largeImageUrl)) {
                    ImageManager.loadImageToView(show.user.largeImageUrl, holder.coverImage, DisplayUtils.dpToPx(160), DisplayUtils.dpToPx(160));
                } else if (ImageInfo.isValid(show.user.avatarUrl)) {
                    ImageManager.loadImageToView(show.user.avatarUrl, holder.coverImage, DisplayUtils.dpToPx(160), DisplayUtils.dpToPx(160));
                }
            }

            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(show.user.getScreenName());
            UserBadgeUtils.setStatusDrawable(show.user.gender, holder.nameText, R.drawable.ic_live_male_status, R.drawable.ic_live_female_status);
        }
        // The position tag lets the shared clickListener look up the tapped show.
        holder.rootView.setTag(position);
        holder.rootView.setOnClickListener(clickListener);

        ViewGroup.LayoutParams params = holder.rootView.getLayoutParams();
        // Height copies the width from the inflated layout params, which gives a square tile when
        // the width is a fixed size.
        params.height = params.width;


        if (params instanceof ViewGroup.MarginLayoutParams) {
            // Only the first tile gets a 10dp left margin. Every other tile is reset to 0, because
            // views are recycled and could still carry the first tile's margin.
            if (position == 0) {

                ((ViewGroup.MarginLayoutParams) params).leftMargin = DensityUtils.dpToPx(Framework.getApp(), 10);
            } else {
                ((ViewGroup.MarginLayoutParams) params).leftMargin = DensityUtils.dpToPx(Framework.getApp(), 0);
            }
        }
        holder.rootView.setLayoutParams(params);

        // isPk 0 hides the PK card. Any other value shows it, loads pkInfo at 60dp when it has
        // urls or clears the image otherwise, and hides the name.
        if (show.isPk == 0) {
            holder.cardView.setVisibility(View.GONE);

        } else {
            holder.cardView.setVisibility(View.VISIBLE);

            if (show.pkInfo != null && !CollectionUtils.isEmpty(show.pkInfo.urls)) {
                ImageManager.loadImageToView(show.pkInfo, holder.pkImage, DisplayUtils.dpToPx(60), DisplayUtils.dpToPx(60));
            } else {
                holder.pkImage.setImageDrawable(null);
            }
            holder.nameText.setVisibility(View.GONE);


        }

    }

    @Override
    public int getItemCount() {
        return shows == null ? 0 : shows.size();
    }

    @Override
    public ShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShowViewHolder(inflater.inflate(R.layout.item_latest_show, parent, false));
    }


    public static class ShowViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        SimpleDraweeView coverImage;
        TextView nameText;
        private final SimpleDraweeView pkImage;
        private final CardView cardView;

        public ShowViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            coverImage = (ProSimpleDraweeView) rootView.findViewById(R.id.iv_cover);
            nameText = (TextView) rootView.findViewById(R.id.tv_name);
            pkImage = rootView.findViewById(R.id.sd_pkImage);
            cardView = rootView.findViewById(R.id.cv_pkContainer);

        }
    }

    /**
     * Stores the given list reference itself and redraws every tile.
     */
    public void setShows(List<Show> shows) {
        this.shows = shows;
        notifyDataSetChanged();
    }
}
