/*
 * Shows a two-player matching screen for a game: the current user is filled in at once, the
 * opponent is filled in when a match arrives, and the game opens one second later. Type 0 asks the
 * server for a random match over HTTP and animates three dots with no time limit. Any other type
 * waits for an invite answer, with a 60 second countdown driven by the same 250 ms ticker. A match
 * can come from the HTTP reply or from a sticky GameMatchEvent, and the shared matched flag lets
 * only the first one proceed. Registration and the request start on attach, and dismiss stops the
 * ticker, the request and, where needed, the server-side match.
 */
package net.fenberen.android.dokidoki.page.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.appcompat.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.ApiService;
import net.fenberen.android.dokidoki.api.bean.BaseHttpData;
import net.fenberen.android.dokidoki.api.http.callback.ApiCallback;
import net.fenberen.android.dokidoki.api.http.ApiClient;
import net.fenberen.android.dokidoki.api.http.ApiRequests;
import net.fenberen.android.dokidoki.api.json.JsonParser;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.widget.toast.ToastUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.MD5Utils;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GameMatchingDialog extends AppCompatDialog {

    private Context context;
    private String gameId;
    private String gameTrackId;
    /**
     * 0 means server matchmaking; any other value turns on the invite countdown, and -1 also keeps
     * dismiss from calling cancelMatch.
     */
    private int matchingType;
    private String targetUid;
    private MatchingListener listener;
    /**
     * Set by whichever match path wins first; it stops the other path and keeps dismiss from
     * cancelling a finished match.
     */
    private boolean matched;
    /**
     * Set when the invite answer reports status 2, so that dismiss skips cancelMatch.
     */
    private boolean inviteFailed = false;
    /**
     * Position 0..2 of the rotating dot pattern; it is advanced before use, so the first tick
     * shows pattern 1.
     */
    private int tickIndex;

    /**
     * Every call in this class passes true: from the close button, from the invite timeout and
     * from a failed invite. Entering a game does not call it.
     */
    public interface MatchingListener {
        public void onResult(boolean isSuccess);
    }

    /**
     * Registers before startMatching so that a sticky match or invite event posted earlier reaches
     * this dialog. Only type 0 sends the match request, with a fresh uuid as the request id.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventManager.registerDefaultEvent(this);
        startMatching();
        if (matchingType == 0) {
            Map<String, String> param = null;
            Request match = ApiRequests.buildRequest(
                    ApiRequests.buildUrl("/api/game/match/", param),
                    new ApiRequests.RequestParam("game_id", gameId),
                    new ApiRequests.RequestParam("id", MD5Utils.uuid()));
            // Kept so that dismiss can cancel the request; both callbacks clear it once the call
            // finishes.
            matchCall = ApiClient.getInstance().getHttpClient().newCall(match);
            matchCall.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    matchCall = null;
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    matchCall = null;
                    // A GameMatchEvent may already have matched, in which case this reply is
                    // ignored.
                    if (!matched) {
                        try {
                            String json = response.body().string();
                            JSONObject resultObj = new JSONObject(json);
                            // Only a zero code with a non-empty data object counts as a match.
                            // Anything else, including a parse error caught below, leaves the
                            // dialog waiting for an event or for dismissal.
                            if (resultObj.getInt("code") == 0 && resultObj.has("data") && resultObj.getJSONObject("data").length() > 0) {
                                String dataJson = resultObj.getString("data");
                                final GameMatchingResult result = JsonParser.getInstance().getGson().fromJson(dataJson, GameMatchingResult.class);
                                final String gameJson = buildGameJson(result, dataJson);
                                // This runs on the OkHttp callback thread, not the main thread,
                                // so showOpponent, which changes views, is posted to the main
                                // thread.
                                Framework.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showOpponent(result.oppo_user);
                                    }
                                });
                                matched = true;
                                // The one second delay keeps the opponent visible before the game
                                // opens; enterGame then dismisses this dialog.
                                Framework.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        enterGame(gameJson);
                                    }
                                }, 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow so a detached dialog gets no more
        // match or invite events.
        EventManager.unregisterDefaultEvent(this);
    }

    /**
     * Ticker observer created once per dialog. startMatching subscribes it, and both dismiss and
     * showOpponent dispose it, which also freezes the dot animation.
     */
    private io.reactivex.observers.DisposableObserver subscription = new io.reactivex.observers.DisposableObserver() {

        @Override
        protected void onStart() {
            super.onStart();
        }

        @Override
        public void onNext(Object t) {
            onTick((Long) t);
        }

        @Override
        public void onError(Throwable e) {
        }

        // Reached only in invite mode, where the range ends after 240 ticks (240 × 250 ms = 60 s);
        // that end is treated as a timeout.
        @Override
        public void onComplete() {
            if (matchingType != 0) {
                countDown.setText("0");
            }
            ToastUtils.show(R.string.Game_InviteTimeOut);
            dismiss();
            if (listener != null) {
                listener.onResult(true);
            }
        }

        public void onTick(Long l) {
            if (matchingType != 0) {
                // Every fourth tick is a whole second: l=0 shows 60, l=4 gives 1000 ms and shows
                // 59, l=236 shows 1, and onComplete shows 0.
                long interval = l * 250;
                if (interval % 1000 == 0) {
                    // seconds left of the 60 second invite countdown
                    countDown.setText((60 - interval / 1000) + "");
                }
            }

            // Cycles 1, 2, 0, 1 and so on; each step moves the dot_1 shape one view to the right,
            // wrapping from the third dot back to the first.
            tickIndex++;
            if (tickIndex >= 3) {
                tickIndex = 0;
            }
            timber.log.Timber.d("time %d tick %d", l, tickIndex);
            switch (tickIndex) {
                case 0:
                    dot1.setBackgroundResource(R.drawable.shape_game_matching_dot_1);
                    dot2.setBackgroundResource(R.drawable.shape_game_matching_dot_2);
                    dot3.setBackgroundResource(R.drawable.shape_game_matching_dot_3);
                    break;
                case 1:
                    dot1.setBackgroundResource(R.drawable.shape_game_matching_dot_3);
                    dot2.setBackgroundResource(R.drawable.shape_game_matching_dot_1);
                    dot3.setBackgroundResource(R.drawable.shape_game_matching_dot_2);
                    break;
                case 2:
                    dot1.setBackgroundResource(R.drawable.shape_game_matching_dot_2);
                    dot2.setBackgroundResource(R.drawable.shape_game_matching_dot_3);
                    dot3.setBackgroundResource(R.drawable.shape_game_matching_dot_1);
                    break;
            }
        }
    };

    /**
     * Builds the views at once, so bindViews and bindListeners run before show. Defaults to server
     * matching with empty target and track ids, so both id checks compare against empty strings.
     */
    public GameMatchingDialog(Context context, String gameId) {
        super(context);
        this.context = context;
        this.gameId = gameId;
        this.matchingType = 0;
        this.targetUid = "";
        this.gameTrackId = "";
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(getLayoutInflater().inflate(getLayoutId(), null, false), params);
        bindViews();
        bindListeners();
        setCanceledOnTouchOutside(false);
    }

    /**
     * Chains to the first constructor, then overrides the mode fields; they are read only later,
     * on attach, on a match and on dismiss.
     */
    public GameMatchingDialog(Context context, String gameId, int type, String uid, String trackId, MatchingListener listener) {
        this(context, gameId);
        this.matchingType = type;
        this.targetUid = uid;
        this.listener = listener;
        this.gameTrackId = trackId;
    }

    protected int getLayoutId() {
        return R.layout.dialog_game_matching;
    }

    private ImageView closeButton;
    private SimpleDraweeView avatar1p;
    private SimpleDraweeView avatar2p;
    private TextView name1p;
    private TextView name2p;
    private TextView gender1p;
    private TextView gender2p;
    private View dot1;
    private View dot2;
    private View dot3;
    private View dotContainer;
    private TextView countDown;
    private TextView title;
    private View name2pFake;
    private View gender2pFake;

    protected void bindViews() {
        closeButton = findViewById(R.id.game_matching_close);
        avatar1p = findViewById(R.id.game_matching_1p_avatar);
        avatar2p = findViewById(R.id.game_matching_2p_avatar);
        name1p = findViewById(R.id.game_matching_1p_name);
        name2p = findViewById(R.id.game_matching_2p_name);
        gender1p = findViewById(R.id.game_matching_1p_gender);
        gender2p = findViewById(R.id.game_matching_2p_gender);
        dot1 = findViewById(R.id.game_matching_dot_1);
        dot2 = findViewById(R.id.game_matching_dot_2);
        dot3 = findViewById(R.id.game_matching_dot_3);
        dotContainer = findViewById(R.id.game_matching_dot_container);
        countDown = findViewById(R.id.game_matching_count_down);
        title = findViewById(R.id.game_matching_title);
        name2pFake = findViewById(R.id.game_matching_2p_name_fake);
        gender2pFake = findViewById(R.id.game_matching_2p_gender_fake);
    }

    /**
     * Closing counts as a finished attempt for the listener; dismiss itself decides whether to
     * cancel matching on the server.
     */
    protected void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onResult(true);
                }
            }

        });
    }

    /**
     * Self info is filled only when logged in. Both schedulers are the main thread, so onTick and
     * onComplete can change views.
     */
    protected void startMatching() {
        if (AccountManager.getInstance().isLogin()) {
            User self = AccountManager.getInstance().getCurrentUser();
            ImageManager.loadImageToView(self.avatarUrl, avatar1p, DisplayUtils.dpToPx(70.0F), DisplayUtils.dpToPx(70.0F));
            name1p.setText(self.getScreenName());
            setGenderText(gender1p, self.gender);
        }
        if (matchingType != 0) {
            countDown.setVisibility(View.VISIBLE);
            title.setText(R.string.Game_Waiting);
        } else {
            title.setText(R.string.Game_Matching);
        }
        // Long.MAX_VALUE keeps server matching ticking until it is dismissed or matched. 240 ticks
        // at 250 ms give the 60 s invite limit.
        long count = Long.MAX_VALUE;
        if (matchingType != 0) {
            count = 240;
        }
        Observable.intervalRange(0, count, 0, 250, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscription);
    }

    private okhttp3.Call matchCall;

    /**
     * Static, so it is shared by all instances: while one dialog is shown, show on another does
     * nothing until dismiss clears it.
     */
    public static boolean showing = false;

    @Override
    public void dismiss() {
        super.dismiss();
        // The server is told to stop looking only when no match happened, the type is not -1 and
        // the invite did not already fail; its answer is ignored.
        if (!matched && matchingType != -1 && !inviteFailed) {
            ApiService.cancelMatch(gameId, matchingType, targetUid, new ApiCallback<BaseHttpData>() {
                @Override
                public void onSuccess(Request request, Response response, BaseHttpData data) {

                }

                @Override
                public void onFailure(Request request, Exception exception) {

                }
            });
        }
        // Stops the ticker so that onComplete cannot fire a timeout toast after the dialog has
        // closed.
        if (!subscription.isDisposed()) {
            subscription.dispose();
        }
        if (matchCall != null) {
            matchCall.cancel();
        }
        showing = false;
    }

    @Override
    public void show() {
        if (!showing) {
            super.show();
            showing = true;
        }
    }

    /**
     * Sticky, so an event posted before registration arrives on register. It is accepted only when
     * both game id and track id equal this dialog's and no match has happened yet.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void onGameMatchEvent(GameMatchEvent event) {
        timber.log.Timber.d("game matching event");
        if (event == null || !event.isValid()) {
            return;
        }
        // Removed only once it is valid, so it is not delivered again; an invalid event stays
        // sticky.
        EventManager.removeDefaultStickyEvent(event);

        if (!TextUtils.isEmpty(event.resultJson)) {
            GameMatchingResult result = JsonParser.getInstance().getGson().fromJson(event.resultJson, GameMatchingResult.class);
            if (result != null) {
                if (TextUtils.equals(gameId, result.game_id) && TextUtils.equals(gameTrackId, result.game_track_id) && !matched) {
                    matched = true;
                    showOpponent(result.oppo_user);
                    final String gameJson = buildGameJson(result, event.resultJson);
                    Framework.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enterGame(gameJson);
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Status 2 for this track id ends the dialog with the server message or a default toast.
     * Status 1 only changes the title and keeps waiting for a match event, and other statuses are
     * ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onInviteResultEvent(GameInviteResultEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }
        EventManager.removeDefaultStickyEvent(event);
        if (TextUtils.equals(gameTrackId, event.gameTrackId)) {
            if (event.status == 2) {
                if (!TextUtils.isEmpty(event.message)) {
                    ToastUtils.show(event.message);
                } else {
                    ToastUtils.show(R.string.Game_InviteFailChatToast);
                }
                // Set before dismiss so that it skips cancelMatch.
                inviteFailed = true;
                dismiss();
                if (listener != null) {
                    listener.onResult(true);
                }
            } else if (event.status == 1) {
                title.setText(R.string.Game_Match_Success);
            }
        }
    }

    /**
     * A null user leaves the dialog unchanged. Otherwise it stops the ticker, hides the dots and
     * replaces the placeholder name and gender views with the real ones.
     */
    private void showOpponent(User user) {
        if (user == null) {
            return;
        }
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        dotContainer.setVisibility(View.GONE);
        ImageManager.loadImageToView(user.avatarUrl, avatar2p, DisplayUtils.dpToPx(70.0F), DisplayUtils.dpToPx(70.0F));
        name2p.setText(user.getScreenName());
        name2pFake.setVisibility(View.GONE);
        setGenderText(gender2p, user.gender);
        gender2pFake.setVisibility(View.GONE);
    }

    /**
     * Codes 1 and 2 get their fixed labels; any other code clears the text.
     */
    private void setGenderText(TextView v, int gender) {
        if (v != null) {
            if (gender == 1) {
                v.setText("男の子");
            } else if (gender == 2) {
                v.setText("女の子");
            } else {
                v.setText("");
            }
        }
    }

    /**
     * matched is already true on both match paths, so the dismiss here skips cancelMatch.
     */
    private void enterGame(String gameJson) {
        GameActivity.start(context, gameId, gameJson);
        dismiss();
    }

    /**
     * Starts from the full server JSON and sets token, match_id and game_id from the parsed
     * result. It then replaces oppo_user with a flat object holding name, gender and the first
     * avatar url. Any failure, such as a null opponent or an empty url list, returns an empty
     * string instead of throwing.
     */
    private String buildGameJson(GameMatchingResult result, String originJson) {
        String json = "";
        try {
            JSONObject object = new JSONObject(originJson);
            object.put("token", result.token);
            object.put("match_id", result.match_id);
            object.put("game_id", result.game_id);
            JSONObject opponObj = new JSONObject();
            opponObj.put("name", result.oppo_user.getScreenName());
            opponObj.put("gender", result.oppo_user.gender);
            opponObj.put("avatar_url", result.oppo_user.avatarUrl.urls.get(0));
            object.put("oppo_user", opponObj);
            json = object.toString();
        } catch (Exception e) {

        }
        return json;
    }
}
