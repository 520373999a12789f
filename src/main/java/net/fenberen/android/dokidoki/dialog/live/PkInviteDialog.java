/*
 * Bottom-sheet dialog for starting a PK, either as a random match or as an invitation to a listed
 * friend, and for cancelling it while it waits. It switches among three panels: the main menu
 * (showMainState), the friend list (showInviteFriends) and the waiting panel (showWaitingState,
 * entered through onMatchStarted). The constructor requests the friend list and the invite switch
 * at once. The buttons send DokiApi requests whose callbacks update the shared fields matchId and
 * inviteMode and notify PkInviteListener. matchId is generated on the client before each match or
 * invite and cleared on failure or on a confirmed cancel. inviteMode decides which cancel request
 * is sent and which PkStateListener method a dismissal reports.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.FollowList;
import net.fenberen.android.dokidoki.bean.InviteFriendBean;
import net.fenberen.android.dokidoki.bean.InviteSwitchBean;
import net.fenberen.android.dokidoki.bean.PKMatchInfo;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.item.InviteFriendsItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.widget.WaveView2;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.MD5Utils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;
import net.fenberen.android.lib_core.widget.ProRecyclerView;
import net.fenberen.android.dokidoki.dialog.BaseDialog2;

public class PkInviteDialog extends BaseDialog2 {
    private ImageView backButton;
    private ImageView descriptionButton;
    private TextView titleText;
    private View randomMatchButton;
    private View inviteFriendButton;
    private ProRecyclerView friendList;
    private View waitingPanel;
    private View cancelButton;
    private TextView waitingHintText;
    private WaveView2 waveView;
    private BaseRecyclerAdapter<InviteFriendsItem> friendAdapter;
    /**
     * Room identifier sent with the friend-list, match, cancel-match and invite requests; fixed at
     * construction.
     */
    private final String roomId;
    /**
     * True while waiting on a friend invite and false for a random match; it selects cancelInvite
     * over cancelMatch and onInviteDismissed over onMatchDismissed.
     */
    private boolean inviteMode;
    /**
     * Follows the server's invite switch, where pk == 1 means on. It starts as true, so a toggle
     * made before loadInviteSwitch answers requests "off".
     */
    private boolean inviteEnabled = true;
    private PkInviteListener pkInviteListener;
    private PkStateListener pkStateListener;
    private DismissListener dismissListener;
    private ImageView statusIcon;
    private TextView statusText;
    private View statusPanel;
    private TextView inviteCountText;
    private View liveButton;
    /**
     * Id of the pending match or invite. Null or empty means no request is outstanding, and both
     * cancel methods then only reset the panels locally.
     */
    private String matchId;

    public PkInviteDialog(Context context, String roomId) {
        super(context, 2131886094);
        this.roomId = roomId;
        // Both requests start from the constructor; their callbacks answer allowResponse with
        // isShowing(), so their handling depends on whether the dialog is on screen when the reply
        // comes.
        loadFriendList();
        loadInviteSwitch();
    }

    @Override
    protected int createContentView() {
        return 2131493033;
    }

    @Override
    protected void bindListener() {
        backButton.setOnClickListener(v -> onBackPressed());

        randomMatchButton.setOnClickListener(v -> {
            // Stays unclickable until the match request answers, so repeated taps cannot send
            // several match requests; both callbacks in requestRandomMatch make it clickable
            // again.
            randomMatchButton.setClickable(false);

            Logger.onEvent("pk", "click_pk_random");
            requestRandomMatch();
        });

        inviteFriendButton.setOnClickListener(v -> {
            showInviteFriends();

            Logger.onEvent("pk", "click_pk_invite");
        });

        statusPanel.setOnClickListener(v -> toggleInviteSwitch());

        // Closing while still waiting reports which kind of request was pending
        setOnDismissListener(dialog -> {
            if (waitingPanel.getVisibility() == View.VISIBLE) {
                if (pkStateListener != null) {
                    if (inviteMode) {
                        pkStateListener.onInviteDismissed();
                    } else {
                        pkStateListener.onMatchDismissed();
                    }
                }
            } else {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

        descriptionButton.setOnClickListener(v -> {
            Logger.onEvent("pk", "click_pk_description");
            CommonActivity.startWithFragment(getContext(), null, "PKdialog");
        });

        cancelButton.setOnClickListener(v -> {
            // Stays unclickable until the cancel finishes; every path of cancelMatch and
            // cancelInvite, including their early returns, restores it.
            cancelButton.setClickable(false);

            if (inviteMode) {
                cancelInvite();
            } else {
                cancelMatch();
            }
        });

        liveButton.setOnClickListener(v -> {
            // getCurrentActivity can return null; instanceof is then false and the tap does
            // nothing.
            if (getCurrentActivity() instanceof AnchorLiveActivity) {
                ((AnchorLiveActivity) getCurrentActivity()).mPresenter.onPkVideoClick();
            }
        });
    }

    @Override
    protected void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        descriptionButton = (ImageView) findViewById(R.id.dialog_help);
        titleText = (TextView) findViewById(R.id.tv_title);
        randomMatchButton = findViewById(R.id.ll_pk_random);
        inviteFriendButton = findViewById(R.id.ll_pk_invite);
        friendList = (ProRecyclerView) findViewById(R.id.layout_container);
        waitingPanel = findViewById(R.id.ll_pk_waiting);
        cancelButton = findViewById(R.id.v_cancel);
        waitingHintText = (TextView) findViewById(R.id.tv_hint);
        waveView = (WaveView2) findViewById(R.id.wave_view);
        statusIcon = (ImageView) findViewById(R.id.iv_pk_invite);
        statusText = (TextView) findViewById(R.id.tv_pk_invite);
        statusPanel = findViewById(R.id.v_pk_invite);
        inviteCountText = (TextView) findViewById(R.id.tv_num);
        liveButton = findViewById(R.id.ll_pk_video);
    }

    @Override
    protected void initViews() {
        expandBottomSheet();
        friendList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    @Override
    public void onBackPressed() {
        // Back from the friend list returns to the menu. While the waiting panel is shown, back is
        // ignored, so a pending request ends only through the cancel button. Otherwise back closes
        // the dialog.
        if (friendList.getVisibility() == View.VISIBLE) {
            showMainState();
        } else if (waitingPanel.getVisibility() != View.VISIBLE) {
            dismiss();
        }
    }

    private void loadFriendList() {
        DokiApi.getPkInviteList(roomId, new ApiCallback<FollowList>() {

            @Override
            public boolean allowResponse() {
                return isShowing();
            }

            @Override
            public void onSuccess(FollowList response) {
                updateFriendList(response);
            }

            @Override
            public void onFail(Throwable error) {
            }
        });
    }

    private void loadInviteSwitch() {
        DokiApi.getPkSwitch(new ApiCallback<InviteSwitchBean>() {

            @Override
            public boolean allowResponse() {
                return isShowing();
            }

            @Override
            public void onSuccess(InviteSwitchBean response) {
                // The label joins a shared prefix string with an on or off suffix; the icon, text
                // colour and inviteEnabled follow the same branch.
                if (response.pk == 1) {
                    showStatus(ResUtils.getString(2131821659) + ResUtils.getString(2131821662), 2131232847, "#28d5b9");
                    inviteEnabled = true;
                } else {
                    showStatus(ResUtils.getString(2131821659) + ResUtils.getString(2131821660), R.drawable.close_invite, "#ffffff");
                    inviteEnabled = false;
                }
            }

            @Override
            public void onFail(Throwable error) {
                // On failure the panel is still revealed, keeping whatever text and icon it
                // already had.
                statusPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    private void cancelMatch() {
        // No id means no match request went out, so only the panels are reset and the button is
        // made clickable again, with no server call.
        if (StringUtils.isEmpty(matchId)) {
            cancelButton.setClickable(true);
            showMainState();
            return;
        }
        Logger.onEvent("pk", "waiting_click_quit");

        DokiApi.refusePkMatch(roomId, matchId, new ApiCallback<PKMatchInfo>() {

            @Override
            public void onSuccess(PKMatchInfo response) {
                cancelButton.setClickable(true);
                // The id is cleared only after the server confirms. On failure it is kept and the
                // waiting panel stays, so pressing cancel again retries for the same match.
                matchId = null;

                if (pkInviteListener != null) {
                    pkInviteListener.onMatchCancelled();
                }
                showMainState();
            }

            @Override
            public void onFail(Throwable error) {
                cancelButton.setClickable(true);
                // Only StatusError messages are shown as a toast; any other failure only makes the
                // button clickable again.
                if (error instanceof StatusError) {
                    ToastUtils.showToast(error.getMessage());
                }
            }
        });
    }

    /**
     * Walks from getContext() down the chain of base contexts until it reaches an Activity. It
     * returns null when the chain ends at a context that is not a ContextWrapper without having
     * met one.
     */
    private Activity getCurrentActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void cancelInvite() {
        if (StringUtils.isEmpty(matchId)) {
            cancelButton.setClickable(true);
            showMainState();
            return;
        }

        DokiApi.refusePkInvite(matchId, new ApiCallback<PKMatchInfo>() {

            @Override
            public void onSuccess(PKMatchInfo response) {
                cancelButton.setClickable(true);
                showMainState();
                // As in cancelMatch, matchId is cleared only once the server confirms the cancel,
                // so a failed cancel can be retried.
                matchId = null;
                // Resetting inviteMode makes a later random match cancel and dismiss as a match
                // rather than an invite.
                inviteMode = false;

                if (pkInviteListener != null) {
                    pkInviteListener.onInviteCancelled();
                }
            }

            @Override
            public void onFail(Throwable error) {
                cancelButton.setClickable(true);
                if (error instanceof StatusError) {
                    ToastUtils.showToast(error.getMessage());
                }
            }
        });
    }

    private void requestRandomMatch() {
        // A fresh id is made for every attempt. The callbacks read the field, not a copy, and pass
        // it to onMatchStarted and onInviteMatched.
        matchId = MD5Utils.uuid();
        DokiApi.matchPk(roomId, matchId, new ApiCallback<PKMatchInfo>() {

            @Override
            public void onSuccess(PKMatchInfo response) {
                // Enters the waiting panel as a random match (inviteMode false), so cancel later
                // goes to cancelMatch.
                onMatchStarted(false, matchId);
                randomMatchButton.setClickable(true);

                if (pkInviteListener != null) {
                    pkInviteListener.onInviteMatched(matchId);
                }
            }

            @Override
            public void onFail(Throwable error) {
                randomMatchButton.setClickable(true);
                // Dropping the id after a failed request means a later cancel is treated as a
                // local reset.
                matchId = null;
                if (error instanceof StatusError) {
                    ToastUtils.showToast(error.getMessage());
                }
            }
        });
    }

    public void setPkInviteListener(PkInviteListener pKInviteListener) {
        this.pkInviteListener = pKInviteListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setPkStateListener(PkStateListener pKStateListener) {
        this.pkStateListener = pKStateListener;
    }

    @SuppressLint("SetTextI18n")
    private void updateFriendList(FollowList list) {
        // The counter shows the number of users; for example, three users display "3". It is
        // hidden for a null or empty list.
        if (list != null && list.users != null && list.users.size() > 0) {
            inviteCountText.setVisibility(View.VISIBLE);
            inviteCountText.setText(list.users.size() + "");
        } else {
            inviteCountText.setVisibility(View.GONE);
        }

        // The adapter and its click handling are created on the first load only; later loads
        // replace its items through refreshList.
        if (friendAdapter == null) {
            friendAdapter = new BaseRecyclerAdapter<>(ItemListFactory.toInviteFriendsItems(list.users), new BaseRecyclerAdapter.FlexibleListener() {

                @Override
                public void onItemViewClick(View view, int index) {
                    switch (view.getId()) {
                        case R.id.iv_avatar: {
                            // The dialog closes before the profile is opened on the host activity.
                            dismiss();
                            openUserProfile(friendAdapter.getItem(index).getUser());
                        }
                        break;
                        case R.id.tv_invite: {
                            InviteFriendsItem item = friendAdapter.getItem(index);
                            inviteFriend(item.getUser());
                        }
                        break;
                    }
                }
            });
            friendList.setAdapter(friendAdapter);
        } else {
            friendAdapter.refreshList(ItemListFactory.toInviteFriendsItems(list.users));
        }
    }

    private void openUserProfile(User user) {
        // Opens a profile only when the host is a BaseActivity; any other host, or none, leaves
        // this a no-op.
        if (getCurrentActivity() instanceof BaseActivity) {
            // The user's own uid opens the default profile, and any other uid opens that user's
            // profile. The comparison expects the current user and its uid to be non-null.
            if (AccountManager.getInstance().getCurrentUser().uid.equals(user.uid)) {
                ((BaseActivity) getCurrentActivity()).startFromRoot(BaseProfileFragment.newDefaultProfile(), 1);
            } else {
                ((BaseActivity) getCurrentActivity()).startFromRoot(BaseProfileFragment.newInstanceForUser(user), 1);
            }
        }
    }

    private void showStatus(String txt, int drawable, String color) {
        statusPanel.setVisibility(View.VISIBLE);
        statusText.setText(txt);
        statusIcon.setImageResource(drawable);
        // Color.parseColor takes #RRGGBB or #AARRGGBB, so "#aaffffff" is white with partial alpha;
        // a malformed string throws IllegalArgumentException.
        statusText.setTextColor(Color.parseColor(color));
    }

    /**
     * Public, so code outside the dialog can also put it into the waiting panel for a given id.
     * Both fields are set before the panel changes because cancel and dismiss read them.
     */
    public void onMatchStarted(boolean inviteMode, String matchId) {
        this.inviteMode = inviteMode;
        this.matchId = matchId;

        showWaitingState();
    }

    /**
     * Public reset to the menu. It hides the list, the waiting panel and the cancel button,
     * restores the menu buttons, and stops the wave animation that showWaitingState started.
     */
    public void showMainState() {
        friendList.setVisibility(View.GONE);
        waitingPanel.setVisibility(View.GONE);
        randomMatchButton.setVisibility(View.VISIBLE);
        inviteFriendButton.setVisibility(View.VISIBLE);
        descriptionButton.setVisibility(View.VISIBLE);
        liveButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);

        titleText.setText(2131821682);
        backButton.setVisibility(View.VISIBLE);
        waveView.stopAnimations();
    }

    private void showWaitingState() {
        // INVISIBLE, unlike GONE, keeps the space of the menu buttons in the layout while the
        // waiting panel shows.
        randomMatchButton.setVisibility(View.INVISIBLE);
        inviteFriendButton.setVisibility(View.INVISIBLE);
        waitingPanel.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        liveButton.setVisibility(View.GONE);
        descriptionButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        friendList.setVisibility(View.GONE);

        titleText.setText(2131821739);
        waitingHintText.setText(2131821738);
        waveView.startAnimations();
    }

    private void showInviteFriends() {
        // The back button stays visible so onBackPressed can return from the list to the menu.
        friendList.setVisibility(View.VISIBLE);
        randomMatchButton.setVisibility(View.INVISIBLE);
        inviteFriendButton.setVisibility(View.INVISIBLE);
        liveButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        descriptionButton.setVisibility(View.GONE);
        titleText.setText(2131821671);
        backButton.setVisibility(View.VISIBLE);
    }

    private void inviteFriend(User user) {
        Logger.onEvent("pk", "click_friendlist_invite");

        // As in requestRandomMatch, the id is made before the request and read back from the field
        // in the callbacks.
        matchId = MD5Utils.uuid();
        DokiApi.invitePk(user.uid, roomId, matchId, new ApiCallback<InviteFriendBean>() {

            @Override
            public void onSuccess(InviteFriendBean response) {
                // inviteMode true routes a later cancel to cancelInvite and a dismissal to
                // onInviteDismissed.
                onMatchStarted(true, matchId);
                if (pkInviteListener != null) {
                    pkInviteListener.onInviteSent(matchId);
                }
            }

            @Override
            public void onFail(Throwable error) {
                matchId = null;
                if (error instanceof StatusError) {
                    ToastUtils.showToast(error.getMessage());
                }
            }
        });
    }

    /**
     * Finds the Material bottom-sheet container. BottomSheetBehavior.from throws
     * IllegalArgumentException when that view has no BottomSheetBehavior, and that exception is
     * caught here. The sheet opens fully expanded, skips the collapsed state and cannot be hidden
     * by dragging.
     */
    private void expandBottomSheet() {
        try {
            View view = findViewById(R.id.design_bottom_sheet);
            if (view != null) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setHideable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleInviteSwitch() {
        // Requests the opposite of the local flag, but the panel, the toast and inviteEnabled then
        // follow response.pk rather than the requested value, so the display matches what the
        // server reports.
        DokiApi.updatePkSwitch(!inviteEnabled, new ApiCallback<InviteSwitchBean>() {

            @Override
            public boolean allowResponse() {
                return isShowing();
            }

            @Override
            public void onSuccess(InviteSwitchBean response) {
                if (response.pk == 1) {
                    showStatus(ResUtils.getString(2131821659) + ResUtils.getString(2131821662), 2131232847, "#28d5b9");
                    ToastUtils.showToast(ResUtils.getString(2131821663));
                    inviteEnabled = true;

                    Logger.onEvent("pk", "click_invite_on");
                } else {
                    showStatus(ResUtils.getString(2131821659) + ResUtils.getString(2131821660), R.drawable.close_invite, "#aaffffff");
                    ToastUtils.showToast(ResUtils.getString(2131821661));
                    inviteEnabled = false;

                    Logger.onEvent("pk", "click_invite_off");
                }
            }

            @Override
            public void onFail(Throwable error) {
                if (error instanceof StatusError) {
                    ToastUtils.showToast(error.getMessage());
                }
            }
        });
    }

    /**
     * onInviteMatched fires after a random match request succeeds and onInviteSent after a friend
     * invite succeeds; both receive the match id. The two cancel callbacks fire only after the
     * server confirms the cancel.
     */
    public interface PkInviteListener {
        void onMatchCancelled();

        void onInviteSent(String matchId);

        void onInviteCancelled();

        void onInviteMatched(String matchId);
    }

    /**
     * Notified when the dialog is dismissed while the waiting panel is not visible.
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Notified when the dialog is dismissed while the waiting panel is visible; inviteMode chooses
     * the method.
     */
    public interface PkStateListener {
        void onMatchDismissed();

        void onInviteDismissed();
    }
}
