package net.fenberen.android.dokidoki.page.child.level;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.LevelReward;
import net.fenberen.android.dokidoki.bean.LevelTaskType;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.clockin.popup.ClockInDialogManager;
import net.fenberen.android.dokidoki.userprofile.UserIdEvent;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter of the level pages (user, wealth, anchor level web pages). The pages talk to it
 * through H5 action urls: a reward to claim (pop_gift_window), the task page (pop_task_window)
 * and the task buttons to show (notice_task_types).
 */
public class LevelPresenter extends DokiBasePresenter<LevelView> {

    /** JS callbacks the page registered, by action name. */
    private final Map<String, String> jsCallbacks = new HashMap<>();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        EventManager.registerDefaultEvent(this);
        mView.showBackButton();
        checkUnreceivedRewards();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    public void onBackClicked() {
        mView.finish();
    }

    /**
     * The explanation button opens the newbie task page.
     */
    public void onExplanationClicked() {
        mView.openNewbie();
    }

    /**
     * Claims a level reward; the page's callback is told when the server accepted it.
     */
    public void receiveReward(LevelReward reward) {
        if (reward == null || !AccountManager.getInstance().isLogin()) {
            return;
        }
        DokiApi.receiveUserReward(reward.level, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object result) {
                String callback = jsCallbacks.get("pop_gift_window");
                if (!TextUtils.isEmpty(callback)) {
                    mView.setCookie("javascript:" + callback + "({status: 1})");
                }
            }

            @Override
            public void onFail(Throwable e) {
                ToastHelper.show(ResUtils.getString(R.string.Dokidoki_QuickEntry_NetworkUnavailablePleaseTryAgainLater));
            }
        });
    }

    /**
     * A red hint on the user level tab while rewards wait to be claimed.
     */
    private void checkUnreceivedRewards() {
        User current = AccountManager.getInstance().getCurrentUser();
        if (!User.isValid(current)) {
            return;
        }
        UserBadgeUtils.fetchUsers(current.uid, "", 104, new ApiCallback<User>() {
            @Override
            public void onSuccess(User user) {
                if (user != null && user.hasUnreceivedRewards == 1) {
                    mView.showRedHint();
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5ActionEvent(UserIdEvent event) {
        if (mView != null && event.isValid()) {
            handleH5Url(event.userId);
        }
    }

    private void handleH5Url(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            if (url.contains("pop_gift_window")) {
                jsCallbacks.put("pop_gift_window", uri.getQueryParameter("callback"));
                LevelReward reward = new LevelReward();
                reward.commandText = uri.getQueryParameter("command_text");
                reward.explanation = uri.getQueryParameter("explanation");
                reward.iconUrl = uri.getQueryParameter("icon_url");
                reward.level = Integer.parseInt(uri.getQueryParameter("level"));
                mView.showReward(reward);
            } else if (url.contains("pop_task_window")) {
                if (mContext instanceof Activity) {
                    ClockInDialogManager.INSTANCE.checkAndShow((Activity) mContext, true);
                }
            } else if (url.contains("notice_task_types")) {
                String taskTypes = uri.getQueryParameter("task_types");
                if (TextUtils.isEmpty(taskTypes)) {
                    return;
                }
                List<LevelTaskType> list = new ArrayList<>();
                JSONArray array = new JSONArray(taskTypes);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    LevelTaskType task = new LevelTaskType();
                    task.name = object.getString("name");
                    task.explanation = object.getString("explanation");
                    task.displayName = object.getString("display_name");
                    task.openUrl = object.getString("open_url");
                    list.add(task);
                }
                mView.showTasks(list);
            }
        } catch (Exception e) {
            // A malformed action url is ignored.
        }
    }
}
