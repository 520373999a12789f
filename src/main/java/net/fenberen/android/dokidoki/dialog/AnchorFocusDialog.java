/*
 * Bottom-sheet card for a show's anchor that displays the avatar, screen name, level and gender
 * taken from show.user. Tapping follow or the avatar opens a LoginDialog instead of acting
 * directly. show() refuses to display without a show and its user. While attached to a window the
 * sheet listens on the event bus, and a valid DismissEvent closes it. Activity lookup walks the
 * chain of context wrappers, because getContext() may wrap the activity rather than be it.
 */
package net.fenberen.android.dokidoki.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.event3.DismissEvent;
import net.fenberen.android.dokidoki.util.FamilyUtils;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.lib_core.base.BaseBottomSheetDialog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnchorFocusDialog extends BaseBottomSheetDialog{
    private ImageView        avatarView;
    private ImageView        levelIcon;
    private ImageView        secondLevelIcon;
    private TextView         nameView;
    private TextView         descView;
    private LevelText        levelView;
    private TextView         followButton;
    private View             closeButton;

    private final Show show;
    public AnchorFocusDialog(Context context, Show mShow) {
        super(context, R.style.AppTheme_Dialog_BackgroundDimDisable);
        show = mShow;
        // The impression is logged at construction, so it counts even when show() later declines
        // to display.
        Logger.onEvent("audience_page", "card_impression");
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_anchor_focus;
    }

    @Override
    public void show(){
        // Without a show or its user the sheet is never displayed, and no error is reported.
        if(show != null && show.user != null) {
            super.show();
        }
    }

    @Override
    protected void bindViews() {
        avatarView = findViewById(R.id.iv_anchor_avatar);
        levelIcon = findViewById(R.id.iv_anchor_level);
        secondLevelIcon = findViewById(R.id.iv_anchor_level2);
        nameView = findViewById(R.id.tv_anchor_name);
        descView = findViewById(R.id.tv_desc);
        levelView = findViewById(R.id.tv_anchor_level);
        followButton = findViewById(R.id.tv_bottom);
        closeButton = findViewById(R.id.iv_close);
    }

    @Override
    protected void bindListener() {
        followButton.setOnClickListener((v) -> {
            // LoginDialog is given an Activity. If none is found in the context chain, the tap
            // does nothing and nothing is logged.
            if(findActivity() != null) {
                Logger.onEvent("audience_page", "click_card_follow");
                //登陆弹框
                new LoginDialog(findActivity(), "anchor_window").show();
            }
        });

        // The avatar tap also leads to login but logs its own head-click event.
        avatarView.setOnClickListener((v) -> {
            if(findActivity() != null) {
                Logger.onEvent("audience_page", "click_card_head");
                new LoginDialog(findActivity(), "anchor_window").show();
            }
        });

        closeButton.setOnClickListener((v) -> {
            Logger.onEvent("audience_page", "click_card_head_cancel");
            dismiss();
        });
    }

    @Override
    protected void initViews() {
        if(show != null && show.user != null) {
            if(ImageInfo.isValid(show.user.avatarUrl)) {
                // Loads the first URL of the avatar, circle-cropped, and only when
                // ImageInfo.isValid accepts the avatar info.
                Glide.with(getContext()).load(show.user.avatarUrl.urls.get(0)).apply(RequestOptions.circleCropTransform()).into(avatarView);
            }

            // An empty screen name leaves the layout's existing text in place.
            if(!StringUtils.isEmpty(show.user.getScreenName())) {
                nameView.setText(show.user.getScreenName());
            }

            FamilyUtils.showLevelIcon(show.user, secondLevelIcon);
            FamilyUtils.showLevelText(show.user, levelView, 10002, false);
            FamilyUtils.showGender(show.user.gender, nameView);
        }
    }

    /**
     * Follows getBaseContext through ContextWrapper layers until it reaches an Activity. It
     * returns null when the chain ends on a non-wrapper context first, so callers must check the
     * result.
     */
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows the window's lifetime and pairs with the unregister in
        // onDetachedFromWindow, so a detached sheet gets no events.
        EventManager.registerDefaultEvent(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginDialogCloseEvent(DismissEvent event) {
        // Only a valid event closes the sheet; any other event is ignored.
        if (event.isValid()) {
            dismiss();
        }
    }
}
