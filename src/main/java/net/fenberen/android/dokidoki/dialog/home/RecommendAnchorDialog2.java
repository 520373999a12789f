/*
 * Shows a prompt dialog listing recommended users taken from the PromptAnchorContent of a
 * PromptInfo. Each row can open a profile or follow and unfollow one user. The confirm button
 * either runs a configured button_action or follows every listed user not yet followed. The user
 * list is shared by the constructor, the login subscriber and the follow-all request; the
 * logged-in account is removed from it, and an emptied list closes the dialog. followedUids
 * records the per-row follows that succeeded and is read by both toggleFollow and
 * followAllAnchors. Events are registered when the dialog attaches to the window and unregistered
 * in dismiss, which also notifies PromptManager and cancels the dialog's HTTP requests.
 */
package net.fenberen.android.dokidoki.dialog.home;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.LoginEvent;
import net.fenberen.android.dokidoki.api.service.ApiService;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.builder.AnchorItemBuilder;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.prenotice.FollowStateEvent;
import net.fenberen.android.dokidoki.alert.PromptManager;
import net.fenberen.android.dokidoki.prompt.PromptActionEvent;
import net.fenberen.android.dokidoki.prompt.bean2.PromptAnchorContent;
import net.fenberen.android.dokidoki.prompt.bean2.PromptInfo;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.HttpManager;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;

public class RecommendAnchorDialog2 extends BaseDialog implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView closeButton;
    private TextView confirmButton;
    private BaseRecyclerAdapter adapter;

    /**
     * Guards followAllAnchors against a second request while one is in flight; it is set just
     * before the call and cleared in onEnd.
     */
    private boolean isRequesting = false;
    /**
     * Uids followed through their own row buttons during this dialog's life; a uid is added on a
     * follow success and removed on an unfollow success.
     */
    private HashSet<String> followedUids = new HashSet<>();
    private PromptInfo promptInfo;
    private PromptAnchorContent anchorContent;
    private List<User> users;

    public RecommendAnchorDialog2(Context context) {
        super(context);
    }

    /**
     * Only a PromptAnchorContent payload fills anchorContent and users. Any other content leaves
     * both null, so no rows are built and confirm falls through to followAllAnchors, which stops
     * at its empty-list guard once the user is logged in.
     */
    public RecommendAnchorDialog2(Context context, PromptInfo promptInfo) {
        this(context);
        this.promptInfo = promptInfo;
        if (promptInfo.content instanceof PromptAnchorContent) {
            anchorContent = (PromptAnchorContent) promptInfo.content;
            this.users = anchorContent.users;

            // Drops the current account from the list so users are not offered themselves; if that
            // empties the list, removeUser dismisses the dialog.
            if (AccountManager.getInstance().isLogin()) {
                removeUser(AccountManager.getInstance().getCurrentUser());
            }
        }
        initViews();
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_recommend_anchor_2;
    }

    @Override
    protected void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_anchors);
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_sub_title);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void bindListener() {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Each text is applied only when non-empty, so blank fields keep whatever the layout
        // defines.
        if (anchorContent != null) {
            if (!TextUtils.isEmpty(anchorContent.button_text)) {
                confirmButton.setText(anchorContent.button_text);
            }

            if (!TextUtils.isEmpty(anchorContent.title)) {
                titleView.setText(anchorContent.title);
            }

            if (!TextUtils.isEmpty(anchorContent.subtitle)) {
                subtitleView.setText(anchorContent.subtitle);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and unregistered in dismiss, so onLoginEvent is delivered only between
        // attaching and closing.
        EventManager.registerDefaultEvent(this);
        // The adapter is created once and reused if the dialog attaches again; its rows are
        // rebuilt from users below.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter(null);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row except the first gets a 15dp top gap, spacing the rows apart without
                // padding above the list.
                int pos = parent.getChildAdapterPosition(view);
                if (pos != 0) {
                    outRect.top = DisplayUtils.dpToPx(15.0F);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Rows are built with this dialog as click listener, which is how the avatar, name and
        // follow ids reach onClick.
        adapter.refreshList(AnchorItemBuilder.buildItems(users, this));

        Logger.onEvent("audience_page", "suggest_anchor_impression");
    }

    private void handleConfirm() {
        Logger.onEvent("Alert", "click_follow");
        Logger.onEvent("audience_page", "click_suggest_anchor_follow_all");
        // A non-empty button_action takes priority: links open through UrlRouter, show_gift and
        // show_pack may post a PromptActionEvent, and any other action just dismisses. Confirm
        // follows all users only when no action is set.
        if (anchorContent != null && !TextUtils.isEmpty(anchorContent.button_action)) {
            String action = anchorContent.button_action;
            if (UrlRouter.isInternalLink(action) || UrlRouter.isWebLink(action)) {
                // The link opens and the dialog closes when the link needs no login or
                // loginIfNeeded returns false; when it returns true nothing opens and the dialog
                // stays up.
                if (!UrlRouter.needsLogin(action) || !AccountManager.getInstance().loginIfNeeded("prompt_dialog")) {
                    UrlRouter.open(action, DokiBaseActivity.getTopActivity());
                    dismiss();
                }
            } else if ("show_gift".equals(action)) {
                if (!AccountManager.getInstance().loginIfNeeded("prompt_dialog")) {
                    // The event is posted only when the prompt's situation type is 3, with 0 for
                    // show_gift and 1 for show_pack; the dialog closes either way once
                    // loginIfNeeded returns false.
                    if (promptInfo != null && promptInfo.situation != null && promptInfo.situation.type == 3) {
                        EventManager.postDefaultEvent(new PromptActionEvent(0));
                    }
                    dismiss();
                }
            } else if ("show_pack".equals(action)) {
                if (!AccountManager.getInstance().loginIfNeeded("prompt_dialog")) {
                    if (promptInfo != null && promptInfo.situation != null && promptInfo.situation.type == 3) {
                        EventManager.postDefaultEvent(new PromptActionEvent(1));
                    }
                    dismiss();
                }
            } else {
                dismiss();
            }
        } else {
            followAllAnchors();
        }
    }

    private void followAllAnchors() {
        // Guards run in order: an in-flight request, a logged-out user who is sent to
        // LoginFragment, and an empty list each stop here without a request.
        if (isRequesting) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            CommonActivity.startWithFragment(App.getInstance().getLastCreatedBaseActivity(), null, "LoginFragment");
            return;
        }
        if (users == null || users.size() <= 0) {
            return;
        }

        // When followedUids is at least as large as users, nothing is counted as left to follow
        // and the dialog just closes. For example, 3 users with 3 recorded follows sends no
        // request.
        if (users.size() <= followedUids.size()) {
            dismiss();
            return;
        }

        // The array holds only users not yet followed individually. For example, users A, B, C
        // with B followed gives [A, C].
        final List<String> uidList = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            if (!followedUids.contains(user.uid)) {
                uidList.add(user.uid);
            }
        }
        final String uids[] = uidList.toArray(new String[0]);
        isRequesting = true;
        ApiService.followUsers(this, uids, LiveManager.getInstance().getRoomId(), LiveManager.getInstance().getShowId(), "suggest_anchor_window", new ResponseListener<Object>() {
            @Override
            public boolean allowResponse() {
                // Responses that arrive after the dialog stops showing are dropped, so no toast,
                // events or dismiss reach a closed dialog.
                return RecommendAnchorDialog2.this.isShowing();
            }

            @Override
            public void onSuccess(Object o) {
                ToastHelper.show(ResUtils.getString(R.string.Common_Following));
                // A FollowStateEvent is posted for each uid sent. Users followed earlier through
                // their rows already posted theirs in toggleFollow.
                for (String uid : uids) {
                    EventManager.postDefaultEvent(new FollowStateEvent(uid, true));
                }
                // The prompt is marked handled only after a successful follow-all, not on close or
                // on failure.
                PromptManager.getInstance().markHandled();
                RecommendAnchorDialog2.this.dismiss();
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                // On failure the dialog stays open and onEnd clears isRequesting, so confirm can
                // be tapped again.
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
            }

            @Override
            public void onEnd() {
                super.onEnd();
                isRequesting = false;
            }
        });
    }

    @Override
    public void dismiss() {
        // Every close path goes through here. The event unregistering, the PromptManager notice
        // and the cancelling of requests issued with this dialog as their first argument therefore
        // happen however the dialog closes.
        super.dismiss();
        EventManager.unregisterDefaultEvent(this);
        PromptManager.getInstance().onPromptDismissed();
        HttpManager.cancelRequest(this);
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // After a valid login, the new account is removed from the list and the rows are rebuilt;
        // if it was the only user, removeUser dismisses first.
        if (event == null || !event.isValid()) return;
        removeUser(event.user);
        if (adapter != null) adapter.refreshList(AnchorItemBuilder.buildItems(users, this));
    }

    private void removeUser(User user) {
        // Removes only the first user whose uid matches, compared with TextUtils.equals so two
        // null uids also match. The dialog then dismisses if the list is left empty.
        if (user == null || users == null || users.isEmpty()) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            User temp = users.get(i);
            if (TextUtils.equals(user.uid, temp.uid)) {
                users.remove(i);
                break;
            }
        }

        if (users == null || users.isEmpty()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Besides the dialog's own buttons, the row ids arrive here because AnchorItemBuilder
        // received this dialog as listener; other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_close:
                Logger.onEvent("audience_page", "click_suggest_anchor_cancel");
                dismiss();
                break;

            case R.id.btn_confirm:
                handleConfirm();
                break;

            case R.id.recommend_anchor_avatar:
            case R.id.recommend_anchor_name:
                openProfile(v);
                break;

            case R.id.recommend_anchor_follow:
                toggleFollow(v);
                break;

            default:
                break;
        }
    }

    private void openProfile(View view) {
        // The User comes from the view's R.id.user tag; a view without a User tag does nothing.
        if (view != null && view.getTag(R.id.user) instanceof User) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("USER", (User) view.getTag(R.id.user));
            CommonActivity.startWithFragment(getContext(), bundle, "ProfileFragment");
        }
    }

    private void toggleFollow(final View view) {
        // followedUids decides the direction: a recorded uid is unfollowed and any other is
        // followed. The set and the button image change only in onSuccess, and failures are
        // ignored, so a failed call leaves both as they were.
        if (view != null && view.getTag(R.id.user) instanceof User) {
            final User user = (User) view.getTag(R.id.user);
            if (followedUids.contains(user.uid)) {
                ApiService.unfollowUser(this, user.uid, null, null, "suggest_anchor_window", new ResponseListener<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return RecommendAnchorDialog2.this.isShowing();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        EventManager.postDefaultEvent(new FollowStateEvent(user.uid, false));
                        // Removing the uid lets followAllAnchors include this user again.
                        followedUids.remove(user.uid);
                        if (view instanceof ImageButton) {
                            ((ImageButton) view).setImageResource(R.drawable.ranking_subscribe_normal);
                        }
                    }

                    @Override
                    public void onFailure(VolleyError volleyError) {
                    }
                });
            } else {
                ApiService.followUser(this, user.uid, null, null, "suggest_anchor_window", new ResponseListener<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return RecommendAnchorDialog2.this.isShowing();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        EventManager.postDefaultEvent(new FollowStateEvent(user.uid, true));
                        followedUids.add(user.uid);
                        ToastHelper.show(ResUtils.getString(R.string.Common_Following));
                        if (view instanceof ImageButton) {
                            ((ImageButton) view).setImageResource(R.drawable.ranking_subscribe_selected);
                        }
                    }

                    @Override
                    public void onFailure(VolleyError volleyError) {
                    }
                });
            }
        }
    }
}
