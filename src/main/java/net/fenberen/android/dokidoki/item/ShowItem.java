package net.fenberen.android.dokidoki.item;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.util.FamilyUtils;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Live show card of the channel lists: cover, anchor avatar and name, viewer count, title,
 * location, live / replay mark, family badge and topics. Taps on the card's views go to the list's
 * click listener, which reads the row position from the view's position tags and tells the views
 * apart by id (card: like_layout, avatar: avatar_iv).
 */
public class ShowItem extends BaseItem<ShowItem.ViewHolder> {

    protected final Show show;
    protected View.OnClickListener onClickListener;

    /**
     * The listener may be null; taps then go to an OnItemViewClickListener made at bind time.
     */
    public ShowItem(Show show, View.OnClickListener onClickListener) {
        super(show);
        this.show = show;
        this.onClickListener = onClickListener;
    }

    public Show getShow() {
        return show;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** Show names come from users: one line, no surrounding blanks. */
    public static String formatTitle(String title) {
        if (title == null) {
            return "";
        }
        // Each run of CR and LF becomes one space, then the ends are trimmed: " a\r\n\nb " gives
        // "a b".
        return title.replaceAll("[\\r\\n]+", " ").trim();
    }

    /** Adds one "#topic" label per non-empty topic to the container. */
    public static void addTopicViews(ViewGroup container, List<String> topics) {
        if (container == null || topics == null) {
            return;
        }
        for (String topic : topics) {
            // Null or empty topics add no label.
            if (TextUtils.isEmpty(topic)) {
                continue;
            }
            TextView view = new TextView(container.getContext());
            // A leading "#" is not doubled: "fun" and "#fun" both show "#fun".
            view.setText(topic.startsWith("#") ? topic : "#" + topic);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            view.setSingleLine();
            int padding = DisplayUtils.dpToPx(4);
            view.setPadding(padding, 0, padding, 0);
            container.addView(view);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_show;
    }

    /** Ids of the card's views that report taps to the click listener. */
    protected int[] getClickViewIds() {
        return new int[]{R.id.like_layout, R.id.avatar_iv};
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // With a null show nothing is bound, not even the tap tags.
        if (show == null) {
            return;
        }
        // Layouts differ, so every holder view may be null and is checked before use.
        if (holder.coverView != null && show.coverUrl != null) {
            ImageManager.loadImageToView(show.coverUrl, holder.coverView);
        }
        if (show.user != null) {
            if (holder.avatarView != null && show.user.avatarUrl != null) {
                ImageManager.loadImageToView(show.user.avatarUrl, holder.avatarView, DisplayUtils.dpToPx(36), DisplayUtils.dpToPx(36));
            }
            if (holder.nameView != null) {
                holder.nameView.setText(show.user.getScreenName());
            }
        }
        // FamilyUtils.showBadge takes an ImageView; a badge view of any other type is left
        // untouched.
        if (holder.badgeView instanceof ImageView) {
            FamilyUtils.showBadge(show.user, (ImageView) holder.badgeView);
        }
        if (holder.viewerCountView != null) {
            holder.viewerCountView.setText(String.valueOf(show.viewerCount));
        }
        if (holder.titleView != null) {
            holder.titleView.setText(formatTitle(show.name));
            holder.titleView.setVisibility(TextUtils.isEmpty(show.name) ? View.GONE : View.VISIBLE);
        }
        if (holder.locationView != null) {
            // An empty city falls back to the location; with neither, the line is hidden.
            String location = !TextUtils.isEmpty(show.city) ? show.city : show.location;
            holder.locationView.setText(location == null ? "" : location);
            holder.locationView.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
        }
        if (holder.liveView != null) {
            // The live and replay marks are exclusive; isRecord picks which one shows.
            holder.liveView.setVisibility(show.isRecord() ? View.GONE : View.VISIBLE);
        }
        if (holder.replayView != null) {
            holder.replayView.setVisibility(show.isRecord() ? View.VISIBLE : View.GONE);
        }
        if (holder.topicLayout != null) {
            // Holders are reused, so the old labels go first; otherwise topics pile up across
            // binds.
            holder.topicLayout.removeAllViews();
            addTopicViews(holder.topicLayout, show.topics);
        }
        // Redone on every bind because the position of a reused view changes.
        for (int id : getClickViewIds()) {
            View v = holder.findViewById(id);
            if (v == null) {
                continue;
            }
            // the screens read the position under different keys
            v.setTag(R.id.item_tag_pos, position);
            v.setTag(R.id.list_item_position, position);
            v.setTag(R.id.tag_key_position, position);
            v.setTag(R.id.item, position);
            // Set on each bind, so a listener given later through setOnClickListener applies from
            // the next bind.
            v.setOnClickListener(onClickListener != null ? onClickListener : new OnItemViewClickListener(adapter, holder, v));
        }
    }

    public static class ViewHolder extends BaseViewHolder {
        public SimpleDraweeView coverView;
        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView titleView;
        public TextView viewerCountView;
        public TextView locationView;
        public View badgeView;
        public View liveView;
        public View replayView;
        public ViewGroup topicLayout;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            coverView = (SimpleDraweeView) findViewById(R.id.img_cover);
            // The first of avatar_iv, avatar, abiv_avator that is a SimpleDraweeView wins; none
            // leaves avatarView null.
            View avatar = findViewById(R.id.avatar_iv);
            if (!(avatar instanceof SimpleDraweeView)) {
                avatar = findViewById(R.id.avatar);
            }
            if (!(avatar instanceof SimpleDraweeView)) {
                avatar = findViewById(R.id.abiv_avator);
            }
            avatarView = avatar instanceof SimpleDraweeView ? (SimpleDraweeView) avatar : null;
            nameView = (TextView) findViewById(R.id.txt_name);
            titleView = (TextView) findViewById(R.id.txt_title);
            viewerCountView = (TextView) findViewById(R.id.txt_viewer_count);
            locationView = (TextView) findViewById(R.id.txt_location);
            badgeView = findViewById(R.id.img_badge);
            liveView = findViewById(R.id.img_live);
            replayView = findViewById(R.id.img_replay);
            topicLayout = (ViewGroup) findViewById(R.id.layout_linear_topic);
        }
    }
}
