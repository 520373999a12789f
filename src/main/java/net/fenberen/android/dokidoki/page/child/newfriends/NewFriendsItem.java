/*
 * Base list row for one user, keeping that user and a single shared click listener. bindFriendInfo
 * fills the avatar, name, signature and badge views, and wires the action button and content area
 * to the listener, with the row position as the tag. Subclasses call bindFriendInfo first and then
 * overwrite parts of it, such as the signature text or the button tags. The view holder looks up
 * every child view by id once, when it is created.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.util.TouchDelegateHelper;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.dokidoki.widget.SwipeMenuLayout;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * base user item
 */
public abstract class NewFriendsItem<VH extends NewFriendsItem.ViewHolder> extends BaseItem<VH> {

    protected User user;
    protected View.OnClickListener clickListener;

    /**
     * Hands the user to BaseItem as well as keeping it for binding.
     */
    public NewFriendsItem(User user) {
        super(user);
        this.user = user;
    }

    /**
     * The one listener serves the action button and the content view, and subclasses also attach
     * it to the delete button.
     */
    public NewFriendsItem(User user, View.OnClickListener clickListener) {
        this(user);
        this.clickListener = clickListener;
    }


    public void bindFriendInfo(FlexibleAdapter adapter, VH holder, int position, List payloads, boolean isScrolling) {
        // The avatar is requested at 40 dp converted to pixels, for both width and height.
        int size = DisplayUtils.dpToPx(40.0F);
        // An invalid URL skips the load and clears the avatar left over from a recycled row.
        if (ImageInfo.isValid(user.avatarUrl)) {
            ImageManager.loadImageToView(user.avatarUrl, holder.avatarView, size, size);
        } else {
            holder.avatarView.setImageURI((Uri) null);
        }

        holder.nameView.setText(user.getScreenName());
        holder.signatureView.setText(user.signature);

        // The position tags let the listener map a click back to its row; subclasses may replace
        // them.
        holder.actionButton.setTag(position);
        holder.actionButton.setOnClickListener(clickListener);
        // Widens the action button's tap area beyond its drawn bounds.
        TouchDelegateHelper.obtainForView(holder.actionButton).expandTouchArea(0.0F, 5.0F);

        holder.contentView.setTag(position);
        holder.contentView.setOnClickListener(clickListener);

        UserBadgeUtils.setGenderDrawable(user.gender, holder.nameView);
        UserBadgeUtils.setLevelIcon(user, holder.genderView);
        UserBadgeUtils.setUserLevel(user, holder.levelView);
    }

    public static class ViewHolder extends BaseViewHolder {
        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView signatureView;
        public TextView actionButton;
        public View contentView;
        public TextView deleteButton;
        public ImageView genderView;
        public LevelText levelView;
        public SwipeMenuLayout swipeLayout;

        /**
         * All children are found here once, so each bind only sets data on views it already holds.
         */
        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
            nameView = (TextView) findViewById(R.id.name);
            signatureView = (TextView) findViewById(R.id.signature);
            actionButton = (TextView) findViewById(R.id.action_btn);
            contentView = findViewById(R.id.content);
            genderView = (ImageView) findViewById(R.id.sex_iv);
            levelView = (LevelText) findViewById(R.id.level_tv);
            swipeLayout = (SwipeMenuLayout) findViewById(R.id.sml_menu);
            deleteButton = (TextView) findViewById(R.id.delete_tv);
        }
    }
}
