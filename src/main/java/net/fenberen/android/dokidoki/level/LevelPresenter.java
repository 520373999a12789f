/*
 * Connects a level web page to native UI. Events carrying a string are passed to handleH5Url,
 * which does one of three things: it stores a JavaScript callback name and shows a reward dialog,
 * it opens the clock-in task dialog, or it parses a JSON task list for the view. Claiming a reward
 * calls the reward API and, on success, runs the stored callback in the page. onViewCreated must
 * run first, since it creates the callback map and registers for events, and onDestroy
 * unregisters. The unreceived-reward badge is checked once the enter animation ends.
 */
package net.fenberen.android.dokidoki.level;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.LevelReward;
import net.fenberen.android.dokidoki.bean.LevelTaskType;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.clockin.popup.ClockInDialogManager;
import net.fenberen.android.dokidoki.newbietask.event.NewbieTaskEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.userprofile.UserIdEvent;
import net.fenberen.android.dokidoki.util.LevelUtils2;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class LevelPresenter extends AppPresenter<LevelView> {
    /**
     * Maps an action name to the JavaScript function name the page supplied. Only
     * "pop_gift_window" is used, and each new gift request overwrites the previous callback. It
     * stays null until onViewCreated, so gift requests before that return silently.
     */
    private Map<String, String> jsCallbacks;
    private int levelKey = 0;
	/**
	 * Marks the first launch as done and posts a NewbieTaskEvent, so other listeners can refresh.
	 */
	private void refreshUserInfo() {
        LevelUtils2.setFirstLaunchDone();
        EventManager.postDefaultEvent(new NewbieTaskEvent(true));
    }

    public void openRules(){
        mView.openRulesPage();
    }

    public void openTaskPage(){
        Context context = mContext;
        // checkAndShow needs an Activity, so for any other context nothing opens.
        if (context instanceof Activity) {
            ClockInDialogManager.INSTANCE.checkAndShow((Activity) context, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, so no events reach this presenter after it
        // is destroyed.
        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();

        // The badge check is deferred until the enter animation ends, not started in onCreate.
        checkUnreceivedRewards();
    }


    @Override
    protected void onExtras(Bundle bundle) {
        // A missing "level_key" yields 0, which never equals the resource id checked in
        // onViewCreated, so the rules page is not opened.
        levelKey = bundle.getInt("level_key");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5ActionEvent(UserIdEvent event) {
        // The event's userId field is handled as an H5 url string.
        if (mView != null && event.isValid()) {
            handleH5Url(event.userId);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        refreshUserInfo();
        mView.showLoadingView();

        // level_key carries a string resource id, and passing this particular id is how the caller
        // asks for the rules page to open right away.
        if(levelKey == R.string.LittiCrush_NewBieMyTasks_Tittle){
            mView.openRulesPage();
        }

        EventManager.registerDefaultEvent(this);

        jsCallbacks = new HashMap<>();

    }


    private void claimReward(LevelReward reward) {
        if (!AccountManager.getInstance().isLogin()) return;
        if (reward == null) return;

        // Only reward.level is sent to the server; the text and icon fields are used for display
        // only.
        DokiApi.receiveUserReward(reward.level,
                new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        // Responses that arrive after the view is gone are dropped instead of
                        // touching a null view.
                        return mView != null;
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        ToastHelper.show(ResUtils.getString(R.string.Dokidoki_QuickEntry_NetworkUnavailablePleaseTryAgainLater));
                    }

                    @Override
                    public void onSuccess(Object object) {
                        if (mView != null && jsCallbacks!= null) {
                            // Run js code
                            String callback = jsCallbacks.get("pop_gift_window");
                            // For example, a stored callback "onGift" produces
                            // "javascript:onGift({status: 1})".
                            String jsCode = "javascript:" + callback + "({status: 1})";
                            mView.runJavascript(jsCode);
                        }
                    }
                });
    }

    public void onRewardClick(LevelReward reward) {
        claimReward(reward);
    }

    public void close() {
        mView.finish();
    }

    public void checkUnreceivedRewards() {
        User user = AccountManager.getInstance().getCurrentUser();
        if (user == null) return;
        // The badge is shown only when the fetched user's hasUnreceivedRewards equals 1; any other
        // value leaves the badge as it is.
        UserBadgeUtils.fetchUsers(user.uid, "", 104,
                new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        if (user == null || mView == null) return;
                        if (user.hasUnreceivedRewards == 1) {
                            mView.showRewardBadge();
                        }
                    }

                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }
                });
    }

    /**
     * 处理H5的跳转
     */
    public void handleH5Url(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Keywords are matched with contains on the whole string and tested in order, so a url
        // that holds several keywords is handled by the first match only.
        if (url.contains("pop_gift_window")) {
            if (jsCallbacks == null) return;
            try {
                // Extract extra info from uri
                Uri uri = Uri.parse(url);
                String iconUrl = uri.getQueryParameter("icon_url");
                String explanation = uri.getQueryParameter("explanation");
                String commandTxt = uri.getQueryParameter("command_text");
                String level = uri.getQueryParameter("level");
                String callback = uri.getQueryParameter("callback");

                // Save js callback
                jsCallbacks.put("pop_gift_window", callback);


                // Create reward
                LevelReward reward = new LevelReward();
                reward.commandText = commandTxt;
                reward.explanation = explanation;
                reward.iconUrl = iconUrl;
                // A missing or non-numeric level makes parseInt throw; the catch swallows it, so
                // no dialog appears, although the callback has already been saved.
                reward.level = Integer.parseInt(level);

                // show reward dialog
                mView.showRewardDialog(reward);
            } catch (Exception e) {
            }
            return;
        }

        if (url.contains("pop_task_window")) {
            openTaskPage();
            return;
        }

        if (url.contains("notice_task_types")) {
            try {

                Uri uri = Uri.parse(url);
                String taskTypes = uri.getQueryParameter("task_types");
                if (TextUtils.isEmpty(taskTypes)) {
                    return;
                }


                List<LevelTaskType> list = new ArrayList<>();
                // Each element must have string fields name, explanation, display_name and
                // open_url; if any is missing, getString throws and the whole list is dropped.
                JSONArray jsonArr = new JSONArray(taskTypes);

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject object = jsonArr.getJSONObject(i);
                    LevelTaskType task = new LevelTaskType();
                    task.name = object.getString("name");
                    task.explanation = object.getString("explanation");
                    task.displayName = object.getString("display_name");
                    task.openUrl = object.getString("open_url");
                    list.add(task);
                }

                // An empty array leaves the view untouched.
                if (list.size() > 0) {
                    mView.showTasks(list);
                }
            } catch (Exception e) {
            }
            return;
        }
    }
}
