/*
 * Shows an incoming game invitation from one user, with avatar, name and a 59-second countdown
 * label that also acts as the accept button. The static attached and current fields track the
 * invite dialog that is on screen, and show() refuses to open while one is attached or a
 * MatchingDialog is showing. Views are bound in the constructor, but data is filled in
 * onAttachedToWindow through initViews, after the three-argument constructor has set user and
 * gameId. Close, chat, reject, timeout and accept all leave through dismissWithResult, which posts
 * an InviteResultEvent before dismissing; only the hand-off to a MatchingDialog passes false.
 */
package net.fenberen.android.dokidoki.page.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.page.child.message.ChatFragment;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * 收到游戏邀请时的提示对话框
 */
public class GameInviteDialog extends AppCompatDialog {

    /**
     * Static, so it is shared by every instance: true from onAttachedToWindow to
     * onDetachedFromWindow. It blocks show() and turns dismissWithResult into a no-op.
     */
    public static boolean attached = false;
    /**
     * The instance that is attached now, or null; set and cleared together with attached.
     */
    public static GameInviteDialog current;

    /**
     * Kept for opening the chat and the MatchingDialog; its type (GameActivity or BaseActivity)
     * decides how the chat opens.
     */
    private Context context;
    // views
    private SimpleDraweeView avatarView;
    private TextView nameText;
    private TextView subtitleText;
    private TextView countdownText;
    private TextView chatButton;
    private ImageView closeButton;
    private TextView rejectButton;

    private User user;
    private String gameId;
    /**
     * Drives the countdown label; disposed on detach so that ticks stop writing to views once the
     * dialog is gone.
     */
    private DisposableObserver countdownObserver;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_btn:  // 关闭按钮
                    dismissWithResult(true);
                    break;
                case R.id.chat_btn:   // 发私信
                    openChat();
                    break;
                case R.id.reject_btn:   // 拒绝邀请
                    rejectInvite();
                    break;
                // The countdown label doubles as the accept button.
                case R.id.countdown_text:     // 接受邀请
                    acceptInvite();
                    break;
            }
        }
    };

    public GameInviteDialog(Context context) {
        super(context);
        this.context = context;
        // The window background is transparent, so only what the content layout draws is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // views
        setContentView(createContentView());
        // bindViews must follow setContentView, and bindListener must follow bindViews, or the
        // view fields are still null.
        bindViews();
        bindListener();
    }

    /**
     * user and gameId are assigned after this(context) returns; this works because initViews reads
     * them only on attach.
     */
    public GameInviteDialog(@NonNull Context context, User user, String gameId) {
        this(context);
        this.user = user;
        this.gameId = gameId;
    }

    protected int createContentView() {
        return R.layout.activity_game_invite;
    }

    protected void bindListener() {
        closeButton.setOnClickListener(clickListener);
        countdownText.setOnClickListener(clickListener);
        chatButton.setOnClickListener(clickListener);
        rejectButton.setOnClickListener(clickListener);
    }

    protected void bindViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.user_avatar);
        nameText = (TextView) findViewById(R.id.user_name);
        subtitleText = (TextView) findViewById(R.id.tip_text);
        countdownText = (TextView) findViewById(R.id.countdown_text);
        chatButton = (TextView) findViewById(R.id.chat_btn);
        closeButton = (ImageView) findViewById(R.id.close_btn);
        rejectButton = (TextView) findViewById(R.id.reject_btn);
    }

    /**
     * With a null user no request, text or countdown is set up, so the dialog shows only its
     * layout defaults and never closes itself.
     */
    protected void initViews() {
        // views and data init
        if (user != null) {
            // Calls the invite endpoint with action 0 (reject uses 2, accept uses 1); only
            // allowResponse is overridden here, so no success or failure handling happens here.
            checkInviteState();

            ImageManager.loadImageToView(this.user.avatarUrl, this.avatarView, DisplayUtils.dpToPx(60f), DisplayUtils.dpToPx(60f));
            nameText.setText(this.user.getScreenName());
            subtitleText.setText(R.string.text_game_invitation);

            // countdown, auto dismissed when finished.
            countdownObserver = new DisposableObserver<Long>() {
                @Override
                public void onNext(Long value) {
                    // The label shows the auto-lose text followed by the remaining seconds in
                    // parentheses, e.g. "(59)".
                    countdownText.setText(ResUtils.getString(R.string.text_game_auto_lose)+ "("+value+")");
                }

                @Override
                public void onError(Throwable t) {

                }

                @Override
                public void onComplete() {
                    dismissWithResult(true);
                }
            };
            // interval emits 0, 1, 2… one second apart; take(59) keeps ticks 0 to 58, and map
            // turns tick n into 59 − n, so the label reads 59 after 1 s and 1 after 59 s.
            // onComplete then auto-dismisses. Ticks are delivered on the main thread because
            // onNext writes to a TextView.
            Observable.interval(1L, TimeUnit.SECONDS)
                    .take(60L - 1)
                    .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(Long aLong) throws Exception {
                            return 60L - 1 - aLong;
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(countdownObserver);
        }

        // Back presses and outside taps cannot close it; only the buttons or the countdown can.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // views and data init
        attached = true;
        // attached and current are set before initViews, so from here on show() of any other
        // invite dialog does nothing.
        current = this;
        initViews();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Clearing the static fields here lets the next invite dialog show.
        current = null;
        // views and data recycle
        if (countdownObserver != null) {
            if (!countdownObserver.isDisposed()) {
                countdownObserver.dispose();
            }
        }
    }

    @Override
    public void show() {
        // An invite arriving while another is attached, or while matching is in progress, is
        // simply not shown.
        if (!attached && !MatchingDialog.isShowing) {
            super.show();
        }
    }

    // ------ Private methods ------

    private void openChat() {
        // Inside a GameActivity the chat opens through a local URL route; in any other
        // BaseActivity it opens as a fragment from the root; any other context opens nothing, but
        // the dialog still dismisses.
        if (this.context instanceof GameActivity) {
            // The screen name is Uri-encoded so characters such as & or = in it cannot break the
            // query string.
            CommonActivity.startWithUrl(context, "local://chat?t_uid=" + this.user.uid + "&title=" + Uri.encode(this.user.getScreenName()));
        } else if (this.context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) this.context;
            activity.startFromRoot(ChatFragment.newInstanceWithUserId(this.user.uid, this.user.getScreenName()));
        }
        dismissWithResult(true);
    }

    private void checkInviteState() {
        DokiApi.acceptGameInvite(gameId, this.user.uid, 0, new ApiCallback<GameAcceptInviteResult>() {
            @Override
            public boolean allowResponse() {
                return isShowing();
            }
        });
    }

    private void rejectInvite() {
        // Action 2 rejects the invite. Success and failure both dismiss with true; a failure first
        // toasts the server message for a StatusError, or a generic network error for anything
        // else.
        DokiApi.acceptGameInvite(gameId, this.user.uid, 2, new ApiCallback<GameAcceptInviteResult>() {
            @Override
            public boolean allowResponse() {
                return isShowing();
            }

            @Override
            public void onSuccess(GameAcceptInviteResult result) {
                // dismiss
                dismissWithResult(true);
            }

            @Override
            public void onFail(Throwable t) {
                if (t instanceof StatusError) {
                    ToastUtils2.ToastHelper.show(((StatusError) t).getMessage());
                } else {
                    ToastUtils2.ToastHelper.show(R.string.net_error);
                }
                // dismiss
                dismissWithResult(true);
            }
        });
    }

    private void acceptInvite() {
        // Accepting first checks the game state; only state 0 goes on to matching, and any other
        // state shows its error toast.
        GameResourceManager.checkGameState(gameId, state->{
            if (state == 0) {
                startMatch();
            } else {
                GameResourceManager.showErrorToast(state);
            }
        });
    }

    /**
     * Guards startMatch against repeated taps while the accept request is pending; both callbacks
     * reset it.
     */
    private boolean requesting = false;

    private void startMatch() {
        if (requesting) {
            return;
        }

        requesting = true;
        DokiApi.acceptGameInvite(gameId, this.user.uid, 1, new ApiCallback<GameAcceptInviteResult>() {
            @Override
            public void onSuccess(GameAcceptInviteResult result) {
                requesting = false;

                // Without a track id matching cannot start, so the dialog closes with a normal
                // result after a network-error toast.
                if (result == null || TextUtils.isEmpty(result.game_track_id)) {
                    ToastUtils2.ToastHelper.show(R.string.net_error);
                    // dismiss
                    dismissWithResult(true);
                    return;
                }
                // now start matching
                dismissWithResult(false);
                // The result posted just before (false) tells listeners that the invite went on to
                // matching rather than being closed. The MatchingDialog gets -1 as its third
                // argument, where the invite list passes 1 or 2, together with the inviter's uid
                // and the new track id.
                new MatchingDialog(context, gameId, -1, user.uid, result.game_track_id, null).show();
            }

            @Override
            public void onFail(Throwable t) {
                requesting = false;

                if (t instanceof StatusError) {
                    ToastUtils2.ToastHelper.show(((StatusError) t).getMessage());
                } else {
                    ToastUtils2.ToastHelper.show(R.string.net_error);
                }

                // dismiss
                dismissWithResult(true);
            }
        });
    }

    private void dismissWithResult(boolean withResult) {
        // Because attached is static, this returns whenever no invite dialog is attached, which
        // keeps a second call after dismissal from posting a duplicate event.
        if (!attached) {   // already dismiss.
            return;
        }
        // confirmed is true for close, chat, reject, timeout and errors, and false only when
        // matching starts.
        EventManager.postDefaultEvent(new InviteResultEvent(withResult));
        dismiss();
    }
}
