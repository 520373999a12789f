/*
 * Loads the viewed user's profile and drives OtherProfileFragment through UserProfileView.
 * onViewCreated registers for events and fetches the user and the family info, and onDestroy
 * unregisters. Follow and block state are kept in flags seeded from the fetched user. The follow
 * and block requests change those flags on success, and their onEnd callbacks send the result on.
 * Follow results go out as a PreNoticeEvent that onFollowEvent receives, which then adjusts the
 * follower count and the button. Block results go to the view directly. Family-relation and
 * appoint requests send the logged-in account's uid with userId.
 */
package net.fenberen.android.dokidoki.userprofile.family;

import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import logging.log.Logger2;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.event.FlaggedTextEvent;
import net.fenberen.android.dokidoki.family.FamilyRelationChangedEvent;
import net.fenberen.android.dokidoki.family.bean.FamilyInfo;
import net.fenberen.android.dokidoki.family.bean.UpdateFamilyRelationResponse;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.userprofile.UserEvent;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfilePresenter;
import net.fenberen.android.dokidoki.util.MessageContactLimiter;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.dokidoki.video.event.VideoSeekEvent;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.widget.GiftDialog;
import net.fenberen.android.dokidoki.widget.ToastUtils2.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtherProfilePresenter extends BaseProfilePresenter<UserProfileView> {

    /**
     * True when the current account follows this user. It is seeded from relation 1 or 3 in
     * loadUserInfo, set when a follow or unfollow succeeds, and overwritten by PreNoticeEvent.
     */
    private boolean isFollowing;
    /**
     * Whether user.followerCount already includes this account's follow. onFollowEvent compares it
     * with isFollowing so the count moves only on a real change.
     */
    private boolean countedFollowing;
    /**
     * Seeded from user.isBlocked. It is changed by a block or unblock succeeding, or by a
     * FlaggedTextEvent for this user, and toggleBlock uses it to choose an action.
     */
    private boolean isBlocking;
    private boolean fromVideoDetail;
    /**
     * Set by a 400 ms timer or by onEnterAnimationEnd, whichever comes first. loadUserInfo uses it
     * to choose a 0 or 200 ms delay before refreshing the header.
     */
    private boolean enterAnimationDone = false;
    /**
     * Public so the fragment can hand it to the more menu. It stays null until loadFamilyInfo
     * succeeds.
     */
    public FamilyInfo familyInfo;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        EventManager.registerDefaultEvent(this);
        loadUserInfo();
        loadFamilyInfo();
        // A fallback in case onEnterAnimationEnd never fires, so later header refreshes stop
        // waiting the extra 200 ms.
        Framework.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                enterAnimationDone = true;
            }
        }, 400);

        int isOpenEntrance = ClientConfigManager.getInstance().getConfig().is_profile_share_enabled;
        mView.setMoreVisible(isOpenEntrance);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDetailScrollStateEvent(VideoSeekEvent event) {
        // Only the video-detail case, with index 101, triggers a reload. Invalid events, a missing
        // user or a detached view are ignored.
        if (!event.isValid() || !User.isValid(user) || mView == null) {
            return;
        }
        Logger2.info("OtherProfilePresenter reload user info by VideoDetailScroll");
        if (isFromVideoDetail()) {
            if (event.getIndex() == 101) {
                loadUserInfo();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(PreNoticeEvent event) {
        if (!event.isValid() || !User.isValid(user)) {
            return;
        }
        // Only follow results for this profile's uid are applied.
        if (!event.content.equals(user.uid)) {
            return;
        }
        Logger2.info("OtherProfilePresenter follow result:" + event.content + " " + event.positive);
        isFollowing = event.positive;
        int followCount = 0;
        // An unparsable count is treated as 0. For example, with followerCount "12", positive true
        // and countedFollowing false, the count becomes "13" and countedFollowing becomes true. A
        // repeat of the same event then leaves it at "13".
        try {
            followCount = Integer.parseInt(user.followerCount);
        } catch (Exception e) {
        }
        if (isFollowing && !countedFollowing) {
            followCount++;
            user.followerCount = "" + followCount;
        } else if (!isFollowing && countedFollowing) {
            followCount--;
            user.followerCount = "" + followCount;
        }
        countedFollowing = isFollowing;
        // The header is refreshed first so the new follower count shows. setFollowed then updates
        // the button and makes it clickable again.
        mView.refreshHeader(user);
        mView.setFollowed(isFollowing);
    }

    @Subscribe
    public void onBlockEvent(FlaggedTextEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }
        if (TextUtils.equals(user.uid, event.label)) {
            isBlocking = event.flag;
            // The chained assignment keeps the flag, the user object and the view in agreement.
            boolean isBlock = user.isBlocked = isBlocking;
            if (mView != null) {
                mView.setBlocked(isBlock);
            }
        }
    }

    @Override
    protected void onExtras(Bundle data) {
        super.onExtras(data);
        // Defaults to false when the extra is missing, which selects the plain finish path on
        // back.
        fromVideoDetail = data.getBoolean("in_video_detail", false);
        Logger2.info("OtherProfilePresenter IN_VIDEO_DETAIL:" + fromVideoDetail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, so events stop reaching this presenter
        // after destroy.
        EventManager.unregisterDefaultEvent(this);
    }

    private void follow() {
        if (!User.isValid(getUser())) {
            return;
        }
        // 关注上报互动数据
        if (mView != null && mView.getHostActivity() != null && mView.getHostActivity() instanceof VideoDetailActivity) {
            VideoDetailActivity activity = (VideoDetailActivity) mView.getHostActivity();
            VideoInfo videoInfo = activity.getVideoInfo();
            if (videoInfo != null) {
                EventTracker2.logVideoFollow(videoInfo, activity.getVideoListName(), activity.getPageMode(), "user_profile");
            }
        }

        DokiApi.followUser(
                getUser().uid,
                LiveManager.getInstance().getShowId(),
                LiveManager.getInstance().getRoomId(),
                "app_profile",
                new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onEnd() {
                        // Posts the isFollowing value that stands when onEnd runs. Only onSuccess
                        // changes it, so this event is what updates the view and re-enables the
                        // follow button.
                        EventManager.postDefaultEvent(new PreNoticeEvent(getUser().uid, isFollowing));
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A StatusError that carries a message is shown as it is; any other
                        // failure shows a generic string.
                        if (e instanceof StatusError && !StringUtils.isEmpty(e.getMessage())) {
                            ToastHelper.show(e.getMessage());
                        } else {
                            ToastHelper.show(ResUtils.getString(2131820755));
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (!User.isValid(getUser())) {
                            return;
                        }
                        isFollowing = true;
                        ToastHelper.show(ResUtils.getString(2131822161));
                    }
                });
    }

    private void unfollow() {
        if (!User.isValid(getUser())) {
            return;
        }
        // Mirrors follow, without the video interaction logging.
        DokiApi.unfollowUser(
                getUser().uid,
                LiveManager.getInstance().getShowId(),
                LiveManager.getInstance().getRoomId(),
                "app_profile",
                new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onEnd() {
                        EventManager.postDefaultEvent(new PreNoticeEvent(getUser().uid, isFollowing));
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (e instanceof StatusError && !StringUtils.isEmpty(e.getMessage())) {
                            ToastHelper.show(e.getMessage());
                        } else {
                            ToastHelper.show(ResUtils.getString(2131820755));
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (!User.isValid(getUser())) {
                            return;
                        }
                        isFollowing = false;
                        ToastHelper.show(ResUtils.getString(2131822330));
                    }
                });
    }

    private void blockUser(GiftDialog blockDialog) {
        if (!User.isValid(getUser())) {
            return;
        }
        DokiApi.blockUser(getUser().uid, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onEnd() {
                // isBlocking is applied to both the view and the cached user, so the menu shows
                // the state left by onSuccess.
                mView.setBlocked(isBlocking);
                user.isBlocked = isBlocking;
            }

            @Override
            public void onFail(Throwable e) {
                if (e instanceof StatusError && !StringUtils.isEmpty(e.getMessage())) {
                    ToastHelper.show(e.getMessage());
                } else {
                    ToastHelper.show(ResUtils.getString(2131820755));
                }
            }

            @Override
            public void onSuccess(Object data) {
                isBlocking = true;
                ToastHelper.show(ResUtils.getString(2131822089));
                // Marks this user's conversation as read, with "-1", on an RxJava io thread, so
                // the database work stays off the main thread.
                Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                    DatabaseManager.markConversationRead(getUser().uid, "-1");
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        });
    }

    private void unblockUser() {
        if (!User.isValid(getUser())) {
            return;
        }
        DokiApi.unblockUser(getUser().uid, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onEnd() {
                mView.setBlocked(isBlocking);
                user.isBlocked = isBlocking;
            }

            @Override
            public void onFail(Throwable e) {
                if (e instanceof StatusError && !StringUtils.isEmpty(e.getMessage())) {
                    ToastHelper.show(e.getMessage());
                } else {
                    ToastHelper.show(ResUtils.getString(2131820755));
                }
            }

            @Override
            public void onSuccess(Object data) {
                isBlocking = false;
                ToastHelper.show(ResUtils.getString(2131822329));
            }
        });
    }

    @Override
    protected User getUser() {
        return user;
    }

    /**
     * 获取粉丝团数据
     */
    private void loadFamilyInfo() {
        // Needs a logged-in account. The request sends the viewed userId together with the current
        // account's uid.
        final User curUser = AccountManager.getInstance().getCurrentUser();
        if (!User.isValid(curUser)) {
            return;
        }
        DokiApi.getFamilyInfo(userId, curUser.uid, new ApiCallback<FamilyInfo>() {
            @Override
            public void onSuccess(FamilyInfo familyInfo) {
                if (familyInfo != null && mView != null) {
                    OtherProfilePresenter.this.familyInfo = familyInfo;
                    mView.setFamilyInfo(OtherProfilePresenter.this.familyInfo);
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                // Any failure shows the no-network tip.
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
            }
        });
    }

    @Override
    protected void loadData() {
        // The only data load here refreshes the level badges for the cached user.
        mView.updateLevelBadges(user);
    }

    @Override
    protected void refreshView() {
        if (!User.isValid(getUser())) {
            return;
        }
        // Broadcasts the current user as a UserEvent with 0, provided the user is valid.
        EventManager.postDefaultEvent(new UserEvent(getUser(), 0));
    }

    public void toggleBlock() {
        if (!User.isValid(user)) {
            return;
        }
        // Unblocking happens at once. Blocking first asks the view for confirmation, which comes
        // back through confirmBlock.
        if (isBlocking) {
            unblockUser();
        } else {
            Logger.onEvent("profile_others", "click_block");
            mView.showBlockConfirm();
        }
    }

    /**
     * No user check here; follow and unfollow each return early when the user is not valid.
     */
    public void toggleFollow() {
        if (isFollowing) {
            unfollow();
        } else {
            follow();
        }
    }

    public void switchTab() {
        final User curUser = AccountManager.getInstance().getCurrentUser();
        if (!User.isValid(curUser)) {
            return;
        }
        // Sends the current account's uid, then userId, with null as the third argument. Success
        // shows a fixed toast string.
        DokiApi.appointFamily(curUser.uid, userId, null, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable throwable) {
                if (throwable instanceof StatusError
                        && !StringUtils.isEmpty(((StatusError) throwable).getMessage())) {
                    ToastHelper.show(((StatusError) throwable).getMessage());
                } else {
                    ToastHelper.show(ResUtils.getString(2131820755));
                }
            }

            @Override
            public void onSuccess(Object o) {
                ToastHelper.showRes(2131822343);
            }
        });
    }

    public boolean isFromVideoDetail() {
        return fromVideoDetail;
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        enterAnimationDone = true;
    }

    protected void loadUserInfo() {
        // Returns only when there is neither a valid user nor a userId. The fetch itself always
        // uses userId.
        if (!User.isValid(getUser()) && TextUtils.isEmpty(userId)) {
            return;
        }

        UserBadgeUtils.fetchUsers(userId, "", 104, new ApiCallback<User>() {
            @Override
            public void onSuccess(User u) {
                if (!User.isValid(u)) {
                    return;
                }
                if (mView == null) {
                    return;
                }
                Logger2.info("OtherProfilePresenter loadUserInfo success");
                // oldUser is kept so the code can tell a refresh of the same profile from the
                // first load or a new profile.
                User oldUser = user;
                user = u;
                int relation = user.relation;
                if (relation == 1 || relation == 3) {
                    isFollowing = true;
                } else {
                    isFollowing = false;
                }
                // Resets the follower-count tracking to the fresh server count, so a later follow
                // event adds exactly one.
                countedFollowing = isFollowing;
                isBlocking = user.isBlocked;

                mView.setUser(u);
                mView.showUserInfo(u);

                // For the same uid, only the item is updated. On the first load (oldUser null) or
                // for a different uid, the header and top fans reload after 0 ms if the enter
                // animation is done, or 200 ms if not.
                if (oldUser != null && oldUser.uid.equals(user.uid)) {
                    updateItem();
                } else {
                    Framework.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshHeader();
                            loadTopFans();

                        }
                    }, enterAnimationDone ? 0L : 200L);
                }
                // The loading view is shown when the fetched user is not the logged-in account,
                // and hidden when it is.
                if (!user.equals(AccountManager.getInstance().getCurrentUser())) {
                    mView.showLoading();
                } else {
                    mView.hideLoading();
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    public void openLive() {
        Logger.onEvent("profile_others", "click_live");
        if (!User.isValid(user)) {
            return;
        }
        // Enters the viewed user's room with that user's show and room ids.
        BaseLiveActivity.enterRoom(mContext, user.showId, user.roomId, false, "other_profile");
    }

    public void sendMail() {
        if (!User.isValid(user)) {
            return;
        }
        // When MessageContactLimiter refuses, nothing happens and no chat opens.
        if (!MessageContactLimiter.canContactUser(user)) {
            return;
        }
        mView.startMail(user);
    }

    /**
     * 修改用户粉丝团信息
     */
    public void updateFamilyRelation(final int familyType) {
        final User curUser = AccountManager.getInstance().getCurrentUser();
        if (!User.isValid(curUser)) {
            return;
        }
        DokiApi.updateFamilyRelation(userId, curUser.uid, familyType, new ApiCallback<UpdateFamilyRelationResponse>() {
            @Override
            public void onSuccess(UpdateFamilyRelationResponse updateFamilyRelationResponse) {
                // errCode 0 posts a FamilyRelationChangedEvent. If family info has loaded, it also
                // updates familyType and the more menu. Any other code shows errMsg when that is
                // non-empty.
                if (updateFamilyRelationResponse != null && mView != null) {
                    int respCode = updateFamilyRelationResponse.errCode;
                    if (respCode == 0) {
                        EventManager.postLiveEvent(new FamilyRelationChangedEvent(user.uid, familyType));
                        if (familyInfo != null) {
                            familyInfo.familyType = familyType;
                            mView.setFamilyType(familyType);
                        }
                    } else {
                        if (!StringUtils.isEmpty(updateFamilyRelationResponse.errMsg)) {
                            ToastUtils.showToast(updateFamilyRelationResponse.errMsg);
                        }
                    }
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
            }
        });
    }

    public void confirmBlock(GiftDialog dialog) {
        // The dialog is passed on to blockUser together with the request.
        blockUser(dialog);
    }
}
