/*
 * Shows a profile card for the user of a given Show and turns every card action into a login
 * prompt. show() refuses to open when the Show or its user is missing, and initViews fills the
 * avatar, name and badges from that same user. The follow button and the avatar both set a login
 * type on AccountManager and ask it to log in. The cancel view only dismisses. While attached to a
 * window the dialog listens on the default event bus and closes itself when a valid RefreshEvent
 * arrives. bindViews must have filled the view fields before initViews or bindListener use them.
 */
package net.fenberen.android.dokidoki.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.event.RefreshEvent;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudienceCardDialog extends BaseDialog2 {

    private ImageView avatarView;
    private ImageView badgeView;
    private TextView nameView;
    private LevelText levelView;
    private TextView followButton;
    private View cancelView;
    /**
     * May be null, because the constructor does not check it; show() and initViews both guard
     * against a null Show or user.
     */
    private final Show show;

    public AudienceCardDialog(Context context, Show show) {
        super(context, 2131886094);
        this.show = show;
        // The impression is logged at construction, so it is recorded even when show() later
        // declines to display the card.
        Logger.onEvent("audience_page", "card_impression");
    }

    @Override
    protected int createContentView() {
        return 2131492989;
    }

    @Override
    protected void bindViews() {
        avatarView = (ImageView) findViewById(R.id.avatarView);
        ImageView avatarEdge = (ImageView) findViewById(R.id.avatarEdge);
        badgeView = (ImageView) findViewById(R.id.badgeView);
        nameView = (TextView) findViewById(R.id.nameView);
        TextView subtitleView = (TextView) findViewById(R.id.subtitleView);
        levelView = (LevelText) findViewById(R.id.levelView);
        followButton = (TextView) findViewById(R.id.followButton);
        cancelView = findViewById(R.id.cancelView);
    }

    @Override
    protected void initViews() {
        // Without a user every view keeps its layout defaults; in practice show() never displays
        // the card in that state.
        if (show != null && show.user != null) {
            // isValid is checked before urls.get(0) is read; only the first URL is loaded, and it
            // is cropped to a circle.
            if (ImageInfo.isValid(show.user.avatarUrl)) {
                Glide.with(getContext())
                        .load(show.user.avatarUrl.urls.get(0))
                        .apply(RequestOptions.circleCropTransform())
                        .into(avatarView);
            }
            // An empty screen name leaves the layout's own text in place instead of clearing it.
            if (!StringUtils.isEmpty(show.user.getScreenName())) {
                nameView.setText(show.user.getScreenName());
            }
            UserBadgeUtils.setLevelIcon(show.user, badgeView);
            UserBadgeUtils.setLevelBadge(show.user, levelView, 10002, false);
            UserBadgeUtils.setGenderDrawable(show.user.gender, nameView);
        }
    }

    @Override
    protected void bindListener() {
        followButton.setOnClickListener(v -> {
            // The follow path sets the static login type to 0 and the avatar path sets it to 1,
            // each just before loginIfNeeded. Both pass the same source tag, so this field is the
            // only thing that tells the two entry points apart.
            AccountManager.defaultLoginType = 0;
            Logger.onEvent("audience_page", "click_card_follow");
            AccountManager.getInstance().loginIfNeeded("anchor_window");
        });
        avatarView.setOnClickListener(v -> {
            AccountManager.defaultLoginType = 1;
            Logger.onEvent("audience_page", "click_card_head");
            AccountManager.getInstance().loginIfNeeded("anchor_window");
        });
        cancelView.setOnClickListener(v -> {
            Logger.onEvent("audience_page", "click_card_head_cancel");
            dismiss();
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps the subscription alive only
        // while the window exists, so a detached dialog is not left registered on the bus.
        EventManager.registerDefaultEvent(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    public void show() {
        // Returning before super.show() means a card with no user data never reaches the screen.
        if (show == null || show.user == null) {
            return;
        }
        super.show();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void LoginDialogCloseEvent(RefreshEvent isClose) {
        // ThreadMode.MAIN delivers the event on the main thread, so dismiss runs there; events
        // that are not valid are ignored and the card stays open.
        if (!isClose.isValid()) {
            return;
        }
        dismiss();
    }
}
