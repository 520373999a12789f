/*
 * FlexibleAdapter item showing a user's display id, age, profession, city, relationship text and
 * total sent credits in a full-width row. It registers on the event bus in its constructor and, on
 * each valid UserInfoEvent, rebinds the last view holder it created; the owner calls
 * unregisterEvents to stop this. In one's own profile, tapping the row opens profile editing. In
 * another user's profile, a history entry is shown instead. Tapping the copy label puts the
 * display id on the clipboard.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.account.event.UserInfoEvent;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.page.child.history.HistoryFragment;
import net.fenberen.android.dokidoki.page.child.profile.ProfileEditFragment;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPersonalInfoItem extends BaseItem<UserPersonalInfoItem.ViewHolder> {

    User user;
    boolean inOtherProfile;
    /**
     * Only the most recently created holder is kept; copyUserId, bindUser and bindHistoryEntry
     * write to it, not to the holder passed to bindViewHolder.
     */
    ViewHolder viewHolder;

    public UserPersonalInfoItem(User user, boolean isInOtherProfileFragment) {
        super("11");
        this.user = user;
        this.inOtherProfile = isInOtherProfileFragment;
        // Each instance stays registered for UserInfoEvent until unregisterEvents is called.
        EventManager.registerDefaultEvent(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.user_personal_info_item_layout;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View convertView) {
        viewHolder = new ViewHolder(convertView, adapter);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // In a staggered grid, the row spans every column.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams()).setFullSpan(true);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing opens only from one's own profile; in another user's profile the row tap
                // does nothing.
                if (!inOtherProfile) {
                    BaseActivity activity = ActivityUtils.findBaseActivity(v);
                    if (activity != null) {
                        activity.startFromRoot(ProfileEditFragment.newInstance());
                    }
                }
            }
        });

        holder.userIdCopyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyUserId();
            }
        });

        bindUser(user);

        bindHistoryEntry(user);
    }

    public void copyUserId() {
        if (this.user != null) {
            // Does nothing when user is null. The label turns grey on the first copy and stays
            // grey until the holder is recreated.
            viewHolder.userIdCopyText.setTextColor(Color.parseColor("#9c9c9c"));
            ClipboardManager myClipboard = (ClipboardManager) Framework.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText(null, this.user.displayId);
            myClipboard.setPrimaryClip(myClip);
            ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Tip_CopyIdSucceed));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        // Invalid events are ignored entirely, leaving the current binding untouched.
        if (event.isValid()) {
            if (inOtherProfile) {
                // In another user's profile, events about other users are ignored, as decided by
                // User.equals; a matching event's object replaces the stored user.
                if (!event.user.equals(user)) {
                    return;
                } else {
                    this.user = event.user;
                }
            } else {
                // In one's own profile, the user is reloaded from AccountManager rather than taken
                // from the event.
                this.user = AccountManager.getInstance().getCurrentUser();
            }
            bindUser(this.user);
            bindHistoryEntry(this.user);
        }
    }

    private void bindUser(final User user) {
        // Nothing is bound before a holder exists or for an invalid user, so the previous values
        // remain on screen.
        if (viewHolder != null && User.isValid(user)) {
            viewHolder.userIdText.setText(user.displayId);
            viewHolder.ageText.setText(user.getAge()+"");
            viewHolder.jobText.setText(user.profession);
            viewHolder.homeText.setText(user.city);
            viewHolder.emotionText.setText(user.getRelationShipStr());
            viewHolder.coinText.setText(String.valueOf(user.totalSendCredits));
        }
    }

    private void bindHistoryEntry(final User user) {
        // The history row may be missing from the layout, in which case nothing happens.
        if (this.viewHolder == null || this.viewHolder.historyLayout == null) {
            return;
        }
        this.viewHolder.historyLayout.setVisibility(inOtherProfile ? View.VISIBLE : View.GONE);
        if (inOtherProfile) {
            this.viewHolder.historyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the user passed in, and each later rebind installs a
                    // new listener with the newer user.
                    if (User.isValid(user)) {
                        BaseActivity activity = ActivityUtils.findBaseActivity(v);
                        if (activity != null) {
                            activity.startFromRoot(HistoryFragment.factory.newInstance(user));
                        }
                    }
                }
            });
        }
    }

    public void unregisterEvents() {
        EventManager.unregisterDefaultEvent(this);
    }

    /**
     * Looks up every child view once at construction so that rebinding does no further view
     * searches.
     */
    public static class ViewHolder extends BaseViewHolder {

        private TextView userIdText;
        private TextView userIdCopyText;
        private TextView ageText;
        private TextView homeText;
        private TextView jobText;
        private TextView emotionText;
        private TextView coinText;
        private View historyLayout;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            userIdText = (TextView) findViewById(R.id.user_id_tv);
            userIdCopyText = (TextView) findViewById(R.id.user_id_copy_tv);
            ageText = (TextView) findViewById(R.id.age_info_tv);
            homeText = (TextView) findViewById(R.id.home_info_tv);
            jobText = (TextView) findViewById(R.id.job_info_tv);
            emotionText = (TextView) findViewById(R.id.emotion_info_tv);
            coinText = (TextView) findViewById(R.id.tv_give_coin);
            historyLayout = findViewById(R.id.live_history_layout);
        }
    }
}
