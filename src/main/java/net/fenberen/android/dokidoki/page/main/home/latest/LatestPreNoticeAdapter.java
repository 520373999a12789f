/*
 * Binds a list of PreNoticeItem entries into rows, each showing an avatar, a formatted start time,
 * a description and a follow button. Whose avatar and follow state a row shows depends on pageType
 * and on whether setPreNoticeInfo has supplied a PreNoticeInfo: the current account's user, the
 * info's user, or each item's own user. onCreateViewHolder and onBindViewHolder delegate to the
 * create and bind helpers. One click listener receives clicks from the row, the avatar and the
 * follow button.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeInfo;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;

public class LatestPreNoticeAdapter extends RecyclerView.Adapter
{
    private View.OnClickListener itemClickListener;
    /**
     * Set only through setPreNoticeInfo; once present, its user replaces each item's own user
     * unless pageType is 102.
     */
    PreNoticeInfo preNoticeInfo;
    List<PreNoticeItem> items;
    private final LayoutInflater inflater;

    /**
     * Read on every bind; the value 102 selects the current account's user for all rows.
     */
    public int pageType;

    public LatestPreNoticeAdapter(Context context, View.OnClickListener itemClickListener, List<PreNoticeItem> items, int pageType)
    {
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
        this.items = items;
        this.pageType = pageType;
    }

    public static class LastestPreNoticeViewHolder extends RecyclerView.ViewHolder
    {
        View itemView;
        SimpleDraweeView avatarView;
        TextView timeView;
        TextView descView;
        ImageView followButton;

        public LastestPreNoticeViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            // The layout must use a ProSimpleDraweeView for avartar_img, or this cast fails when
            // the holder is built.
            avatarView = (ProSimpleDraweeView) this.itemView.findViewById(R.id.avartar_img);
            timeView = (TextView) this.itemView.findViewById(R.id.prenotice_time);
            descView = (TextView) this.itemView.findViewById(R.id.prenotice_desc);
            followButton = (ImageView) this.itemView.findViewById(R.id.prenotice_follow_btn);
        }
    }


    public LastestPreNoticeViewHolder createPreNoticeViewHolder(ViewGroup parent, int viewType)
    {
        return new LastestPreNoticeViewHolder(inflater.inflate(R.layout.latest_show_forenotice_rv_item_view, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createPreNoticeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindPreNoticeItem((LastestPreNoticeViewHolder) holder, position);
    }

    public void bindPreNoticeItem(LastestPreNoticeViewHolder viewHolder, int position)
    {
        // A null list, an out-of-range position or a null item skips binding and leaves the
        // recycled row's old content.
        if(items != null && items.size() > position)
        {
            final PreNoticeItem itemInfo = items.get(position);
            if(itemInfo != null)
            {
                User user = null;
                // Users are chosen in this order: pageType 102 takes the signed-in account, then
                // the shared PreNoticeInfo user, then the item's own user. The chosen user also
                // drives the follow button below. The avatar loads at 43 dp only when that user
                // has a valid avatar URL.
                if(pageType == 102)
                {
                    user = AccountManager.getInstance().getCurrentUser();
                    if(user != null && ImageInfo.isValid(user.avatarUrl))
                    {
                        ImageManager.loadImageToView(user.avatarUrl, viewHolder.avatarView,
                                DisplayUtils.dpToPx(43),
                                DisplayUtils.dpToPx(43));
                    }
                }
                else if(preNoticeInfo != null )
                {
                    user = preNoticeInfo.mUser;
                    if(user != null && ImageInfo.isValid(user.avatarUrl))
                    {
                        ImageManager.loadImageToView(user.avatarUrl, viewHolder.avatarView,
                                DisplayUtils.dpToPx(43),
                                DisplayUtils.dpToPx(43));
                    }
                }
                else
                {
                    user = itemInfo.mUser;
                    if(user != null && ImageInfo.isValid(user.avatarUrl))
                    {
                        ImageManager.loadImageToView(user.avatarUrl, viewHolder.avatarView,
                                DisplayUtils.dpToPx(43),
                                DisplayUtils.dpToPx(43));
                    }
                }

                // The start time text comes from PreNoticeHelper.formatTime applied to the item's
                // raw start time.
                viewHolder.timeView.setText(PreNoticeHelper.formatTime(itemInfo.mStartTime));
                viewHolder.descView.setText(itemInfo.mPreNoticeDescription);
                // The position is tagged on the avatar and the follow button, not on the row, so
                // the shared listener reads it from those views.
                viewHolder.avatarView.setTag(position);
                viewHolder.itemView.setOnClickListener(itemClickListener);
                viewHolder.avatarView.setOnClickListener(itemClickListener);

                // The follow button is hidden for the signed-in user's own notices.
                // ActivityUtils.isCurrentUser decides this, and it also receives null when no user
                // was found.
                if(ActivityUtils.isCurrentUser(user))
                {
                    viewHolder.followButton.setVisibility(View.GONE);
                }
                else
                {
                    if(user != null)
                    {
                        // The icon shows followed or follow according to the user's following
                        // state; with no user it shows the follow icon.
                        viewHolder.followButton.setImageResource(user.isFollowing() ? R.drawable.prenotice_followed : R.drawable.prenotice_follow);
                    }
                    else
                    {
                        viewHolder.followButton.setImageResource(R.drawable.prenotice_follow);
                    }
                    // Visibility is set again here because a recycled row may have hidden the
                    // button for the current user.
                    viewHolder.followButton.setVisibility(View.VISIBLE);
                    viewHolder.followButton.setTag(position);
                    viewHolder.followButton.setOnClickListener(itemClickListener);
                }
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * A null info is ignored. Otherwise the info is stored even when its list is null or empty;
     * the old items then stay, but their avatars switch to the info's user. A non-empty list
     * replaces items by reference. In both cases every row rebinds.
     */
    public void setPreNoticeInfo(PreNoticeInfo info)
    {
        if (info != null) {
            preNoticeInfo = info;
            if(preNoticeInfo.mPreNoticeItemList != null && preNoticeInfo.mPreNoticeItemList.size() > 0)
            {
                items = preNoticeInfo.mPreNoticeItemList;
            }
            notifyDataSetChanged();
        }
    }
}
