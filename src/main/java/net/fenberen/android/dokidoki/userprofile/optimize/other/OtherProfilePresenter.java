package net.fenberen.android.dokidoki.userprofile.optimize.other;

import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.event.FlaggedTextEvent;
import net.fenberen.android.dokidoki.family.bean.FamilyInfo;
import net.fenberen.android.dokidoki.family.bean.UpdateFamilyRelationResponse;
import net.fenberen.android.dokidoki.family.detail.FamilyHomeFragment;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.userprofile.ProfileStackManager;
import net.fenberen.android.dokidoki.userprofile.optimize.ProfilePresenter;
import net.fenberen.android.dokidoki.util.MessageContactLimiter;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.BlockDialog;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of another user's profile: follow, block, message, live entry, share and the family
 * (fan club) relation of the viewed user.
 */
public class OtherProfilePresenter extends ProfilePresenter<OtherProfileView> {

    /** Where a share from this page comes from. */
    public ShareHelper.ShareSource shareSource = ShareHelper.ShareSource.PROFILE;

    private boolean following;
    private boolean blocked;
    private FamilyInfo familyInfo;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ProfileStackManager.getInstance().push(userId);
        EventManager.registerDefaultEvent(this);
        super.onViewCreated(savedInstanceState);
        // With the share entrance off (0) the block button stands in place of the share button.
        mView.updateButtonsForMode(ClientConfigManager.getInstance().getConfig().is_profile_share_enabled);
        loadFamilyInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    protected void onUserLoaded(User u) {
        following = u.relation == User.RELATION_FOLLOW_TARGET || u.relation == User.RELATION_FOLLOW_BOTH;
        blocked = u.isBlocked;
        mView.showUserInfo(u);
        mView.hideLevelBadges(u);
        // No follow or message buttons on one's own profile.
        if (u.equals(AccountManager.getInstance().getCurrentUser())) {
            mView.hideBottomLayout();
        } else {
            mView.showBottomLayout();
        }
    }

    public void toggleFollow() {
        if (!User.isValid(user)) {
            mView.setIsFollow(following);
            return;
        }
        if (AccountManager.getInstance().loginIfNeeded("profile_follow")) {
            mView.setIsFollow(following);
            return;
        }
        final boolean follow = !following;
        ApiCallback<Object> callback = new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object data) {
                following = follow;
                ToastHelper.show(ResUtils.getString(follow ? 2131822161 : 2131822330));
            }

            @Override
            public void onFail(Throwable e) {
                showError(e);
            }

            @Override
            public void onEnd() {
                // Success or failure, the button shows the confirmed state and unlocks.
                mView.setIsFollow(following);
                EventManager.postDefaultEvent(new PreNoticeEvent(user.uid, following));
            }
        };
        String showId = LiveManager.getInstance().getShowId();
        String roomId = LiveManager.getInstance().getRoomId();
        if (follow) {
            DokiApi.followUsers(new String[]{user.uid}, showId, roomId, "app_profile", callback);
        } else {
            DokiApi.unfollowUser(user.uid, showId, roomId, "app_profile", callback);
        }
    }

    /**
     * Unblocking is immediate; blocking asks for confirmation first.
     */
    public void toggleBlock() {
        if (!User.isValid(user)) {
            mView.setIsBlock(blocked);
            return;
        }
        if (blocked) {
            DokiApi.unblockUser(user.uid, new BlockCallback(false, null));
        } else {
            Logger.onEvent("profile_others", "click_block");
            mView.showBlockConfirm();
        }
    }

    public void confirmBlock(BlockDialog dialog) {
        if (!User.isValid(user)) {
            return;
        }
        DokiApi.blockUser(user.uid, new BlockCallback(true, dialog));
    }

    public void openMessage() {
        if (!User.isValid(user) || !MessageContactLimiter.canContactUser(user)) {
            return;
        }
        mView.startMail(user);
    }

    public void openLive() {
        Logger.onEvent("profile_others", "click_live");
        if (!User.isValid(user)) {
            return;
        }
        BaseLiveActivity.enterRoom(mContext, user.showId, user.roomId, false, "other_profile");
    }

    /**
     * Shares the profile: 0 Facebook, 1 Twitter, 2 LINE.
     */
    public void share(int index) {
        ShareHelper.SharePlatform platform;
        switch (index) {
            case 1:
                platform = ShareHelper.SharePlatform.TWITTER;
                break;
            case 2:
                platform = ShareHelper.SharePlatform.LINE;
                break;
            default:
                platform = ShareHelper.SharePlatform.FACEBOOK;
                break;
        }
        mView.setMoreDialogIndex(index);
        ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo(shareSource, platform);
        if (User.isValid(user)) {
            shareInfo.uid = user.uid;
        }
        ShareHelper.shareWithSubmitActions(shareInfo);
    }

    /**
     * The family entry of the share sheet: joins the user's family when not in it yet, else
     * opens the family page.
     */
    public void handleExtraAction() {
        if (!User.isValid(user)) {
            return;
        }
        if (familyInfo == null || familyInfo.familyType == 0) {
            updateFamilyRelation(1);
        } else if (mView.getHostActivity() instanceof BaseActivity) {
            ((BaseActivity) mView.getHostActivity()).startFromRoot(FamilyHomeFragment.newInstance(user.uid));
        }
    }

    private void loadFamilyInfo() {
        final User current = AccountManager.getInstance().getCurrentUser();
        if (!User.isValid(current) || TextUtils.isEmpty(userId)) {
            return;
        }
        DokiApi.getFamilyInfo(userId, current.uid, new ApiCallback<FamilyInfo>() {
            @Override
            public void onSuccess(FamilyInfo info) {
                if (info == null) {
                    return;
                }
                familyInfo = info;
                mView.setFamilyInfo(info);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    private void updateFamilyRelation(final int familyType) {
        final User current = AccountManager.getInstance().getCurrentUser();
        if (!User.isValid(current)) {
            AccountManager.getInstance().loginIfNeeded("profile_family");
            return;
        }
        DokiApi.updateFamilyRelation(user.uid, current.uid, familyType, new ApiCallback<UpdateFamilyRelationResponse>() {
            @Override
            public void onSuccess(UpdateFamilyRelationResponse response) {
                if (response == null) {
                    return;
                }
                if (response.errCode == 0) {
                    if (familyInfo != null) {
                        familyInfo.familyType = familyType;
                        mView.setFamilyInfo(familyInfo);
                    } else {
                        loadFamilyInfo();
                    }
                } else if (!TextUtils.isEmpty(response.errMsg)) {
                    ToastHelper.show(response.errMsg);
                }
            }

            @Override
            public void onFail(Throwable e) {
                showError(e);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    private static void showError(Throwable e) {
        if (e instanceof StatusError && !TextUtils.isEmpty(e.getMessage())) {
            ToastHelper.show(e.getMessage());
        } else {
            ToastHelper.show(ResUtils.getString(2131820755));
        }
    }

    /**
     * Block state changed on another page (e.g. from the share sheet or a chat).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockEvent(FlaggedTextEvent event) {
        if (mView == null || event == null || !event.isValid() || !User.isValid(user)) {
            return;
        }
        if (TextUtils.equals(user.uid, event.label)) {
            blocked = event.flag;
            user.isBlocked = blocked;
            mView.setIsBlock(blocked);
        }
    }

    private class BlockCallback extends ApiCallback<Object> {
        private final boolean block;
        private final BlockDialog dialog;

        BlockCallback(boolean block, BlockDialog dialog) {
            this.block = block;
            this.dialog = dialog;
        }

        @Override
        public boolean allowResponse() {
            return mView != null;
        }

        @Override
        public void onSuccess(Object data) {
            blocked = block;
            ToastHelper.show(ResUtils.getString(block ? 2131822089 : 2131822329));
            if (block) {
                // A blocked user's conversation is marked read, off the main thread.
                final String uid = user.uid;
                Observable.create((ObservableOnSubscribe<Object>) emitter ->
                        DatabaseManager.markConversationRead(uid, "-1")).subscribeOn(Schedulers.io()).subscribe();
            }
        }

        @Override
        public void onFail(Throwable e) {
            showError(e);
        }

        @Override
        public void onEnd() {
            user.isBlocked = blocked;
            mView.setIsBlock(blocked);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
