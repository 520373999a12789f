/*
 * Renders one video comment as a FlexibleAdapter list row and wires its touch actions.
 * createViewHolder builds a ViewHolder that caches the row's child views, and bindViewHolder fills
 * them from the stored VideoComment and attaches the listeners. A tap posts a
 * VideoCommentLongClickEvent. A long press may open a bottom menu whose choice reaches
 * menuListener, which either posts a VideoCommentClickEvent and calls the delete API or opens a
 * ReportAbuseDialog. The activity field is set on each bind and read later by the report path, so
 * that dialog relies on a bind having run first.
 */
package net.fenberen.android.dokidoki.video.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.report.ReportAbuseDialog;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.video.event.VideoCommentClickEvent;
import net.fenberen.android.dokidoki.video.event.VideoCommentLongClickEvent;
import net.fenberen.android.dokidoki.video.model.VideoComment;
import net.fenberen.android.dokidoki.video.videotag.VideoActivityLinkParser;
import net.fenberen.android.dokidoki.widget.BottomListMenuView;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;

public class VideoCommentItem<T extends VideoCommentItem.ViewHolder> extends BaseItem<T> {

    VideoComment comment;

    long videoId;

    /**
     * List position given at construction. Both click paths send this value, not the position
     * argument that bindViewHolder receives.
     */
    int position;

    /**
     * Activity hosting the row, captured at the end of each bind and used as the report dialog's
     * context.
     */
    private BaseActivity activity;

    public VideoCommentItem(VideoComment comment, long videoId, int position) {
        super(comment);
        this.position = position;
        this.comment = comment;
        this.videoId = videoId;
    }

    public VideoComment getComment() {
        return comment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_video_detail_comment;
    }

    @Override
    public T createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater,
                              ViewGroup parent, View rootView) {
        // The cast is unchecked: the object is a plain ViewHolder whatever T is.
        return (T) new ViewHolder(rootView, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                               T holder, int position, List payloads, boolean collapseUpdate) {

        // A null comment returns early, leaving the row's views and listeners as they were.
        if (comment == null) {
            return;
        }

        // Avatar, name, gender and level are filled only when User.isAvatarValid accepts the
        // author. The avatar is requested at 33 dp square, converted to pixels.
        if (User.isAvatarValid(comment.user)) {
            ImageManager.loadImageToView(comment.user.avatarUrl, holder.avatar, DisplayUtils.dpToPx(33), DisplayUtils.dpToPx(33));
            // An empty screen name leaves the name view's current text.
            if (!TextUtils.isEmpty(comment.user.getScreenName())) {
                holder.nameView.setText(comment.user.getScreenName());
            }

            // A value of 1 shows the icon named male and 2 the icon named female. Any other value
            // hides the view with GONE, so it takes no space.
            int gender = comment.user.gender;
            if (gender == 1) {
                holder.genderView.setVisibility(View.VISIBLE);
                holder.genderView.setImageResource(R.drawable.ic_icon_male_gounded_white);

            } else if (gender == 2) {
                holder.genderView.setVisibility(View.VISIBLE);
                holder.genderView.setImageResource(R.drawable.ic_icon_female_gounded_white);
            } else {
                holder.genderView.setVisibility(View.GONE);
            }

            UserBadgeUtils.setUserLevel(comment.user, holder.levelView);
        }

        // VideoActivityLinkParser formats the text into contentView, given the reply target, the
        // comment and the row position. Empty content skips this step.
        if (!TextUtils.isEmpty(comment.commentContent)) {
            VideoActivityLinkParser parser = new VideoActivityLinkParser(comment.commentContent, holder.contentView);
            parser.showComment(comment.replyUser, comment, this.position);
        }
        // A plain tap posts VideoCommentLongClickEvent carrying the comment and the constructor
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.postDefaultEvent(new VideoCommentLongClickEvent(comment, VideoCommentItem.this.position));
            }
        });
        // The menu opens only when the author is valid, an account is logged in and abuse choices
        // are loaded. Every branch returns true, which consumes the long press so the tap listener
        // does not also fire afterwards.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (comment != null && User.isValid(comment.user) && AccountManager.getInstance().isLogin() && VideoDetailManager.getInstance().hasCommentAbuseChoices()) {
                    boolean isSelfComment = CommonUtils.isLoginUser(comment.user);
                    ViewGroup contentView = CommonUtils.getContentViewFromView(v);
                    // Without a content view to attach the menu to, the press is still consumed
                    // but nothing opens.
                    if (contentView == null) {
                        return true;
                    }
                    // Example: your own comment with canDelete 1 gets only Delete, and another
                    // user's comment with canDelete 0 gets only Report. Your own comment with
                    // canDelete 0 gets an empty list, and no menu is shown.
                    ArrayList<BottomListMenuView.MenuItem2> menuItems = new ArrayList<>();
                    if (comment.canDelete == 1) {
                        menuItems.add(new BottomListMenuView.MenuItem2(ResUtils.getString(R.string.Common_Delete), 100, 1));
                    }
                    if (!isSelfComment) {
                        menuItems.add(new BottomListMenuView.MenuItem2(ResUtils.getString(R.string.Chat_Report), 101, 1));
                    }

                    if (menuItems.size() > 0) {
                        BottomListMenuView.show(contentView, menuItems, menuListener);
                    }
                }
                return true;
            }
        });

        // Refreshed on every bind so the report dialog uses the activity of the view currently
        // shown.
        activity = CommonUtils.getBaseActivityFromView(holder.itemView);
    }

    /**
     * Handles the bottom menu choice. The ids 100 and 101 must match those given to the menu items
     * in the long-press listener.
     */
    BottomListMenuView.MenuListener menuListener = new BottomListMenuView.MenuListener() {
        @Override
        public void onItemSelected(int menuId) {
            switch (menuId) {
                case 100:// Delete
                    if (comment == null) {
                        return;
                    }

                    // The event is posted before the delete request is made, so subscribers learn
                    // of it without waiting for the server.
                    EventManager.postDefaultEvent(new VideoCommentClickEvent(comment, videoId));
                    DokiApi.deleteVideoComment(videoId, comment.commentId, new ApiCallback<Object>() {

                    });

                    break;

                case 101:// Report
                    if (comment == null) {
                        return;
                    }

                    // Choices are read again at selection time, and a null or empty list ends the
                    // action without a dialog.
                    if (VideoDetailManager.getInstance().getCommentAbuseChoices() == null || VideoDetailManager.getInstance().getCommentAbuseChoices().size() == 0) {
                        return;
                    }

                    User from = comment.user;
                    // The comment id is passed as a string, together with the author and the
                    // current abuse choices.
                    ReportAbuseDialog dialog = new ReportAbuseDialog(activity, from, comment.commentId + "", VideoDetailManager.getInstance().getCommentAbuseChoices(), 103);
                    dialog.show();
                    break;
            }
        }
        @Override
        public void onCancel() {

        }
    };

    public static class ViewHolder extends BaseViewHolder {

        ProSimpleDraweeView avatar;
        LinearLayout nameContainer;
        TextView nameView;
        LevelText levelView;
        ImageView genderView;
        TextView contentView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Each child view is looked up once here, so later binds reuse the references.
            avatar = (ProSimpleDraweeView) findViewById(2131296769);
            nameContainer = (LinearLayout) findViewById(2131296771);
            nameView = (TextView) findViewById(2131296773);
            levelView = (LevelText) findViewById(2131296772);
            genderView = (ImageView) findViewById(2131296770);
            contentView = (TextView) findViewById(2131296774);
        }
    }
}
