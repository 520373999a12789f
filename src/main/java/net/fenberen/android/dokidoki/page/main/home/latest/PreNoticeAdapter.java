/*
 * Binds pre-notice items to rows showing an avatar, a formatted start time, a description and a
 * follow icon. Which user a row shows depends on mode and on whether a PreNoticeInfo has been set.
 * All clickable views share one listener, and the avatar and follow icon carry their row's
 * position as a tag so the listener can tell rows apart. setPreNoticeInfo swaps in the info's item
 * list when it has one.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeInfo;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;

public class PreNoticeAdapter extends RecyclerView.Adapter<PreNoticeAdapter.PreNoticeViewHolder> {

    private final LayoutInflater inflater;
    private View.OnClickListener clickListener;

    List<PreNoticeItem> items;

    /**
     * Chooses whose avatar and follow state a row shows. The value 102 selects the logged-in
     * account; any other value uses preNoticeInfo's user or, without it, the item's own mUser.
     */
    public int mode;
    /**
     * Once set, its single user applies to every row, replacing each item's mUser whenever mode is
     * not 102.
     */
    PreNoticeInfo preNoticeInfo;

    public PreNoticeAdapter(Context context, View.OnClickListener listener, List<PreNoticeItem> items, int mode) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = listener;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(PreNoticeViewHolder holder, int position) {
        if (items == null || items.size() <= position) {
            return;
        }
        PreNoticeItem item = items.get(position);
        if (item == null) {
            return;
        }
        User user = null;
        if (mode == 102) {
            user = AccountManager.getInstance().getCurrentUser();
        } else {
            if (preNoticeInfo != null) {
                user = preNoticeInfo.mUser;
            } else {
                user = item.mUser;
            }
        }
        // With no valid avatar, the recycled view's previous image is cleared.
        if (user != null && ImageInfo.isValid(user.avatarUrl)) {
            ImageManager.loadImageToView(user.avatarUrl, holder.avatarImage, DisplayUtils.dpToPx(43), DisplayUtils.dpToPx(43));

        } else {
            holder.avatarImage.setImageURI((String) null);
        }

        holder.timeText.setText(PreNoticeHelper.formatTimeDefault(item.mStartTime));
        holder.descText.setText(item.mPreNoticeDescription);
        holder.avatarImage.setTag(position);

        // Unlike the avatar and follow icon, the root view gets no position tag.
        holder.rootView.setOnClickListener(clickListener);
        holder.avatarImage.setOnClickListener(clickListener);
        if (CommonUtils.isLoginUser(user)) {//如果是自己的UI状态
            // For any other user, the icon reflects isFollowing, and a null user is drawn as not
            // followed. Only in this branch does the icon get a position tag and the click
            // listener.
            holder.followIcon.setVisibility(View.GONE);
        } else {
            if (user == null) {
                holder.followIcon.setImageResource(R.drawable.ic_noti_not_following);
            } else {
                holder.followIcon.setImageResource(user.isFollowing() ? R.drawable.ic_noti_following : R.drawable.ic_noti_not_following);
            }
            holder.followIcon.setVisibility(View.VISIBLE);
            holder.followIcon.setTag(position);
            holder.followIcon.setOnClickListener(clickListener);
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public PreNoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PreNoticeViewHolder(inflater.inflate(R.layout.item_prenotice, parent, false));
    }


    public static class PreNoticeViewHolder extends RecyclerView.ViewHolder {

        TextView descText;
        TextView timeText;
        SimpleDraweeView avatarImage;
        ImageView followIcon;


        View rootView;


        public PreNoticeViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            avatarImage = (ProSimpleDraweeView) rootView.findViewById(R.id.iv_avatar);
            timeText = rootView.findViewById(R.id.tv_title);
            descText = rootView.findViewById(R.id.tv_desc);
            followIcon = rootView.findViewById(R.id.iv_follow);

        }
    }

    public void setPreNoticeInfo(PreNoticeInfo info) {
        // Null info is ignored entirely, keeping the previous info and items.
        if (info == null) {
            return;
        }
        this.preNoticeInfo = info;

        // An empty or null item list keeps the current items. The new info is still stored and
        // every row redrawn, so its user applies at once.
        if (info.mPreNoticeItemList != null && info.mPreNoticeItemList.size() > 0) {
            this.items = info.mPreNoticeItemList;
        }
        notifyDataSetChanged();
    }


}
