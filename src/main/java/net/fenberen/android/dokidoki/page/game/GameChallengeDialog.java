/*
 * Shows an incoming online game challenge with the challenger's avatar and name, plus accept,
 * refuse, go-to-chat and close actions. On attach it marks itself as the current dialog in static
 * fields, sends an action 0 request, and starts a 59-second countdown on the accept button that
 * closes the dialog as rejected when it runs out. Accept first checks the game state, then sends
 * action 1 and, on a track id, opens a GameMatchingDialog. Refuse sends action 2. Every exit goes
 * through dismissWithResult, which posts a GameChallengeEvent while the dialog is still marked as
 * showing. Detaching clears the static fields and stops the countdown.
 */
package net.fenberen.android.dokidoki.page.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import androidx.appcompat.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.ApiClient;
import net.fenberen.android.dokidoki.api.bean.BaseHttpData;
import net.fenberen.android.dokidoki.api.http.callback.ApiCallback;
import net.fenberen.android.dokidoki.api.exception.DokiApiException;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.page.child.message.MessageFragment;
import net.fenberen.android.dokidoki.widget.toast.ToastUtils;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 在线对战应战弹窗.
 * <p>
 */

public class GameChallengeDialog extends AppCompatDialog {

    private Context context;

    /**
     * Shared across all instances, so at most one challenge dialog passes the check in show(); it
     * is set on attach and cleared on detach.
     */
    public static boolean isShowing = false;

    public static GameChallengeDialog currentDialog = null;

    // View
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView textView;
    private TextView acceptView;
    private TextView messageView;
    private ImageView closeView;
    private TextView refuseView;

    /**
     * Kept so onDetachedFromWindow can dispose it; otherwise ticks would keep updating the views
     * after the dialog is gone.
     */
    private io.reactivex.observers.DisposableObserver<Long> countdownObserver;

    // Data
    private User challenger;
    private String gameId;
    /**
     * Set while the accept request is in flight, so repeated taps on accept send only one request;
     * both callbacks reset it.
     */
    private boolean accepting = false;

    public GameChallengeDialog(Context context, User challenger, String gameId) {
        this(context);
        this.challenger = challenger;
        this.gameId = gameId;
    }

    /**
     * The layout is inflated and the listeners are bound here, so the view fields exist before any
     * attach; the context is kept to open the matching dialog or the chat later.
     */
    public GameChallengeDialog(Context context) {
        super(context);
        this.context = context;

        // 透明背景
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(getLayoutId());
        bindViews();
        bindListeners();
    }

    /**
     * Content is filled on each attach rather than in the constructor, so the countdown starts
     * only when the dialog is actually on screen.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isShowing = true;
        currentDialog = this;
        initContent();
    }

    protected int getLayoutId() {
        return R.layout.dialog_game_challenge;
    }

    protected void bindViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.game_challenge_avatar);
        nameView = (TextView) findViewById(R.id.game_challenge_name);
        textView = (TextView) findViewById(R.id.game_challenge_text);
        acceptView = (TextView) findViewById(R.id.game_challenge_accept);
        messageView = (TextView) findViewById(R.id.game_challenge_go_to_message);
        closeView = (ImageView) findViewById(R.id.game_challenge_close);
        refuseView = (TextView) findViewById(R.id.game_challenge_refuse);
    }

    protected void bindListeners() {
        closeView.setOnClickListener(clickListener);
        acceptView.setOnClickListener(clickListener);
        messageView.setOnClickListener(clickListener);
        refuseView.setOnClickListener(clickListener);
    }

    /**
     * With a null challenger nothing is loaded and no countdown runs, but the dialog is still made
     * non-cancelable below.
     */
    protected void initContent() {
        if (challenger != null) {
            requestStatus();
            ImageManager
                    .loadImageToView(challenger.avatarUrl, avatarView,
                            DisplayUtils.dpToPx(60), DisplayUtils.dpToPx(60));
            nameView.setText(challenger.getScreenName());
            textView.setText(R.string.Game_SomeoneIssueChallenge);

            // 倒计时
            countdownObserver = new io.reactivex.observers.DisposableObserver<Long>() {

                @Override
                public void onNext(Long aLong) {
                    updateCountdown(aLong);
                }

                public void updateCountdown(Long aLong) {
                    acceptView.setText(ResUtils.getString(
                            R.string.Game_Accept) + "(" + aLong + ")");
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                    dismissWithResult(true);
                }
            };
            // interval emits 0, 1, 2 and so on each second; take(59) stops after 0..58, and the
            // map turns these into 59..1. The button reads "(59)" after one second and "(1)" at 59
            // seconds, then onComplete dismisses the dialog as rejected.
            Observable
                    .interval(1, TimeUnit.SECONDS)
                    .take(59)
                    .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(Long aLong) throws Exception {
                            return 59 - aLong;
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(countdownObserver);
        }
        // Back and outside taps are disabled, so the dialog closes only through its buttons, an
        // API callback or the countdown.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Sends action code 0 with the challenger's uid; both callbacks ignore the result.
     */
    private void requestStatus() {
        ApiClient.sendGameChallengeAction(gameId, challenger.uid, 0,
                new ApiCallback<BaseHttpData>() {
                    @Override
                    public void onSuccess(Request call, Response response,
                            BaseHttpData baseHttpData) {

                    }

                    @Override
                    public void onFailure(
                            Request
                            call, Exception e) {

                    }
                });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.game_challenge_accept:
                    acceptChallenge();
                    break;
                case R.id.game_challenge_refuse:
                    refuseChallenge();
                    break;
                case R.id.game_challenge_go_to_message:
                    openChat();
                    break;
                case R.id.game_challenge_close:
                    dismissWithResult(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only code 0 from the game state check goes on to the server accept; any other code shows
     * that code's error toast and leaves the dialog open.
     */
    private void acceptChallenge() {
        GameResourceManager.checkGameState(gameId, new GameResourceManager.ResultCallback() {
            @Override
            public void onResult(int code) {
                if (code == 0) {
                    confirmAccept();
                } else {
                    GameResourceManager.showErrorToast(code);
                }
            }
        });
    }

    private void confirmAccept() {
        if (!accepting) {
            accepting = true;
            ApiClient
                    .sendGameChallengeAction(gameId, challenger.uid,
                            1, new ApiCallback<GameAcceptInviteResult>() {
                                @Override
                                public void onSuccess(Request call, Response response,
                                        GameAcceptInviteResult data) {
                                    accepting = false;
                                    // A reply without game_track_id cannot start matching, so it
                                    // is handled like a network error and the dialog closes as
                                    // rejected.
                                    if (data == null || TextUtils.isEmpty(data.game_track_id)) {
                                        ToastUtils.show(R.string.Common_Network_Error);
                                        dismissWithResult(true);
                                    } else {
                                        // The event is posted with rejected false before the
                                        // matching dialog is shown; show() in this class also
                                        // refuses while GameMatchingDialog.showing is true.
                                        dismissWithResult(false);
                                        new GameMatchingDialog(context, gameId, -1, challenger.uid,
                                                data.game_track_id, null).show();
                                    }

                                }

                                @Override
                                public void onFailure(
                                        Request
                                        call, Exception e) {
                                    accepting = false;
                                    if (e instanceof DokiApiException) {
                                        ToastUtils.show(((DokiApiException) e).getErrorMsg());
                                    } else {
                                        ToastUtils.show(R.string.Common_Network_Error);
                                    }
                                    dismissWithResult(true);
                                }
                            });
        }
    }

    private void openChat() {
        // The GameActivity check comes first, so if the context matched both types it would take
        // the URL route; the screen name is URI-encoded because it goes into a query parameter.
        // Any other context opens nothing, but the dialog still closes.
        if (context instanceof GameActivity) {
            CommonActivity.startWithUrl(context,
                    "local://chat?t_uid=" + challenger.uid + "&title=" + Uri.encode(challenger.getScreenName()));
        } else if (context instanceof BaseActivity) {
            ((BaseActivity) context).startFromRoot(
                    MessageFragment.newInstanceWithTitle(challenger.uid, challenger.getScreenName()));
        }
        dismissWithResult(true);
    }

    /**
     * The static isShowing guard means that callbacks arriving after the dialog has detached, such
     * as a late network reply, post no event and call no dismiss.
     */
    private void dismissWithResult(boolean rejected) {
        if (isShowing) {
            EventManager.postDefaultEvent(new GameChallengeEvent(rejected));
            dismiss();
        }
    }

    /**
     * The dialog closes as rejected whether the refuse request succeeds or fails; failure only
     * adds a toast with the server message or a generic network error.
     */
    private void refuseChallenge() {
        ApiClient
                .sendGameChallengeAction(gameId, challenger.uid, 2,
                        new ApiCallback<BaseHttpData>() {
                            @Override
                            public void onSuccess(Request call, Response response,
                                    BaseHttpData baseHttpData) {
                                dismissWithResult(true);
                            }

                            @Override
                            public void onFailure(
                                    Request
                                    call, Exception e) {
                                if (e instanceof DokiApiException) {
                                    ToastUtils.show(((DokiApiException) e).getErrorMsg());
                                } else {
                                    ToastUtils.show(R.string.Common_Network_Error);
                                }
                                dismissWithResult(true);
                            }
                        });
    }

    @Override
    public void show() {
        // Showing is skipped while another challenge dialog is marked as showing or a
        // GameMatchingDialog is open, so a second challenge is dropped rather than stacked.
        if (!isShowing && !GameMatchingDialog.showing) {
            super.show();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isShowing = false;
        currentDialog = null;
        // Disposing here also stops onComplete from firing dismissWithResult after the dialog has
        // left the window.
        if (countdownObserver != null && !countdownObserver.isDisposed()) {
            countdownObserver.dispose();
        }
    }
}
