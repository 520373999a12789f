/*
 * Shows a dialog of suggested users taken from a PromptInfo whose content is a
 * PromptAnchorContent, listed in a horizontal row, with a close icon and one action button. The
 * constructor copies title, subtitle and button text from that content. onAttachedToWindow
 * subscribes to default events and fills the adapter from the users list, and dismiss unsubscribes
 * and resets the current runtime prompt. The button either follows all listed users in one request
 * or, when button_action is set, opens a URL or posts a PromptEvent. A login event removes the
 * logged-in user from the list, then refreshes the list or closes the dialog.
 */
package net.fenberen.android.dokidoki.dialog.anchorsuggest;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.alert.PromptEvent;
import net.fenberen.android.dokidoki.alert.RuntimePromptManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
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
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;

public class PromptAnchorDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView closeButton;
    private TextView followButton;

    private BaseRecyclerAdapter adapter;

    private PromptInfo promptInfo;
    private PromptAnchorContent anchorContent;
    /**
     * Same list object as anchorContent.users, so removeUser also changes the content's list;
     * stays null when the content is not a PromptAnchorContent.
     */
    private List<User> users;
    /**
     * Set just before the follow-all request and cleared in onEnd, so repeated taps while a
     * request is open send nothing.
     */
    private boolean requesting = false;

    public PromptAnchorDialog(Context context) {
        super(context);
    }

    /**
     * Content of any other type leaves anchorContent and users null, so the layout texts stay and
     * the button path ends in followAll, which returns at the null list. initViews needs the view
     * fields that bindViews sets to be in place by this point.
     */
    public PromptAnchorDialog(Context context, PromptInfo promptInfo) {
        this(context);
        this.promptInfo = promptInfo;
        if (promptInfo.getContent() instanceof PromptAnchorContent) {
            this.anchorContent = (PromptAnchorContent) promptInfo.getContent();
            this.users = anchorContent.users;
        }
        initViews();
    }

    @Override
    protected int createContentView() {
        return 2131493040;
    }

    @Override
    protected void initViews() {
        // A null or empty string keeps whatever text the layout already shows.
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
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleButtonAction();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with the unregister call in dismiss; while registered, onLoginEvent can shrink
        // the list.
        EventManager.registerDefaultEvent(this);

        // The adapter is kept across attaches, but its items are rebuilt from the current users
        // list each time.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<>(null);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        adapter.refreshList(ItemListFactory.toRecommendAnchorDialogItems(users));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventManager.unregisterDefaultEvent(this);

        // Runs on every close path (close icon, successful follow, button action, emptied list),
        // so the runtime prompt slot is reset however the dialog ends.
        RuntimePromptManager.getInstance().resetCurrentPrompt();
    }

    @Subscribe
    public void onLoginEvent(UserLoginEvent event) {
        // Only a valid event with its user is passed on; removeUser ignores a null user.
        if (event != null && event.isValid()) {
            removeUser(event.user);
        }

    }

    private void followAll() {
        if (requesting) {
            return;
        }

        // A true result from loginDefault ends the attempt before any request is built.
        if (AccountManager.getInstance().loginDefault()) {
            return;
        }

        if (users == null || users.size() <= 0) {
            return;
        }

        // One uid per listed user, in list order. Example: users a, b, c give {a, b, c}, sent in a
        // single followUsers call with the current show and room ids.
        final String[] uids = new String[users.size()];
        for (int i = 0; i < uids.length; i++) {
            uids[i] = users.get(i).uid;
        }

        requesting = true;
        DokiApi.followUsers(uids, LiveManager.getInstance().getShowId(), LiveManager.getInstance().getRoomId(), "suggest_anchor_window_old", new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                ToastHelper.show(ResUtils.getString(2131820712));
                // 广播关注状态
                for (String uid : uids) {
                    EventManager.postDefaultEvent(new PreNoticeEvent(uid, true));
                }
                // Runtime prompts are refreshed before dismiss, which then resets the current
                // prompt.
                RuntimePromptManager.getInstance().refresh();
                dismiss();
            }

            @Override
            public void onFail(Throwable e) {
                // Any failure shows the no-network tip, and the dialog stays open so the user can
                // tap again.
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
            }

            @Override
            public void onEnd() {
                // The guard is dropped here and not in onSuccess, so a failed request also frees
                // the button.
                requesting = false;
            }
        });
    }

    /**
     * Removes only the first entry whose uid matches. Example: list [a, b] and login as a gives
     * [b] and a rebuilt adapter; list [a] gives an empty list and dismiss.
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
        } else if (adapter != null) {
            adapter.refreshList(ItemListFactory.toRecommendAnchorDialogItems(users));
        }
    }

    /**
     * Routing by button_action: an empty action runs followAll. A doki or http URL opens on the
     * top activity, after a login check for known hosts only. show_gift and show_pack check login,
     * then post PromptEvent 0 or -1 when the situation type is 3. Any other value just closes.
     * When loginIfNeeded returns true, the dialog stays open and nothing else happens.
     */
    private void handleButtonAction() {
        Logger.onEvent("Alert", "click_follow");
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
                        EventManager.postDefaultEvent(new PromptEvent(-1));
                    }
                }
                dismiss();
            } else {
                dismiss();
            }
        }
    }
}
