/*
 * Dialog that shows a prompt's recommended anchors in a horizontal list and acts on its confirm
 * button. Its content comes from the PromptInfo passed in: when that holds a PromptAnchorContent,
 * its title, subtitle and button text replace the layout's, and its users fill the list. The
 * confirm button either runs a routed action (URL, gift panel or pack panel) or, when there is no
 * action, follows every listed anchor in one request. The dialog subscribes to the default event
 * bus when attached and unsubscribes in dismiss, which also notifies PromptManager. On a login
 * event it drops the newly logged-in user from the list and closes once the list is empty.
 */
package net.fenberen.android.dokidoki.dialog.home;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;

import java.util.List;

import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.LoginEvent;
import net.fenberen.android.dokidoki.api.ApiService;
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
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;

public class RecommendAnchorDialog extends BaseDialog {
    private TextView titleText;
    private TextView subtitleText;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private TextView confirmButton;

    /**
     * Created lazily on the first attach and reused, so reattaching keeps the same adapter.
     */
    private BaseRecyclerAdapter adapter;
    /**
     * Set while a follow request is in flight, so repeat taps are ignored until onEnd clears it.
     */
    private boolean isRequesting = false;
    /**
     * Assigned straight from anchorContent.users, so removeUser edits that same list object.
     */
    private List<User> users;
    private PromptInfo promptInfo;
    private PromptAnchorContent anchorContent;


    public RecommendAnchorDialog(Context context) {
        super(context);
    }

    /**
     * promptInfo must be non-null, since its content field is read at once. When content is
     * another type, anchorContent and users stay null: the layout's texts remain, and confirm goes
     * to followAnchors, which sends no request for a logged-in user.
     */
    public RecommendAnchorDialog(Context context, PromptInfo promptInfo) {
        this(context);
        this.promptInfo = promptInfo;
        if (promptInfo.content instanceof PromptAnchorContent) {
            anchorContent = (PromptAnchorContent) promptInfo.content;
            users = anchorContent.users;
        }
        // initViews runs after anchorContent is assigned, so the prompt's texts are applied.
        initViews();
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_recommend_anchor;
    }

    @Override
    protected void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_anchors);
        titleText = (TextView) findViewById(R.id.tv_title);
        subtitleText = (TextView) findViewById(R.id.tv_sub_title);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void bindListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick();
            }
        });
    }

    @Override
    protected void initViews() {
        if (anchorContent != null) {
            // Each text is replaced only when it is non-empty; otherwise the layout's text stays.
            if (!TextUtils.isEmpty(anchorContent.button_text)) {
                confirmButton.setText(anchorContent.button_text);
            }
            if (!TextUtils.isEmpty(anchorContent.title)) {
                titleText.setText(anchorContent.title);
            }
            if (!TextUtils.isEmpty(anchorContent.subtitle)) {
                subtitleText.setText(anchorContent.subtitle);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in dismiss. The registration is what lets onLoginEvent
        // receive LoginEvent.
        EventManager.registerDefaultEvent(this);
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter(null);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // users is passed as is and is null when no PromptAnchorContent was supplied.
        adapter.refreshList(AnchorItemBuilder.buildItems(users));
    }

    private void onConfirmClick() {
        Logger.onEvent("Alert", "click_follow");

        // A non-empty button_action selects a routed action; only a missing or empty action
        // follows the anchors.
        if (anchorContent != null && !TextUtils.isEmpty(anchorContent.button_action)) {
            String url = anchorContent.button_action;
            if (UrlRouter.isSchemeUrl(url) || UrlRouter.isWebUrl(url)) {
                // The URL opens and the dialog closes only if the URL needs no login or
                // loginIfNeeded returns false; otherwise the dialog stays open. In both cases the
                // return skips the other branches.
                if (!UrlRouter.isLoginRequired(url) || !AccountManager.getInstance().loginIfNeeded("prompt_dialog")) {
                    UrlRouter.openUrl(url, DokiBaseActivity.getTopActivity());
                    dismiss();
                }
                return;
            } else if ("show_gift".equals(url)) {
                if (!AccountManager.getInstance().loginIfNeeded("prompt_dialog")) {
                    // For situation type 3, the gift action posts PromptActionEvent(0) and the
                    // pack action posts PromptActionEvent(-1). Other situations just close the
                    // dialog.
                    if (promptInfo != null && promptInfo.situation != null && promptInfo.situation.type == 3) {
                        EventManager.postDefaultEvent(new PromptActionEvent(0));
                    }
                    dismiss();
                }
                return;
            } else if ("show_pack".equals(url)) {
                if (!AccountManager.getInstance().loginIfNeeded("prompt_dialog")) {
                    if (promptInfo != null && promptInfo.situation != null && promptInfo.situation.type == 3) {
                        EventManager.postDefaultEvent(new PromptActionEvent(-1));
                    }
                    dismiss();
                }
                return;
            } else {
                // Any other action value only closes the dialog.
                dismiss();
            }
        } else {
            // follow all anchors
            followAnchors();
        }
    }

    private void followAnchors() {
        if (isRequesting) {
            return;
        }

        // When logged out, the login screen opens on the last created base activity and the dialog
        // stays open.
        if (!AccountManager.getInstance().isLogin()) {
            // 未登录
            CommonActivity.startWithFragment(App.getInstance().getLastCreatedBaseActivity(), null, "LoginFragment");
        } else {
            if (users == null || users.size() <= 0) {
                return;
            }

            // One uid per listed user, in list order. The array is effectively final, so the
            // callbacks below can read it.
            String[] uids = new String[users.size()];
            for (int i = 0; i < uids.length; i++) {
                uids[i] = users.get(i).uid;
            }

            isRequesting = true;
            // The room and show ids come from LiveManager, and the source label is fixed.
            ApiService.FamilyApi.follow(this, uids, LiveManager.getInstance().getRoomId(), LiveManager.getInstance().getShowId(), "suggest_anchor_window_old", new ResponseListener<Object>() {
                @Override
                public boolean allowResponse() {
                    // Response handling depends on whether the dialog is still showing.
                    return isShowing();
                }

                @Override
                public void onSuccess(Object obj) {
                    ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Common_Following));
                    // One FollowStateEvent is posted per uid so listeners can update each anchor's
                    // follow state. The prompt is then cleared before the dialog closes.
                    for (String uid : uids) {
                        EventManager.postDefaultEvent(new FollowStateEvent(uid, true));
                    }
                    PromptManager.getInstance().clearPrompt();
                    dismiss();
                }

                @Override
                public void onFailure(VolleyError error) {
                    // Every failure shows the no-network tip, whatever the error.
                    ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Tip_NoNetwork));
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    // Clearing the flag here lets the button start a new request after either
                    // outcome.
                    isRequesting = false;
                }
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregisters on every dismiss, including the close button, routed actions and the follow
        // success path.
        EventManager.unregisterDefaultEvent(this);
        PromptManager.getInstance().onDialogDismissed();
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // Only valid login events are acted on.
        if (event != null && event.isValid()) {
            removeUser(event.user);
        }
    }

    private void removeUser(User user) {
        if (user == null || users == null || users.isEmpty()) {
            return;
        }

        // Only the first entry whose uid equals the logged-in user's uid is removed, then the scan
        // stops.
        for (int i = 0; i < users.size(); i++) {
            if (TextUtils.equals(user.uid, users.get(i).uid)) {
                users.remove(i);
                break;
            }
        }

        // Example: with two users, removing one refreshes the list to a single item; removing the
        // last leaves the list empty and the dialog dismisses itself.
        if (users != null && !users.isEmpty()) {
            if (adapter != null)
                adapter.refreshList(AnchorItemBuilder.buildItems(users));
        } else {
            dismiss();
        }
    }
}
