/*
 * Renders one notice row in a FlexibleAdapter list. bindViewHolder reads the notice's shown user
 * and content, draws the screen name followed by the content with the name tinted, loads the
 * avatar and sets the time. Follow-type notices show a follow button whose image reflects whether
 * the user is already followed; every other type shows a cover image taken from the notice's video
 * info instead. Click handling is wired on each bind: the follow button gets a FollowClickListener
 * for the user, and the avatar and cover report through OnItemViewClickListener to the adapter.
 */
package net.fenberen.android.dokidoki.item;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.bean.DynamicNotice;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.util.FollowClickListener;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * 关注 & 消息页内容
 */
public class DynamicNoticeItem extends BaseItem<DynamicNoticeItem.ViewHolder> {

    /**
     * The notice this item binds, held here with its own type so bindViewHolder can read its
     * fields directly rather than through the base class.
     */
    private DynamicNotice notice;

    public DynamicNoticeItem(DynamicNotice notice) {
        super(notice);
        this.notice = notice;
    }

    @Override
    public int getLayoutRes() {
        // Layout inflated for each row; ViewHolder looks up all of its views inside it.
        return 2131493200;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads, boolean selected) {

        // A null notice binds nothing at all, so every view keeps what it last showed.
        if (this.notice == null) {
            return;
        }
        User user = this.notice.getShownUser();
        String content = notice.getContent();

        // The row is bound only when there is both a user and non-empty content; otherwise none of
        // the holder's views are touched.
        if (user != null && !TextUtils.isEmpty(content)) {
            try {
                // Name and content are joined with no separator, so the span over [0, length)
                // covers exactly the name; for example, name "Amy" and content " liked" give "Amy
                // liked", with characters 0 to 2 colored.
                String text = user.getScreenName() + content;
                int length = user.getScreenName().length();
                Spannable span = new SpannableStringBuilder(text);
                // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start take the color, while
                // text added right after the name does not.
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#282828")), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.contentText.setText(span);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 头像
            if (ImageInfo.isValid(user.avatarUrl)) {
                // The avatar is requested at 36dp square, converted to pixels.
                ImageManager.loadImageToView(user.avatarUrl, holder.avatar, DisplayUtils.dpToPx(36), DisplayUtils.dpToPx(36));
            }

            holder.timeText.setText(notice.getTimeString());

            // The two branches toggle the follow button and the cover in opposite directions, so
            // after each bind exactly one of them is visible.
            if (notice.type == DynamicNotice.TYPE_FOLLOW) {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.cover.setVisibility(View.GONE);
                // 关注按钮状态
                if (user.isFollowing()) {
                    // The image reflects the user's following state at the moment of binding.
                    holder.followButton.setImageResource(R.drawable.live_user_btn_following_2);
                } else {
                    holder.followButton.setImageResource(R.drawable.live_user_btn_follow);
                }
            } else {
                holder.followButton.setVisibility(View.GONE);
                holder.cover.setVisibility(View.VISIBLE);
                // Without video info or a valid image URL, the cover is still made visible, but no
                // new image is loaded into it.
                if (notice.videoInfo != null && ImageInfo.isValid(notice.videoInfo.videoImage)) {
                    ImageManager.loadImageToView(notice.videoInfo.videoImage, holder.cover, DisplayUtils.dpToPx(43), DisplayUtils.dpToPx(43));
                }
            }
            // 监听
            holder.followButton.setOnClickListener(new FollowClickListener(holder.followButton, user));
            // A new listener object is created on every bind and replaces the one set by the
            // previous binding.
            holder.avatar.setOnClickListener(new OnItemViewClickListener(adapter, holder, holder.avatar));
            holder.cover.setOnClickListener(new OnItemViewClickListener(adapter, holder, holder.cover));
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class ViewHolder extends BaseViewHolder {
        /**
         * Field initializers run right after super(view, adapter) returns, so each lookup happens
         * once per holder against the view it was given.
         */
        SimpleDraweeView avatar = (SimpleDraweeView) findViewById(2131297370);
        SimpleDraweeView cover = (SimpleDraweeView) findViewById(R.id.img_cover);
        ImageButton followButton = (ImageButton) findViewById(R.id.btn_follow);
        TextView contentText = (TextView) findViewById(R.id.txt_content);
        TextView timeText = (TextView) findViewById(R.id.txt_time);

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }

}
