/*
 * Full-screen dialog shown while the player waits for an opponent in one game, either by random
 * matching (matchType 0) or by waiting on an invited friend. When attached it registers for
 * events, starts a 250 ms timer that rotates three coloured lights and, for invites, counts down
 * from 60, and for random matching asks the server to start a match. A match arrives either from
 * that request or from a sticky GameMatchEvent; the shared matched flag lets only the first
 * through, which shows the opponent and a second later opens GameActivity with the enriched result
 * JSON. Dismissing stops the timer and, unless a match or invite failure happened, asks the server
 * to cancel.
 */
package net.fenberen.android.dokidoki.page.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.observers.DisposableObserver;

import okhttp3.Call;

import java.util.concurrent.TimeUnit;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MatchingDialog extends androidx.appcompat.app.AppCompatDialog {

    private String gameId;
    private TextView statusText;
    private View lightOne;
    private View lightTwo;
    private View lightThree;
    private SimpleDraweeView avatarView;
    private TextView myGenderView;
    private ImageView closeButton;
    private View oppoInfoLayout;
    private SimpleDraweeView oppoAvatar;
    private TextView myNameView;
    private TextView oppoNameView;
    private TextView oppoGenderView;
    private View oppoDivider;
    private View oppoBadge;
    private TextView countdownView;

    /**
     * Set by whichever match source wins first; it also stops dismiss from cancelling a match that
     * has already been made.
     */
    private boolean matched;

    /**
     * Position 0 to 2 in the three-light colour rotation, advanced on every timer tick.
     */
    private int tickIndex;
    private Context context;

    //匹配的类型 0-随机 1-邀请
    private int matchType;
    /**
     * Passed only to cancelGameMatch; the random-match constructor sets it to "".
     */
    private String matchId;


    /**
     * Set when the invite is reported as failed, so dismiss does not also send a cancel request.
     */
    private boolean inviteFailed = false;


    public interface DismissListener {
        void onDismiss(boolean dismiss);
    }

    private DismissListener dismissListener;
    private String gameTrackId;

    /**
     * Defaults to a random match with empty match and track ids; the invite constructor overwrites
     * these after this one runs.
     */
    public MatchingDialog(Context context, String gameId) {
        super(context);
        this.context = context;
        this.gameId = gameId;
        this.matchType = 0;
        this.matchId = "";
        this.gameTrackId = "";

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT plus the transparent window background lets the layout cover the whole
        // screen.
        setContentView(getLayoutInflater().inflate(createContentView(), null, false), params);

        bindViews();
        bindListener();
        setCanceledOnTouchOutside(false);

    }

    /**
     * matchType, matchId, gameTrackId and the listener are set after views and listeners are
     * bound; gameTrackId must equal the track id of the incoming match or invite events, or those
     * events are ignored.
     */
    public MatchingDialog(Context context, String gameId, int matchType, String matchId, String gameTrackId, DismissListener listener) {
        this(context, gameId);
        this.matchType = matchType;
        this.matchId = matchId;
        this.dismissListener = listener;
        this.gameTrackId = gameTrackId;
    }

    protected int createContentView() {
        return R.layout.game_dialog_matching;
    }

    /**
     * A manual close reports true to the listener just like timeout and invite failure.
     */
    protected void bindListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss(true);
                }
            }
        });
    }

    protected void bindViews() {
        closeButton = (ImageView) findViewById(R.id.close_button);
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar_my);
        oppoAvatar = (SimpleDraweeView) findViewById(R.id.avatar_oppo);
        myNameView = (TextView) findViewById(R.id.name_my);
        oppoNameView = (TextView) findViewById(R.id.name_oppo);
        myGenderView = (TextView) findViewById(R.id.my_gender);
        oppoGenderView = (TextView) findViewById(R.id.oppo_gender);
        lightOne = findViewById(R.id.light_one);
        lightTwo = findViewById(R.id.light_two);
        lightThree = findViewById(R.id.light_three);
        oppoInfoLayout = findViewById(R.id.oppo_info_layout);
        countdownView = (TextView) findViewById(R.id.countdown);
        statusText = (TextView) findViewById(R.id.status_text);
        oppoDivider = findViewById(R.id.oppo_divider);
        oppoBadge = findViewById(R.id.oppo_badge);
    }


    /**
     * Runs for every close path: close button, timeout, invite failure and startGame.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        // The cancel request is skipped once matched, after an invite failure, or when matchType
        // is -1; its callback has no overrides.
        if (!matched && matchType != -1 && !inviteFailed) {
            //取消随机匹配
            DokiApi.cancelGameMatch(gameId, matchType, matchId, new ApiCallback<Object>() {
            });
        }
        // Stops the light and countdown timer so it cannot fire its timeout on a closed dialog.
        if (!timerSubscriber.isDisposed()) {
            timerSubscriber.dispose();
        }

        if (downloadTask != null) {
            downloadTask.cancel();
        }
        // Clears the class-wide flag so a later dialog can be shown again.
        isShowing = false;
    }

    /**
     * Shared by all instances, so while one matching dialog is open show() on any other does
     * nothing; it is separate from Dialog.isShowing(), which allowResponse uses.
     */
    public static boolean isShowing = false;

    @Override
    public void show() {
        if (isShowing) {
            return;
        }
        super.show();
        isShowing = true;
    }

    /**
     * Called from onAttachedToWindow; fills the current user's avatar, name and gender when logged
     * in and starts the tick timer.
     */
    protected void initViews() {
        if (AccountManager.getInstance().isLogin()) {
            User user = AccountManager.getInstance().getCurrentUser();
            ImageManager.loadImageToView(user.avatarUrl, avatarView, DisplayUtils.dpToPx(70.0F), DisplayUtils.dpToPx(70.0F));
            myNameView.setText(user.getScreenName());
            setGenderText(myGenderView, user.gender);
        }

        if (matchType != 0) {
            countdownView.setVisibility(View.VISIBLE);
            statusText.setText(R.string.GameWaittingFriend);
        } else {
            statusText.setText(R.string.GameMatching);
        }
        // Invites stop after 240 ticks of 250 ms, i.e. 60 s, and then time out; random matching
        // uses Long.MAX_VALUE ticks, which in practice does not run out.
        long lastTime = matchType != 0 ? 240L : Long.MAX_VALUE;
        io.reactivex.Observable.intervalRange(0L, lastTime, 0L, 250L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(timerSubscriber);
    }

    /**
     * Stopping the timer here ends both the light rotation and a pending timeout once an opponent
     * is known.
     */
    private void showOppoUser(User oppo_user) {
        if (oppo_user == null) {
            return;
        }
        if (timerSubscriber != null && !timerSubscriber.isDisposed()) {
            timerSubscriber.dispose();
        }
        oppoInfoLayout.setVisibility(View.GONE);
        ImageManager.loadImageToView(oppo_user.avatarUrl, oppoAvatar, DisplayUtils.dpToPx(70.0F), DisplayUtils.dpToPx(70.0F));
        oppoNameView.setText(oppo_user.getScreenName());
        oppoDivider.setVisibility(View.GONE);
        setGenderText(oppoGenderView, oppo_user.gender);
        oppoBadge.setVisibility(View.GONE);
    }

    /**
     * Codes 1 and 2 map to the two labels; any other value clears the text.
     */
    private void setGenderText(TextView genderView, int gender) {
        if (genderView == null) {
            return;
        }
        switch (gender) {
            case 1:
                genderView.setText("男の子");
                break;
            case 2:
                genderView.setText("女の子");
                break;
            default:
                genderView.setText("");
                break;
        }
    }

    /**
     * Created with the dialog, so dismiss can always dispose it; its onComplete is the matching
     * timeout.
     */
    private DisposableObserver timerSubscriber = new DisposableObserver<Long>() {

        @Override
        protected void onStart() {
            super.onStart();
        }

        // Reached only when all intervalRange ticks have been emitted, which for invites means the
        // 60 s countdown ran out.
        @Override
        public void onComplete() {
            if (matchType != 0) {
                countdownView.setText("0");
            }
            ToastHelper.showToast(R.string.GameMatchingTimeout);
            MatchingDialog.this.dismiss();
            if (dismissListener != null) {
                dismissListener.onDismiss(true);
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Long aLong) {
            // The countdown updates once per second: tick 4 gives time 1000 and shows 59, tick 236
            // gives 59000 and shows 1.
            if (matchType != 0) {
                long time = aLong * 250l;
                if (time % 1000 == 0) {
                    countdownView.setText((60 - time / 1000) + "");
                }
            }
            // The first tick moves tickIndex to 1, so the rotation starts with the blue-green-red
            // pattern and then cycles 2, 0, 1.
            tickIndex++;
            if (tickIndex >= 3) {
                tickIndex = 0;
            }
            timber.log.Timber.d("time %d tick %d", aLong, tickIndex);
            switch (tickIndex) {
                case 0:
                    lightOne.setBackgroundResource(net.fenberen.android.lib_core.R.drawable.game_light_green);
                    lightTwo.setBackgroundResource(net.fenberen.android.lib_core.R.drawable.game_light_red);
                    lightThree.setBackgroundResource(net.fenberen.android.lib_core.R.drawable.game_light_blue);
                    break;
                case 1:
                    lightOne.setBackgroundResource(net.fenberen.android.lib_core.R.drawable.game_light_blue);
                    lightTwo.setBackgroundResource(net.fenberen.android.lib_core.R.drawable.game_light_green);
                    lightThree.setBackgroundResource(net.fenberen.android.lib_core.R.drawable.game_light_red);
                    break;
                case 2:
                    lightOne.setBackgroundResource(net.fenberen.android.lib_core.R.drawable.game_light_red);
                    lightTwo.setBackgroundResource(net.fenberen.android.lib_core.R.drawable.game_light_blue);
                    lightThree.setBackgroundResource(net.fenberen.android.lib_core.R.drawable.game_light_green);
                    break;
            }

        }
    };

    private Call downloadTask;

    /**
     * Registration happens here and is undone in onDetachedFromWindow, so sticky events are
     * delivered only while the dialog is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //注册随机匹配事件
        EventManager.registerDefaultEvent(this);

        initViews();
        //邀请的情况直接监听服务器通知即可
        if (matchType != 0) {
            return;
        }
        //获取匹配的玩家信息
        DokiApi.startGameMatch(gameId, new ApiCallback<GameMatchingResult>() {
            @Override
            public void onSuccess(final GameMatchingResult result) {
                // The sticky event may have matched first; a second result is ignored.
                if (matched) {
                    return;
                }
                String json = JacksonUtils.writeValueAsString(result);
                final String jsonResult = buildMatchJson(result, json);
                showOppoUser(result.oppo_user);
                matched = true;
                // The one-second delay keeps the opponent visible before the game opens.
                Framework.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startGame(jsonResult);
                    }
                }, 1000);
            }

            // Responses that arrive after the dialog has closed are dropped.
            @Override
            public boolean allowResponse() {
                return MatchingDialog.this.isShowing();
            }

        });
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.unregisterDefaultEvent(this);
    }

    /**
     * Sticky, so a result posted just before registration is still delivered; it is accepted only
     * when game_id and game_track_id both match this dialog.
     */
    @Subscribe(sticky = true)
    public void onGameMatchEvent(GameMatchEvent event) {
        timber.log.Timber.d("game matching event");
        if (event == null || !event.isValid()) {
            return;
        }

        // Removed before any filtering, so an event for another game or track is consumed and not
        // redelivered.
        EventManager.removeDefaultStickyEvent(event);
        if (TextUtils.isEmpty(event.resultJson)) {
            return;
        }
        GameMatchingResult result = JacksonUtils.readValue(event.resultJson, GameMatchingResult.class);
        //结果为空或者为其他游戏的匹配结果，直接返回
        if (result == null) {
            return;
        }
        if (!TextUtils.equals(gameId, result.game_id)) {
            return;
        }
        if (!TextUtils.equals(gameTrackId, result.game_track_id)) {
            return;
        }
        // The startGameMatch callback may already have won; matched is checked and set before
        // anything is scheduled.
        if (matched) {
            return;
        }
        matched = true;
        showOppoUser(result.oppo_user);
        final String jsonResult = buildMatchJson(result, event.resultJson);
        Framework.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startGame(jsonResult);
            }
        }, 1000);
    }

    /**
     * Status 2 ends the wait with a toast and closes the dialog; status 1 only changes the status
     * text; any other status is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInviteResultEvent(GameInviteResultEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }
        EventManager.removeDefaultStickyEvent(event);
        if (!TextUtils.equals(gameTrackId, event.gameTrackId)) {
            return;
        }
        //失败
        if (event.status == 2) {
            if (!TextUtils.isEmpty(event.message)) {
                ToastHelper.showToast(event.message);
            } else {
                ToastHelper.showToast(R.string.GameInviteFail);
            }
            // Must be set before dismiss() so the cancel request is not sent for an invite that
            // already failed.
            inviteFailed = true;

            dismiss();
            if (dismissListener != null) {
                dismissListener.onDismiss(true);
            }
        } else if (event.status == 1) {
            // The wait and countdown continue; only the wording changes.
            statusText.setText(R.string.GameUserIsNotDisturb);
        }
    }

    /**
     * matched is already true here, so the dismiss that follows does not cancel the match.
     */
    private void startGame(String jsonResult) {
        GameActivity.start(context, gameId, jsonResult);
        dismiss();
    }

    /**
     * Adds the token, ids and a small opponent object to the result JSON; an opponent with no avatar
     * URLs gets an empty avatar_url. Any failure returns "" and the game still starts.
     */
    private String buildMatchJson(GameMatchingResult result, String json) {
        String resultJson;
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("token", result.token);
            jsonObject.put("match_id", result.match_id);
            jsonObject.put("game_id", result.game_id);

            JSONObject userJson = new JSONObject();
            // A null oppo_user throws here and is caught below, so buildMatchJson returns "".
            userJson.put("name", result.oppo_user.getScreenName());
            userJson.put("gender", result.oppo_user.gender);
            userJson.put("avatar_url", User.isAvatarValid(result.oppo_user) ? result.oppo_user.avatarUrl.urls.get(0) : "");
            jsonObject.put("oppo_user", userJson);
            resultJson = jsonObject.toString();
        } catch (Exception e) {
            resultJson = "";
        }
        return resultJson;
    }
}
