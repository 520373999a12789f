/*
 * Popup offering two choices, video selection or live creation, plus a close button. initContent
 * binds the views and click handler, shows a hint on the first display only, and starts a separate
 * entrance animation on each item. Every click dismisses the popup, and the two choices then post
 * VideoSelectEvent or LiveCreateEvent 300 ms later.
 */
package net.fenberen.android.dokidoki.video.entrance;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.widget.BasePopupLayout;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.widget.ProImageView;

public class LiveVideoSelectLayout extends BasePopupLayout {

    private ProImageView selectVideoButton;
    private ProImageView createLiveButton;
    private ProImageView closeButton;
    private View hintView;
    private View firstItemView;
    private View secondItemView;

    public LiveVideoSelectLayout(Context context) {
        super(context);
    }

    @Override
    public int getContentLayoutResId() {
        return 2131493474;
    }

    @Override
    public void initContent() {
        selectVideoButton = findViewById(R.id.select_video_button);
        createLiveButton = findViewById(R.id.create_live_button);
        closeButton = findViewById(R.id.close_button);
        hintView = findViewById(R.id.layout_live_video_hint);
        firstItemView = findViewById(R.id.fl_hook_video);
        secondItemView = findViewById(R.id.fl_create_live);

        selectVideoButton.setOnClickListener(clickListener);
        createLiveButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        showHintOnce();
        startEntranceAnimation();
    }

    private void showHintOnce() {
        // The flag is written on first display, so only the very first call while it is unset
        // makes the hint visible.
        if (!Preference.getBoolean("has_show_home_live_hint", false)) {
            hintView.setVisibility(View.VISIBLE);
            Preference.putBoolean("has_show_home_live_hint", true);
        }
    }

    private void startEntranceAnimation() {
        // Each item gets its own animation resource, so the two can move differently.
        Animation firstItemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_7f010027);
        Animation secondItemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_7f010037);
        firstItemView.startAnimation(firstItemAnimation);
        secondItemView.startAnimation(secondItemAnimation);
    }

    OnClickListener clickListener = (view) -> {
        switch (view.getId()) {
            case R.id.close_button:
                dismiss();
                break;
            case R.id.select_video_button:
                dismiss();
                // The event goes through this view's postDelayed 300 ms after dismiss is called,
                // so listeners react only after the popup has begun closing.
                postDelayed(() -> EventManager.postDefaultEvent(new VideoSelectEvent()), 300);
                break;
            case R.id.create_live_button:
                dismiss();
                postDelayed(() -> EventManager.postDefaultEvent(new LiveCreateEvent()), 300);
                break;
        }
    };
}
