/*
 * Shows a vertical list of suggested users from a PromptAnchorContent, where each row can follow
 * or unfollow that user or open their profile, plus a close icon and a follow-all button. The
 * dialog itself is the click listener: it handles the header buttons and passes itself to the item
 * factory, and onClick dispatches every click by view id. followedUids records users followed one
 * at a time, so followAll can skip them, and toggleFollow updates it only on server success. The
 * logged-in user is removed from the list at construction and on login events. Event registration
 * runs from attach to dismiss, and dismiss also resets the current runtime prompt.
 */
package net.fenberen.android.dokidoki.dialog.anchorsuggest;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.alert.PromptEvent;
import net.fenberen.android.dokidoki.alert.RuntimePromptManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.prompt.bean2.PromptAnchorContent;
import net.fenberen.android.dokidoki.prompt.bean2.PromptInfo;
import net.fenberen.android.dokidoki.prompt.bean2.PromptSituation;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;

public class SuggestAnchorDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView closeButton;
    private TextView followButton;

    private BaseRecyclerAdapter adapter;

    private PromptInfo promptInfo;
    private PromptAnchorContent anchorContent;
    /**
     * Shares the list object with anchorContent.users, so removals here also change the content.
     */
    private List<User> users;
    private boolean requesting = false;
    /**
     * Uids followed through row toggles while this dialog exists: added on a follow success,
     * removed on an unfollow success, and never filled by followAll.
     */
    private HashSet<String> followedUids = new HashSet<>();

    public SuggestAnchorDialog(Context context) {
        super(context);
    }

    public SuggestAnchorDialog(Context context, PromptInfo promptInfo) {
        this(context);
        this.promptInfo = promptInfo;
        if (promptInfo.getContent() instanceof PromptAnchorContent) {
            this.anchorContent = (PromptAnchorContent) promptInfo.getContent();
            this.users = anchorContent.users;
            // 登录用户从列表中删除
            if (AccountManager.getInstance().isLogin()) {
                // If the current user was the only entry, removeUser calls dismiss during
                // construction, before the adapter exists.
                removeUser(AccountManager.getInstance().getCurrentUser());
            }
        }
        initViews();
    }

    @Override
    protected int createContentView() {
        return 2131493041;
    }

    @Override
    protected void initViews() {
        if (anchorContent != null) {
            if (!TextUtils.isEmpty(anchorContent.button_text)) {
                followButton.setText(anchorContent.button_text);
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
    protected void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_anchor_list);
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        followButton = (TextView) findViewById(R.id.tv_follow);
    }

    @Override
    protected void bindListener() {
        closeButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        EventManager.registerDefaultEvent(this);

        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<>(null);
        }
        // Each attach sets a vertical layout, adds a spacing decoration and refills the adapter
        // from users.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row but the first gets a 15dp gap above it. Example: rows 0, 1 and 2 get
                // top offsets 0, 15dp and 15dp.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = DisplayUtils.dpToPx(15.0F);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // The factory gets this dialog as listener, so row clicks reach onClick below.
        adapter.refreshList(ItemListFactory.toRecommendAnchorDialogItems2(users, this));

        Logger.onEvent("audience_page", "suggest_anchor_impression");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventManager.unregisterDefaultEvent(this);

        RuntimePromptManager.getInstance().resetCurrentPrompt();
    }

    @Subscribe
    public void onLoginEvent(UserLoginEvent event) {
        if (event != null && event.isValid()) {
            // removeUser here does not touch the adapter, so the list is rebuilt right after; this
            // also runs when removeUser has just dismissed.
            removeUser(event.user);
            if (adapter != null) {
                adapter.refreshList(ItemListFactory.toRecommendAnchorDialogItems2(users, this));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Row views and header buttons share this switch; item_dialog_launcher and avatar_image
        // both open the profile.
        switch (view.getId()) {
            case R.id.iv_close:
                Logger.onEvent("audience_page", "click_suggest_anchor_cancel");
                dismiss();
                break;
            case R.id.tv_follow:
                handleButtonAction();
                break;
            case R.id.item_dialog_launcher:
            case R.id.avatar_image:
                openProfile(view);
                break;
            case R.id.follow_button:
                toggleFollow(view);
                break;
        }
    }

    /**
     * Has no login check of its own; handleButtonAction runs loginDefault before calling it.
     */
    private void followAll() {
        if (requesting) {
            return;
        }

        if (users == null || users.size() <= 0) {
            return;
        }

        // Compares counts only. Example: 2 users and followedUids holding 2 uids closes the dialog
        // without a request.
        if (users.size() <= followedUids.size()) {
            dismiss();
            return;
        }

        // The array holds only users not yet followed individually. Example: with 3 users and the
        // second followed, the array is {uid1, uid3}.
        final List<String> uidList = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            if (followedUids.contains(user.uid)) {
                continue;
            }
            uidList.add(user.uid);
        }
        final String[] uids = uidList.toArray(new String[0]);

        requesting = true;
        // Only users not followed singly are sent, so with every uid already followed this call is
        // never reached.
        DokiApi.followUsers(uids, LiveManager.getInstance().getShowId(), LiveManager.getInstance().getRoomId(), "suggest_anchor_window", new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                ToastHelper.show(ResUtils.getString(2131820712));
                // 广播关注状态
                for (String uid : uids) {
                    EventManager.postDefaultEvent(new PreNoticeEvent(uid, true));
                }
                RuntimePromptManager.getInstance().refresh();
                dismiss();
            }

            @Override
            public void onFail(Throwable e) {
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
            }

            @Override
            public void onEnd() {
                // requesting is cleared at request end whatever the outcome, so a failed
                // follow-all can be retried.
                super.onEnd();
                requesting = false;
            }
        });
    }

    /**
     * Removes the first entry with a matching uid and closes the dialog when the list empties. It
     * never refreshes the adapter, so callers that need a new list must rebuild it themselves.
     */
    private void removeUser(User user) {
        if (user == null || users == null || users.isEmpty()) {
            return;
        }

        for (int i = 0; i < users.size(); i++) {
            if (TextUtils.equals(user.uid, users.get(i).uid)) {
                users.remove(i);
                break;
            }
        }

        if (users == null || users.isEmpty()) {
            dismiss();
        }
    }

    /**
     * Logs both events first. A true loginDefault closes the dialog at once, while later
     * loginIfNeeded checks leave it open. An empty action runs followAll. A doki or http URL opens
     * on the top activity, after a login check for known hosts only. show_gift posts PromptEvent 0
     * and show_pack posts PromptEvent 1, each only when the situation type is 3. Any other action
     * just closes.
     */
    private void handleButtonAction() {
        Logger.onEvent("Alert", "click_follow");
        Logger.onEvent("audience_page", "click_suggest_anchor_follow_all");
        if (AccountManager.getInstance().loginDefault()) {
            dismiss();
            return;
        }

        if (anchorContent == null || TextUtils.isEmpty(anchorContent.button_action)) {
            followAll();
            return;
        }

        String action = anchorContent.button_action;
        if (OpenUrlHandler.isDokiScheme(action) || OpenUrlHandler.isHttpScheme(action)) {
            if (OpenUrlHandler.isKnownHost(action)) {
                if (AccountManager.getInstance().loginIfNeeded("prompt_dialog")) {
                    return;
                }
            }
            OpenUrlHandler.openUrl(action, DokiBaseActivity.getTopActivity());
            dismiss();
        } else {
            if ("show_gift".equals(action)) {
                if (AccountManager.getInstance().loginIfNeeded("prompt_dialog")) {
                    return;
                }
                if (promptInfo != null) {
                    PromptSituation promptSituation = promptInfo.situation;
                    if (promptSituation != null && promptSituation.type == 3) {
                        EventManager.postDefaultEvent(new PromptEvent(0));
                    }
                }
                dismiss();
            } else if ("show_pack".equals(action)) {
                if (AccountManager.getInstance().loginIfNeeded("prompt_dialog")) {
                    return;
                }
                if (promptInfo != null) {
                    PromptSituation promptSituation = promptInfo.situation;
                    if (promptSituation != null && promptSituation.type == 3) {
                        EventManager.postDefaultEvent(new PromptEvent(1));
                    }
                }
                dismiss();
            } else {
                dismiss();
            }
        }
    }

    /**
     * Reads the User stored on the clicked view under R.id.tag_data and opens ProfileFragment with
     * it under the "USER" key. A null view, a true loginDefault or a missing User does nothing.
     */
    private void openProfile(View view) {
        if (view == null) {
            return;
        }
        if (AccountManager.getInstance().loginDefault()) {
            return;
        }
        if (!(view.getTag(R.id.tag_data) instanceof User)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("USER", (User) view.getTag(R.id.tag_data));
        CommonActivity.startWithFragment(getContext(), bundle, "ProfileFragment");
    }

    /**
     * Membership in followedUids picks unfollow or follow for the tagged user. Each callback's
     * allowResponse reports isShowing(). Only onSuccess changes followedUids, the row icon and the
     * broadcast, so a failed call leaves them as they were.
     */
    private void toggleFollow(final View view) {
        if (view == null) {
            return;
        }
        if (AccountManager.getInstance().loginDefault()) {
            return;
        }
        if (!(view.getTag(R.id.tag_data) instanceof User)) {
            return;
        }
        final User user = (User) view.getTag(R.id.tag_data);
        if (followedUids.contains(user.uid)) {
            DokiApi.unfollowUser(user.uid, null, null, "suggest_anchor_window", new ApiCallback<Object>() {
                @Override
                public boolean allowResponse() {
                    return isShowing();
                }

                @Override
                public void onSuccess(Object result) {
                    EventManager.postDefaultEvent(new PreNoticeEvent(user.uid, false));
                    followedUids.remove(user.uid);
                    // The icon is swapped only when the clicked view is an ImageButton; other
                    // views just keep their look.
                    if (view instanceof ImageButton) {
                        ((ImageButton) view).setImageResource(2131232963);
                    }
                }
            });
        } else {
            DokiApi.followUser(user.uid, null, null, "suggest_anchor_window", new ApiCallback<Object>() {
                @Override
                public boolean allowResponse() {
                    return isShowing();
                }

                @Override
                public void onSuccess(Object result) {
                    EventManager.postDefaultEvent(new PreNoticeEvent(user.uid, true));
                    followedUids.add(user.uid);
                    ToastHelper.show(ResUtils.getString(2131820712));
                    if (view instanceof ImageButton) {
                        ((ImageButton) view).setImageResource(2131232964);
                    }
                }
            });
        }
    }
}
