/*
 * Bottom-sheet base for live-room menus. It inflates the subclass layout, then binds and
 * initialises the shared setting, auto-say-hi, mic and report views. The mic state lives in
 * AudioHelper.isSilence, reached through the host AnchorLiveActivity's presenter and streamer. The
 * dialog reads that state for its first look and writes it on each mic tap, copying it onto the
 * selected state of three views and posting a ToggleEvent when earpodFeedback is on. Setting and
 * auto-say-hi clicks go to the subclass's onClick.
 */
package net.fenberen.android.dokidoki.live;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.event3.ToggleEvent;
import net.fenberen.android.dokidoki.music.audio.AudioHelper;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLivePresenter;
import net.fenberen.android.dokidoki.sensitiveword.SensitiveWordDialog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

public abstract class BaseLiveDialog extends BottomSheetDialog implements View.OnClickListener {

    protected TextView settingButton;
    protected TextView autoSayHiButton;
    protected FrameLayout micLayout;
    protected ImageView micIcon;
    protected TextView micText;
    /**
     * The mic handler calls this without a null check, so a dialog whose mic can be tapped needs a
     * non-null listener.
     */
    protected View.OnClickListener clickListener;
    private FrameLayout reportLayout;

    public BaseLiveDialog(Context context, View.OnClickListener clickListener) {
        super(context, R.style.Base_Theme_Dialog);
        // The layout is set before the hooks so findViewById can find the views, and the listener
        // is stored before bindListeners. Because these hooks run inside the super constructor, a
        // subclass field they assign must have no initializer: initializers run afterwards and
        // would overwrite it.
        setContentView(getLayoutId());
        this.clickListener = clickListener;
        bindViews();
        initViews();
        bindListeners();
    }

    /**
     * Layout
     */
    protected abstract
    @LayoutRes
    int getLayoutId();

    protected void bindViews() {
        settingButton = findViewById(R.id.tv_live_setting);
        autoSayHiButton = findViewById(R.id.tv_live_autosayhi);
        micLayout = findViewById(R.id.fl_live_mic);
        micIcon = findViewById(R.id.iv_live_mic);
        micText = findViewById(R.id.tv_live_mic);
        reportLayout = findViewById(R.id.live_report);
    }

    protected void bindListeners() {
        // Setting
        settingButton.setOnClickListener(this);

        // Autosayhi
        autoSayHiButton.setOnClickListener(this);

        // A selected micLayout means the mic is muted, so a tap flips the state. The outer
        // listener is called after the toggle and sees the new state.
        micLayout.setOnClickListener(v -> {
            if (micLayout.isSelected()) {
                setMicSilenced(false);
                Logger.onEvent("broadcaster_page", "micphone_off");
            } else {
                setMicSilenced(true);
                Logger.onEvent("broadcaster_page", "micphone_on");
            }
            clickListener.onClick(v);
        });

        // Opens the sensitive-word dialog on the host activity found through getActivity, then
        // closes this menu.
        reportLayout.setOnClickListener(v -> {
            new SensitiveWordDialog(getActivity()).show();
            dismiss();
        });
    }

    protected void initViews() {
        settingButton.setSelected(LiveManager.getInstance().textSizeEnabled);
        // Auto-say-hi shows selected only when a show exists and its prestart has auto_sayhi equal
        // to 1.
        if (LiveManager.getInstance().getCurrentShow() != null) {
            autoSayHiButton.setSelected(LiveManager.getInstance().getPrestart() != null &&
                    LiveManager.getInstance().getPrestart().auto_sayhi == 1);
        } else {
            autoSayHiButton.setSelected(false);
        }

        // Runs on each dialog creation. The views copy the current mute state, and when
        // earpodFeedback is on a ToggleEvent(false) is posted if muted, or ToggleEvent(true) if
        // not.
        if (isMicSilenced()) {
            micIcon.setSelected(true);
            micText.setSelected(true);
            micLayout.setSelected(true);
            if (LiveManager.getInstance().earpodFeedback) {
                EventManager.postDefaultEvent(new ToggleEvent(false));
            }
        } else {
            micIcon.setSelected(false);
            micText.setSelected(false);
            micLayout.setSelected(false);
            if (LiveManager.getInstance().earpodFeedback) {
                EventManager.postDefaultEvent(new ToggleEvent(true));
            }
        }
    }

    /**
     * getContext() may return a wrapper around the Activity, so this walks the getBaseContext
     * chain. It returns null when no Activity is in the chain, for example with a bare application
     * context.
     */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Reports unmuted when the host is not an AnchorLiveActivity or any link in presenter,
     * streamer or AudioHelper is null.
     */
    protected boolean isMicSilenced() {
        if (getActivity() instanceof AnchorLiveActivity) {
            AnchorLivePresenter mPresenter = ((AnchorLiveActivity) getActivity()).mPresenter;
            if (mPresenter != null) {
                AnchorStreamManager streamer = mPresenter.streamer;
                if (streamer != null) {
                    AudioHelper audioHelper = streamer.getAudioHelper();
                    if (audioHelper != null) {
                        return audioHelper.isSilence;
                    }
                }
            }
        }
        return false;
    }

    /**
     * When any link in the chain is missing, this does nothing: the flag, views and toast all stay
     * unchanged. Exceptions are printed and swallowed, so a failed toggle leaves the UI as it was.
     */
    protected void setMicSilenced(boolean isSilenced) {
        try {
            if (getActivity() instanceof AnchorLiveActivity) {
                AnchorLivePresenter mPresenter = ((AnchorLiveActivity) getActivity()).mPresenter;
                if (mPresenter != null) {
                    AnchorStreamManager streamer = mPresenter.streamer;
                    if (streamer != null) {
                        AudioHelper audioHelper = streamer.getAudioHelper();
                        if (audioHelper != null) {
                            if (isSilenced) {
                                audioHelper.isSilence = true;
                                micIcon.setSelected(true);
                                micText.setSelected(true);
                                micLayout.setSelected(true);
                                ToastUtils.showToast(ResUtils.getString(R.string.mic_off_message));
                                if (LiveManager.getInstance().earpodFeedback) {
                                    EventManager.postDefaultEvent(new ToggleEvent(false));
                                }
                            } else {
                                audioHelper.isSilence = false;
                                micIcon.setSelected(false);
                                micText.setSelected(false);
                                micLayout.setSelected(false);
                                ToastUtils.showToast(ResUtils.getString(R.string.mic_on_message));
                                if (LiveManager.getInstance().earpodFeedback) {
                                    EventManager.postDefaultEvent(new ToggleEvent(true));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
