/*
 * Drives the end-of-live screen for the anchor (role 0) or a viewer (role 1). It reads the show,
 * role and title message from the launching extras, fills a LiveResultView, then reloads the show
 * from the server. refreshView is the hub: it runs at start, after the live info reload and after
 * a block event, and for viewers it also fires the recommended-shows and family-status requests
 * each time it runs. Async callbacks write the follow and family state into fields, and view
 * setters read them back; the presenter listens on the default event bus from onViewCreated until
 * onDestroy.
 */
package net.fenberen.android.dokidoki.page.live.result;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.dialog2.AnalyticsTracker;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.FeedContent;
import net.fenberen.android.dokidoki.bean.FeedContentData;
import net.fenberen.android.dokidoki.bean.FeedContentDataShow;
import net.fenberen.android.dokidoki.bean.FeedContentList;
import net.fenberen.android.dokidoki.bean.LiveInfo;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.event.FlaggedTextEvent;
import net.fenberen.android.dokidoki.event.OpenEvent;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.main.dialog.FamilyApplyToJoinDialog;
import net.fenberen.android.dokidoki.family.event.StringValueEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveResultPresenter extends AppPresenter<LiveResultView> {
    private static final String AUDIENCE_EVENT_PAGE = "live_endpage_audience";
    private static final String ANCHOR_EVENT_PAGE = "live_endpage_anchor";
    private static final String LOGIN_SOURCE = "live_login_page";
    /**
     * Comes from the extras and is then replaced wholesale by the server copy in loadLiveInfo;
     * most view setters read straight from it.
     */
    private Show show;
    private String message;
    private int role; // 0 anchor, 1 audience, -1 invalid
    /**
     * Set from the reloaded show, from follow and unfollow results and from block events, and
     * pushed to the view after each change.
     */
    private boolean following;

    /**
     * Only onFamilyMsgEvent writes this, for events naming this anchor, so it stays 0 until such
     * an event arrives.
     */
    private int familyMemberCount;
    private int familyStatus; // 0 can apply, 1 member, 3 own family

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            show = extras.getParcelable("show");
            // Bundle.getInt defaults to 0, so a bundle without a role key is treated as the
            // anchor.
            role = extras.getInt("role");
            message = extras.getString("message");
        }

    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);
        // An invalid show or a role of -1 closes the page at once, and the event bus is then never
        // registered.
        if (Show.isValid(show) && role != -1) {
            refreshView();
            loadLiveInfo();
            // Registering after the first refreshView means a sticky StringValueEvent posted
            // earlier is handled only once the view is already filled.
            EventManager.registerDefaultEvent(this);
        } else {
            mView.finish();
        }
    }

    private void loadFeedShows() {
        // The request needs a room id; the response is flattened into a plain show list by
        // extractShows.
        if (show == null || TextUtils.isEmpty(show.roomId))
            return;
        DokiApi.getTopShowSpecial(show.roomId, new ApiCallback<FeedContentList>() {
            @Override
            public boolean allowResponse() {
                // Drops the response once the view has gone; the other callbacks here use the same
                // guard.
                return mView != null;
            }

            @Override
            public void onSuccess(FeedContentList data) {
                mView.showRecommendedShows(extractShows(data.list));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockEvent(FlaggedTextEvent event) {
        //the anchor was blocked, no longer following
        if (event == null || !event.isValid() || show == null || show.user == null) {
            return;
        }
        // Only a block of this page's anchor clears the follow state, matched by comparing the
        // anchor uid with the event label.
        boolean isAnchorEvent = TextUtils.equals(show.user.uid, event.label);
        if (isAnchorEvent) {
            following = false;
            refreshView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, including the path where the page finished early without
        // registering.
        EventManager.postDefaultEvent(new OpenEvent());
        EventManager.unregisterDefaultEvent(this);
    }

    private void loadLiveInfo() {
        if (!Show.isValid(show)) {
            return;
        }

        DokiApi.getLiveInfo(show.roomId, show.showId, new ApiCallback<LiveInfo>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(LiveInfo data) {
                Show showUpdate = data.mShow;
                // If the server copy fails Show.isValid, the show from the extras is kept and
                // nothing refreshes.
                if (!Show.isValid(showUpdate)) {
                    return;
                }
                show = showUpdate;
                // When the new show has no user, following keeps its previous value.
                if (show.user != null) {
                    following = show.user.isFollowing();
                }
                refreshView();
                // Runs after the reload so it sees the server's start time, end time and credits.
                trackLongLiveShow();
            }
        });
    }

    private void refreshView() {
        // refreshView can run several times per page, so each setter here is called again with
        // current values; role 0 hides follow and shows credits and counts, role 1 picks the
        // buttons and loads the viewer extras.
        mView.setTitle(getTitleText());
        mView.setViewerCountText(getViewerCountText(), role);
        mView.setHostUser(show.user);
        mView.setRoleType(role);
        if (role == 0) {
            mView.setFollowVisible(false);
            mView.setCreditsText(getCreditsText());
            mView.showAnchorButtons();
            mView.setFamilyMemberCount(familyMemberCount);
            mView.setFollowerCount(show.followerCount);
            mView.setFamilyCount(show.familyCount);
        } else if (role == 1) {
            // A logged-in user viewing their own ended show gets the anchor buttons while the role
            // stays 1.
            if (AccountManager.getInstance().isLogin() && show != null && show.user != null && AccountManager.getInstance().getCurrentUser() != null
                    && AccountManager.getInstance().getCurrentUser().uid != null && AccountManager.getInstance().getCurrentUser().uid.equals(show.user.uid)) {
                mView.showAnchorButtons(); // current anchor watch its own live
            } else {
                mView.showAudienceButtons();
            }

            mView.setFollowState(following);
            loadFeedShows();

            // Family status is looked up by the current user's uid, so it needs a login.
            if (AccountManager.getInstance().isLogin()) {
                loadFamilyStatus();
            } else {
                // 观众未登录时无法查询家族状况(没有UID)，直接设置为“申请”
                mView.setFamilyButtonText("ファミリー参加申請");
            }
        }
        // Duration is set for every role, after the role-specific setup.
        mView.setDurationText(getDurationText(), role);
    }

    private void loadFamilyStatus() {
        // Without a host user no lookup is possible, so the button falls back to the apply state.
        if (null == show
            || null == show.user) {
            // 什么都干不了，直接设置为“申请”
            familyStatus = 0;
            updateFamilyButton();
            return;
        }
        DokiApi.getFamilyProfileDetail(show.user.uid, new ApiCallback<FamilySummary>() {
            @Override
            public void onSuccess(FamilySummary data) {
                if (null == mView)
                    return;
                // Status becomes 3 when the family owner uid equals the current user, 1 when the
                // user is a member, otherwise 0.
                if (data.brief.uid.equals(AccountManager.getInstance().getCurrentUser().uid)) {
                    familyStatus = 3;
                } else if (data.isMember()) {
                    familyStatus = 1;
                } else {
                    familyStatus = 0;
                }
                updateFamilyButton();
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    private String getDurationText() {
        timber.log.Timber.d("duration is %s", show.duration);
        // An empty duration falls back to a default resource string; any other value is shown as
        // given, with no formatting.
        return StringUtils.isEmpty(show.duration) ? ResUtils.getString(R.string.live_screen_duration_default) : show.duration;
    }

    private CharSequence getCreditsText() {
        // Credits exist only for the anchor, e.g. startCredits 1200 becomes "1200"; other roles
        // get null.
        if (role != 0) {
            return null;
        }
        return String.valueOf(show.startCredits);
    }

    private CharSequence getTitleText() {
        String str = message;
        // A null or empty message from the extras falls back to the default title resource.
        if (StringUtils.isEmpty(message)) {
            str = mContext.getString(R.string.live_screen_title_bullet_default);
        }
        timber.log.Timber.d("title is %s", str);
        return str;
    }

    private CharSequence getViewerCountText() {
        return String.valueOf(show.totalViewerCount);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFamilyMsgEvent(StringValueEvent ev) {
        if (ev == null || !ev.isValid()) {
            return;
        }
        // Events are matched to this page by comparing the anchor uid with the event name; others
        // are ignored.
        if (!TextUtils.equals(show.user.uid, ev.name)) {
            return;
        }
        familyMemberCount = ev.count;
        // The anchor sees the count directly, while a viewer goes through updateFamilyButton,
        // which shows the count only when status is not 0.
        if (role == 0) {
            mView.setFamilyMemberCount(familyMemberCount);
        } else if (role == 1) {
            updateFamilyButton();
        }
    }

    public void onPrepareClick(View v) {
        Logger.onEvent("live_endpage_anchor", "click_livepreparation");
        if (mContext instanceof BaseActivity) {
            PreNoticeHelper.showPreNoticeDialog((BaseActivity) mContext);
        }
    }

    public void openUserProfile() {
        // When loginIfNeeded returns true the user is sent to log in and nothing opens.
        if (AccountManager.getInstance().loginIfNeeded(LOGIN_SOURCE)) {
            return;
        }
        String anchorUid = "";
        if (null != show && null != show.user) {
            anchorUid = show.user.uid;
        }
        String uid = AccountManager.getInstance().getCurrentUser() != null ? AccountManager.getInstance().getCurrentUser().uid : "";
        // The user's own show opens their own profile; when neither uid is known both are empty
        // strings and also take this branch.
        if (TextUtils.equals(anchorUid, uid)) {
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).startFromRoot(BaseProfileFragment.newDefaultProfile());
            }
        } else if (mContext instanceof BaseActivity && null != show && null != show.user) {
            ((BaseActivity) mContext).startFromRoot(BaseProfileFragment.newInstanceForUser(show.user));
        }
    }

    public void onFollowClick() {
        Logger.onEvent(AUDIENCE_EVENT_PAGE, "click_follow");
        // When login is needed the button is reset to not-following and no request is sent.
        if (AccountManager.getInstance().loginIfNeeded(LOGIN_SOURCE)) {
            mView.setFollowState(false);
            return;
        }
        // The cached following field, not the button, decides which request is sent.
        if (following)
            unfollowAnchor();
        else
            followAnchor();
    }

    private void followAnchor() {
        if (show == null || show.user == null || TextUtils.isEmpty(show.user.uid))
            return;
        // The request carries LiveManager's current show and room ids, not the ids on this page's
        // show.
        DokiApi.followUser(show.user.uid,LiveManager.getInstance().getShowId(),
                LiveManager.getInstance().getRoomId(), "app_live", new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        following = true;
                    }

                    @Override
                    public void onFail(Throwable t) {
                        ToastHelper.show(ResUtils.getString(R.string.common_network_fail));
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // onEnd pushes the field to the view after success or failure, so a failed
                        // request leaves the button on its previous state.
                        mView.setFollowState(following);
                    }
                });
    }

    private void unfollowAnchor() {
        DokiApi.unfollowUser(show.user.uid, LiveManager.getInstance().getShowId(),
                LiveManager.getInstance().getRoomId(), "app_live", new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onFail(Throwable t) {
                        ToastHelper.show(ResUtils.getString(R.string.common_network_fail));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // On failure following keeps its old value, so onEnd restores the button.
                        following = false;
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        mView.setFollowState(following);
                    }
                });
    }

    /**
     * The anchor always opens the family chat; a viewer with status 0 gets the join dialog, and
     * status 1 or 3 opens the chat.
     */
    public void onFamilyClick(View v) {
        if (AccountManager.getInstance().loginIfNeeded(LOGIN_SOURCE)) {
            return;
        }
        if (role == 0) {
            Logger.onEvent(ANCHOR_EVENT_PAGE, "click_familychat");
            if (mContext instanceof BaseActivity) {
                openFamilyChat();
            }
        } else if (role == 1) {
            if (familyStatus == 0) {
                Logger.onEvent(AUDIENCE_EVENT_PAGE, "click_joinfamily");
                if (null != show
                        && null != show.user) {
                    new FamilyApplyToJoinDialog(mContext, show.user.uid).show();
                }
            } else {
                Logger.onEvent(AUDIENCE_EVENT_PAGE, "click_familychat");
                if (mContext instanceof BaseActivity) {
                    openFamilyChat();
                }
            }
        }
    }

    private void openFamilyChat() {
        if (show == null || show.user == null || TextUtils.isEmpty(show.user.uid))
            return;
        // open the family chat
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("is_inner_navigation_intent", true);
        // The chat url carries the anchor uid as the group id and the anchor's screen name in the
        // title; this page finishes after MainActivity starts.
        intent.putExtra("open_url", "local://chat?type=group&group_id=" + show.user.uid + "&title=" + show.user.getScreenName() + "のファミリー");
        mContext.startActivity(intent);
        mView.finish();
    }

    private void updateFamilyButton() {
        // Status 0 shows the apply label; statuses 1 and 3 show the member count instead.
        if (familyStatus == 0) {
            mView.setFamilyButtonText(ResUtils.getString(R.string.family_apply));
        } else {
            mView.setFamilyMemberCount(familyMemberCount);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps feed order and skips empty entries, e.g. one FeedContent holding [show A, a non-show
     * item] plus one with null contents yields [A]; a null list yields an empty list.
     */
    private List<Show> extractShows(List<FeedContent> list) {
        List<Show> shows = new ArrayList<>();
        if (list == null)
            return shows;
        for (FeedContent content : list) {
            if (content == null || content.contents == null || content.contents.isEmpty())
                continue;
            for (FeedContentData data : content.contents)
                if (data instanceof FeedContentDataShow && ((FeedContentDataShow) data).show != null)
                    shows.add(((FeedContentDataShow) data).show);
        }
        return shows;
    }

    /**
     * Audience divides endTime minus startTime by 60000, e.g. 1,500,000 gives 25, which exceeds 20
     * and tracks; the anchor divides by 60 and also needs credits above 100, e.g. 1500 gives 25
     * and tracks with 150 credits.
     */
    private void trackLongLiveShow() {
        if (show == null) {
            return;
        }

        if (role == 1) {
            long duration = (show.endTime - show.startTime) / (60 * 1000);
            if (duration <= 20) {
                return;
            }

            AnalyticsTracker.getInstance().trackLongLiveShow(CommonUtils.getActivity(mContext));
        } else if (role == 0) {
            long duration = (show.endTime - show.startTime) / 60;
            if (duration <= 20 || show.credits <= 100) {
                return;
            }

            AnalyticsTracker.getInstance().trackLongLiveShow(CommonUtils.getActivity(mContext));
        }
    }
}
