/*
 * Runs a bottom-sheet dialog for starting a PK from a live show, either as a random match or as an
 * invite sent to someone on a friend list, and holds the switch for accepting invites. The dialog
 * moves between three views: a default view with both choices, the friend list, and a waiting view
 * with a wave animation and an exit button. The constructor starts two requests at once, the
 * invite list and the invite switch. Each start or invite request first creates a client-side id
 * and stores it in matchId, and the flag matching records whether the wait is for an invite (true)
 * or a random match (false). The exit button and dismissal are routed by that flag, and the host
 * hears about each outcome through its listeners.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.service.FamilyApi;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.bean.FollowList;
import net.fenberen.android.dokidoki.bean.InviteFriendBean;
import net.fenberen.android.dokidoki.bean.InviteSwitchBean;
import net.fenberen.android.dokidoki.bean.PKMatchInfo;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.InviteFriendsItem;
import net.fenberen.android.dokidoki.item.builder.AnchorItemBuilder;
import net.fenberen.android.dokidoki.userprofile.optimize.my.MyProfileFragment;
import net.fenberen.android.dokidoki.userprofile.optimize.other.OtherProfileFragment;
import net.fenberen.android.dokidoki.widget.WaveView2;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseBottomSheetDialog;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.util.MD5Utils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;
import net.fenberen.android.lib_core.widget.ProRecyclerView;

import logging.log.Logger2;

public class PKDialog extends BaseBottomSheetDialog {

    /**
     * Host callbacks. This dialog calls onMatchStartedWithId after a random-match request
     * succeeds, onInviteSent after an invite succeeds, and onMatchStopped after a stop or cancel
     * succeeds.
     */
    public interface PKMatchListener {

        void onMatchStarted();

        void onMatchStartedWithId(String setId);

        void onMatchStopped();

        void onInviteSent(String matchId);
    }

    /**
     * Called on dismissal only when the waiting view is not showing.
     */
    public interface DismissListener {

        void onDismissed();
    }

    /**
     * Called on dismissal while the waiting view is showing: onExitInvite when matching is true,
     * otherwise onExitMatch.
     */
    public interface PKCancelListener {

        void onExitMatch();

        void onExitInvite();
    }

    private PKMatchListener matchListener;
    private DismissListener dismissListener;
    private TextView tvTitle;
    private PKCancelListener cancelListener;
    private ImageView ivRule;
    private ImageView ivBack2;
    private View rlMatch;
    private View rlFriends;
    private View llMatching;
    private View llExitMatch;
    private TextView tvExitMatch;
    private WaveView2 waveView;
    private ProRecyclerView rvFriends;
    private ImageView ivAcceptInvite;
    private TextView tvAcceptInvite;
    private View llInvite;
    /**
     * Live show id sent with the invite-list, start, stop and invite requests, but not with the
     * cancel or switch requests.
     */
    private final String showId;
    private BaseRecyclerAdapter<InviteFriendsItem> friendAdapter;
    /**
     * Client-created id of the current random match or invite. When it is null or empty, stopMatch
     * and cancelInvite have nothing to send to the server and only reset the view.
     */
    private String matchId;
    /**
     * True while waiting on a friend invite and false while waiting on a random match. It selects
     * cancelInvite or stopMatch and onExitInvite or onExitMatch.
     */
    private boolean matching;
    private TextView tvFriendsNum;

    /**
     * Local copy of the server's switch. A toggle sends its negation, and the value changes only
     * when a server response arrives.
     */
    private boolean inviteSwitchOn = true;

    /**
     * Both requests start before the dialog is shown, and their callbacks write into views, so
     * bindViews must have run by the time a response arrives.
     */
    public PKDialog(Context context, String showId) {
        super(context, R.style.AppTheme_Dialog_BackgroundDimDisable);
        this.showId = showId;

        requestInviteList();
        loadInviteSwitch();
    }

    public void setMatchListener(PKMatchListener listener) {
        this.matchListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setCancelListener(PKCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * On failure the message is only logged, and the list and count badge keep whatever they
     * showed before.
     */
    private void requestInviteList() {
        FamilyApi.getInviteList("/api/live/link/invite_list/", this.showId, new ResponseListener<FollowList>() {

            @Override
            public void onSuccess(FollowList followList) {
                updateFriendList(followList);
            }

            @Override
            public void onFailure(VolleyError error) {
                if (error != null && error.getMessage() != null) {
                    Logger2.log(error.getMessage());
                }
            }
        });
    }

    /**
     * The badge shows the user count, for example 3 users gives "3", and it is hidden for a null
     * or empty list. The adapter is created on the first response, and later responses only
     * refresh its items.
     */
    @SuppressLint("SetTextI18n")
    private void updateFriendList(FollowList followList) {
        if (followList != null && followList.users != null && followList.users.size() > 0) {
            tvFriendsNum.setVisibility(View.VISIBLE);
            tvFriendsNum.setText("" + followList.users.size());
        } else {
            tvFriendsNum.setVisibility(View.GONE);
        }

        if (friendAdapter == null) {
            friendAdapter = new BaseRecyclerAdapter<>(AnchorItemBuilder.buildInviteFriendsItems(followList.users), new BaseRecyclerAdapter.FlexibleListener() {

                @Override
                public void onItemViewClick(View view, int position) {
                    // Clicks inside a row are told apart by view id. The invite button sends an
                    // invite to that row's user. The avatar first dismisses the dialog, which
                    // fires the dismiss routing below, and then opens the profile.
                    switch (view.getId()) {
                        case R.id.tv_invite:
                            InviteFriendsItem item = friendAdapter.getItem(position);
                            inviteFriend(item.getUser());
                            break;
                        case R.id.iv_avatar:
                            dismiss();
                            openProfile(friendAdapter.getItem(position).getUser());
                            break;
                    }
                }
            });
            rvFriends.setAdapter(friendAdapter);
        } else {
            friendAdapter.refreshList(AnchorItemBuilder.buildInviteFriendsItems(followList.users));
        }
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_pk_;
    }

    @Override
    protected void bindViews() {
        ivBack2 = (ImageView) findViewById(R.id.iv_back);
        ivRule = (ImageView) findViewById(R.id.iv_rule);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rlMatch = findViewById(R.id.rl_match);
        rlFriends = findViewById(R.id.rl_friends);
        rvFriends = (ProRecyclerView) findViewById(R.id.rv_friends);
        llMatching = findViewById(R.id.ll_matching);
        llExitMatch = findViewById(R.id.ll_exit_match);
        tvExitMatch = (TextView) findViewById(R.id.tv_exit_match);
        waveView = (WaveView2) findViewById(R.id.wv_wave_view);
        ivAcceptInvite = (ImageView) findViewById(R.id.iv_accept_invite);
        tvAcceptInvite = (TextView) findViewById(R.id.tv_accept_invite);
        llInvite = findViewById(R.id.ll_invite);
        tvFriendsNum = (TextView) findViewById(R.id.tv_friends_num);
    }

    @Override
    protected void bindListener() {
        // The back icon follows the same rules as the system back key.
        ivBack2.setOnClickListener((v) -> {
            onBackPressed();
        });
        // The card disables itself until the start request answers. Both callbacks turn it back
        // on, so a second tap cannot send another request with a fresh id meanwhile.
        rlMatch.setOnClickListener((v) -> {
            rlMatch.setClickable(false);
            Logger.onEvent("pk", "click_pk_random");
            startRandomMatch();
        });
        rlFriends.setOnClickListener((v) -> {
            showFriendList();
            Logger.onEvent("pk", "click_pk_invite");
        });
        llInvite.setOnClickListener((v) -> {
            toggleInviteSwitch();
        });
        // The waiting view decides which listener hears about dismissal. While a match or invite
        // is pending, the cancel listener is told which kind was left; otherwise the plain dismiss
        // listener runs.
        this.setOnDismissListener((dialog) -> {
            if (llMatching.getVisibility() == View.VISIBLE) {
                if (cancelListener != null) {
                    if (matching) {
                        cancelListener.onExitInvite();
                    } else {
                        cancelListener.onExitMatch();
                    }
                }
            } else {
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }
        });
        ivRule.setOnClickListener((v) -> {
            Logger.onEvent("pk", "click_pk_description");
            CommonActivity.startWithFragment(getContext(), null, "PKdialog");
        });
        // The exit button stays disabled while a request is out. Every path of stopMatch and
        // cancelInvite, including the empty-id and failure paths, turns it back on.
        llExitMatch.setOnClickListener((v) -> {
            llExitMatch.setClickable(false);
            if (matching) {
                cancelInvite();
            } else {
                stopMatch();
            }
        });
    }

    /**
     * When the server stop succeeds, matchId is cleared, the host is notified and the default view
     * returns. On failure matchId is kept so another tap retries the same id, and only a
     * StatusError shows its message as a toast.
     */
    private void stopMatch() {
        if (StringUtils.isEmpty(matchId)) {
            llExitMatch.setClickable(true);
            showDefaultState();
        } else {
            Logger.onEvent("pk", "waiting_click_quit");
            FamilyApi.stopMatch("/api/live/link/stop_match/", showId, matchId, new ResponseListener<PKMatchInfo>() {

                @Override
                public void onSuccess(PKMatchInfo data) {
                    onStopSuccess(data);
                }

                @Override
                public void onFailure(VolleyError error) {
                    llExitMatch.setClickable(true);
                    if (error instanceof StatusError) {
                        ToastUtils.showToast(error.getMessage());
                    }
                }


                protected void onStopSuccess(PKMatchInfo data) {
                    llExitMatch.setClickable(true);
                    matchId = null;
                    if (matchListener != null) {
                        // A successful stop is reported through onMatchStopped.
                        matchListener.onMatchStopped();
                    }
                    showDefaultState();
                }
            });
        }
    }

    /**
     * The fresh id is assigned before the request so both callbacks read it. On success the
     * waiting view opens with matching false and the id is reported. On failure the id is cleared
     * and the card works again.
     */
    private void startRandomMatch() {
        matchId = MD5Utils.uuid();
        FamilyApi.startMatch("/api/live/link/match/", showId, matchId, new ResponseListener<PKMatchInfo>() {

            @Override
            public void onSuccess(PKMatchInfo data) {
                onMatchSuccess(data);
            }

            @Override
            public void onFailure(VolleyError error) {
                rlMatch.setClickable(true);
                matchId = null;
                if (error instanceof StatusError) {
                    ToastUtils.showToast(error.getMessage());
                }
            }


            protected void onMatchSuccess(PKMatchInfo data) {
                showMatching(false, matchId);
                rlMatch.setClickable(true);
                if (matchListener != null) {
                    matchListener.onMatchStartedWithId(matchId);
                }
            }
        });
    }

    /**
     * Asks for the opposite of the local value, but the label, icon, color and inviteSwitchOn
     * follow data.pk from the response, where 1 means on and any other value means off. A failure
     * leaves all of them unchanged.
     */
    private void toggleInviteSwitch() {
        FamilyApi.setInviteSwitch("/api/live/link/switch/", !inviteSwitchOn, new ResponseListener<InviteSwitchBean>() {

            @Override
            public void onSuccess(InviteSwitchBean data) {
                onSwitchSuccess(data);
            }

            @Override
            public void onFailure(VolleyError error) {
                if (error instanceof StatusError) {
                    ToastUtils.showToast(error.getMessage());
                }
            }

            protected void onSwitchSuccess(InviteSwitchBean data) {
                if (data.pk == 1) {
                    showAcceptInviteTip(ResUtils.getString(R.string.Pk_AcceptInviteSwitch) + ResUtils.getString(R.string.Pk_AcceptInviteSwitchOn), R.drawable.open_invite, "#28d5b9");
                    ToastUtils.showToast(ResUtils.getString(R.string.Pk_AcceptInviteSwitchOnToast));
                    inviteSwitchOn = true;
                    Logger.onEvent("pk", "click_invite_on");
                } else {
                    showAcceptInviteTip(ResUtils.getString(R.string.Pk_AcceptInviteSwitch) + ResUtils.getString(R.string.Pk_AcceptInviteSwitchOff), R.drawable.close_invite, "#aaffffff");
                    ToastUtils.showToast(ResUtils.getString(R.string.Pk_AcceptInviteSwitchOffToast));
                    inviteSwitchOn = false;
                    Logger.onEvent("pk", "click_invite_off");
                }
            }

        });
    }

    /**
     * Uses the same pk mapping as the toggle, without a toast or an event. On failure the row is
     * still shown with whatever the layout holds, so the user can still toggle.
     */
    private void loadInviteSwitch() {
        FamilyApi.getInviteSwitch("/api/live/link/switch/", new ResponseListener<InviteSwitchBean>() {

            @Override
            public void onSuccess(InviteSwitchBean data) {
                onLoadSuccess(data);
            }

            protected void onLoadSuccess(InviteSwitchBean data) {
                if (data.pk == 1) {
                    showAcceptInviteTip(ResUtils.getString(R.string.Pk_AcceptInviteSwitch) + ResUtils.getString(R.string.Pk_AcceptInviteSwitchOn), R.drawable.open_invite, "#28d5b9");
                    inviteSwitchOn = true;
                } else {
                    showAcceptInviteTip(ResUtils.getString(R.string.Pk_AcceptInviteSwitch) + ResUtils.getString(R.string.Pk_AcceptInviteSwitchOff), R.drawable.close_invite, "#ffffff");
                    inviteSwitchOn = false;
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                llInvite.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException on any
     * other form.
     */
    private void showAcceptInviteTip(String text, int resId, String color) {
        llInvite.setVisibility(View.VISIBLE);
        tvAcceptInvite.setText(text);
        ivAcceptInvite.setImageResource(resId);
        tvAcceptInvite.setTextColor(Color.parseColor(color));
    }

    /**
     * Hides both choices, the rules icon and the back icon. Because onBackPressed also ignores
     * back while llMatching is visible, the exit button is the way back to the default view.
     */
    private void showMatchingState() {
        rlMatch.setVisibility(View.INVISIBLE);
        rlFriends.setVisibility(View.INVISIBLE);
        llMatching.setVisibility(View.VISIBLE);
        llExitMatch.setVisibility(View.VISIBLE);
        ivRule.setVisibility(View.GONE);
        llExitMatch.setVisibility(View.VISIBLE);
        ivBack2.setVisibility(View.GONE);
        rvFriends.setVisibility(View.GONE);
        tvTitle.setText(R.string.Pk_WaitingTitle);
        tvExitMatch.setText(R.string.Pk_WaitingQuit);
        waveView.startWave();
    }

    /**
     * Public so the host can put the dialog into the waiting state. The fields are set before the
     * view changes, so the exit button then acts on this id and kind.
     */
    public void showMatching(boolean matching, String matchId) {
        this.matching = matching;
        this.matchId = matchId;
        showMatchingState();
    }

    /**
     * The back icon stays visible, and back returns to the default view while this list is
     * showing.
     */
    private void showFriendList() {
        rvFriends.setVisibility(View.VISIBLE);
        rlMatch.setVisibility(View.INVISIBLE);
        rlFriends.setVisibility(View.INVISIBLE);
        ivRule.setVisibility(View.GONE);
        llExitMatch.setVisibility(View.GONE);
        tvTitle.setText(R.string.Pk_FriendList);
        ivBack2.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the wave but leaves matchId and matching alone. Callers clear those themselves when
     * needed.
     */
    public void showDefaultState() {
        rvFriends.setVisibility(View.GONE);
        llMatching.setVisibility(View.GONE);
        rlMatch.setVisibility(View.VISIBLE);
        rlFriends.setVisibility(View.VISIBLE);
        ivRule.setVisibility(View.VISIBLE);
        ivRule.setVisibility(View.VISIBLE);
        llExitMatch.setVisibility(View.GONE);
        tvTitle.setText(R.string.Pk_LiveName);
        ivBack2.setVisibility(View.VISIBLE);
        waveView.stopWave();
    }

    /**
     * The layout manager must be set here because the adapter is attached to rvFriends once the
     * first invite-list response arrives.
     */
    @Override
    protected void initViews() {
        setupBottomSheet();
        rvFriends.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * On success the flag is reset to false and the host hears onMatchStopped. On failure matchId
     * is cleared, so the next exit tap finds the id empty and only resets the view locally.
     */
    private void cancelInvite() {
        if (StringUtils.isEmpty(matchId)) {
            llExitMatch.setClickable(true);
            showDefaultState();
        } else {
            FamilyApi.cancelInvite("/api/live/link/cancel_invite/", matchId, new ResponseListener<PKMatchInfo>() {

                @Override
                public void onSuccess(PKMatchInfo data) {
                    onCancelSuccess(data);
                }

                protected void onCancelSuccess(PKMatchInfo data) {
                    llExitMatch.setClickable(true);
                    showDefaultState();
                    matching = false;
                    if (matchListener != null) {
                        matchListener.onMatchStopped();
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    llExitMatch.setClickable(true);
                    matchId = null;
                    if (error instanceof StatusError) {
                        ToastUtils.showToast(error.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Each tap creates a new id. Success opens the waiting view with matching true and reports the
     * id. Failure clears the id and shows StatusError messages.
     */
    private void inviteFriend(User user) {
        Logger.onEvent("pk", "click_friendlist_invite");
        matchId = MD5Utils.uuid();
        FamilyApi.inviteFriend("/api/live/link/invite/", user.uid, showId, matchId, new ResponseListener<InviteFriendBean>() {

            @Override
            public void onSuccess(InviteFriendBean data) {
                onInviteSuccess(data);
            }

            @Override
            public void onFailure(VolleyError error) {
                matchId = null;
                if (error instanceof StatusError) {
                    ToastUtils.showToast(error.getMessage());
                }
            }


            protected void onInviteSuccess(InviteFriendBean data) {
                showMatching(true, matchId);
                if (matchListener != null) {
                    matchListener.onInviteSent(matchId);
                }
            }
        });
    }

    /**
     * Unwraps nested ContextWrapper bases until it reaches an Activity. It returns null when the
     * chain ends first, for example an Application whose base context is not a wrapper.
     */
    private Activity getHostActivity() {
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
     * Does nothing unless the host is a BaseActivity. It compares the uid with the signed-in
     * account's uid to choose between the own-profile screen and the other-user screen.
     */
    private void openProfile(User user) {
        if (getHostActivity() instanceof BaseActivity) {
            if (AccountManager.getInstance().getCurrentUser().uid.equals(user.uid)) {
                ((BaseActivity) getHostActivity()).startFromRoot(MyProfileFragment.newDefaultMyProfileFragment(), 1);
            } else {
                ((BaseActivity) getHostActivity()).startFromRoot(OtherProfileFragment.newInstance(user), 1);
            }
        }
    }

    /**
     * Looks up the Material bottom-sheet container and keeps it fully expanded. Because it is not
     * hideable, dragging cannot hide it. An exception, such as BottomSheetBehavior.from rejecting
     * a view without that behavior, is printed and ignored.
     */
    private void setupBottomSheet() {
        try {
            View bottomSheet = findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setHideable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The friend list returns to the default view, the default view dismisses, and back is ignored
     * while the waiting view is visible.
     */
    @Override
    public void onBackPressed() {
        if (rvFriends.getVisibility() == View.VISIBLE) {
            showDefaultState();
        } else {
            if (llMatching.getVisibility() != View.VISIBLE) {
                dismiss();
            }
        }
    }
}
