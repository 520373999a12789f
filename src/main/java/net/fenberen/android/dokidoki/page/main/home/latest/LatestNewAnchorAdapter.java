/*
 * Binds a list of Show records into square cards, each showing a cover image and the user's name
 * with a gender icon, plus a badge image for PK shows. onCreateViewHolder inflates the card layout
 * into a LastestNewAnchorViewHolder, and onBindViewHolder casts the holder back and delegates to
 * bindShowItem. The list is held by reference: setShows swaps it and redraws everything. A single
 * click listener serves every card, and each card carries its position as a tag.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.content.Context;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.gift.utils.DensityUtils;
import net.fenberen.android.dokidoki.util.FamilyUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;

public class LatestNewAnchorAdapter extends RecyclerView.Adapter
{
    /**
     * Shared by all cards; it can find the clicked show through the position tag set in
     * bindShowItem.
     */
    private View.OnClickListener itemClickListener;
    private List<Show> shows;
    private final LayoutInflater inflater;

    public LatestNewAnchorAdapter(Context context, List<Show> shows, View.OnClickListener itemClickListener)
    {
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
        this.shows = shows;
    }


    /**
     * Inflates without attaching to the parent so RecyclerView can add the view itself. The layout
     * must hold a ProSimpleDraweeView at user_profile and a CardView at card_pk, or the holder's
     * casts fail.
     */
    public LastestNewAnchorViewHolder createAnchorViewHolder(ViewGroup parent, int viewType)
    {
        return new LastestNewAnchorViewHolder(inflater.inflate(R.layout.latest_new_anchor_item_view, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createAnchorViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder returns this holder type for every view type.
        bindShowItem((LastestNewAnchorViewHolder) holder, position);
    }

    public void bindShowItem(LastestNewAnchorViewHolder viewHolder, int position)
    {
        // A null list, an out-of-range position or a null entry leaves the recycled views as they
        // were.
        if (shows != null && shows.size() > position)
        {
            final Show show = shows.get(position);

            if (show != null)
            {
                // Image choice is the show's cover first. Only when the cover is invalid and a
                // user exists does it try the user's large image, then the user's avatar. Every
                // image is requested at 160 dp square.
                if (ImageInfo.isValid(show.coverUrl))
                {
                    ImageManager.loadImageToView(show.coverUrl, viewHolder.avatarView,
                            DisplayUtils.dpToPx(160),
                            DisplayUtils.dpToPx(160));
                }

                if (show.user != null)
                {
                    if (!ImageInfo.isValid(show.coverUrl))
                    {
                        if (ImageInfo.isValid(show.user.largeImageUrl))
                        {
                            ImageManager.loadImageToView(show.user.largeImageUrl, viewHolder.avatarView,
                                    DisplayUtils.dpToPx(160),
                                    DisplayUtils.dpToPx(160));
                        }
                        else if (ImageInfo.isValid(show.user.avatarUrl))
                        {
                            ImageManager.loadImageToView(show.user.avatarUrl, viewHolder.avatarView,
                                    DisplayUtils.dpToPx(160),
                                    DisplayUtils.dpToPx(160));
                        }
                    }

                    // The name is made visible here because a recycled view may have had it hidden
                    // by a PK show below.
                    viewHolder.nameView.setVisibility(View.VISIBLE);
                    viewHolder.nameView.setText(show.user.screenName);

                    FamilyUtils.setGenderIcon(show.user.gender, viewHolder.nameView, R.drawable.me_boy, R.drawable.me_girl);
                }
                // The position tag lets the shared listener look up the show for the clicked card.
                viewHolder.itemView.setTag(position);
                viewHolder.itemView.setOnClickListener(itemClickListener);

                // 处理itemView布局
                ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                // Copying width into height makes the card square. Only the first card gets a 10
                // dp left margin; the others are set back to 0 because views are recycled across
                // positions.
                layoutParams.height = layoutParams.width;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams)
                {
                    if (position == 0)
                    {
                        ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = DensityUtils.dpToPx(Framework.getApp(), 10);
                    }
                    else
                    {
                        ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = DensityUtils.dpToPx(Framework.getApp(), 0);
                    }
                }
                // Reassigning the params makes the view request a new layout with the changed size
                // and margin.
                viewHolder.itemView.setLayoutParams(layoutParams);

                // An isPk of 0 hides the PK badge. Any other value shows the badge and hides the
                // name.
                if (show.isPk == 0)
                {
                    viewHolder.pkCard.setVisibility(View.GONE);
                }
                else
                {
                    viewHolder.pkCard.setVisibility(View.VISIBLE);
                    // Without PK image URLs the badge image is cleared, so a recycled view does
                    // not keep another show's PK image.
                    if(show.pkInfo != null && !CollectionUtils.isEmpty(show.pkInfo.urls))
                    {
                        ImageManager.loadImageToView(show.pkInfo, viewHolder.pkImageView, DisplayUtils.dpToPx(60), DisplayUtils.dpToPx(60));
                    }
                    else
                    {
                        viewHolder.pkImageView.setImageDrawable(null);
                    }

                    viewHolder.nameView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return shows == null ? 0 : shows.size();
    }

    public void setShows(List<Show> shows)
    {
        this.shows = shows;
        // notifyDataSetChanged rebinds every visible card, since no per-item change is tracked.
        this.notifyDataSetChanged();
    }

    /**
     * Holds the card's views, looked up once per inflated layout so binding does not search the
     * view tree again.
     */
    public static class LastestNewAnchorViewHolder extends RecyclerView.ViewHolder
    {
        View itemView;
        SimpleDraweeView avatarView;
        private final SimpleDraweeView pkImageView;
        private final CardView pkCard;
        TextView nameView;

        public LastestNewAnchorViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            avatarView = (ProSimpleDraweeView) this.itemView.findViewById(R.id.user_profile);
            nameView = (TextView) this.itemView.findViewById(R.id.user_name);
            pkImageView = (SimpleDraweeView) this.itemView.findViewById(R.id.iv_pk_img);
            pkCard = (CardView) this.itemView.findViewById(R.id.card_pk);
        }
    }
}
