package net.fenberen.android.dokidoki.family.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.bean.FamilyAchievement;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.event.BlankEvent;
import net.fenberen.android.dokidoki.family.event.EmptyEvent;
import net.fenberen.android.dokidoki.family.event.StringValueEvent;
import net.fenberen.android.dokidoki.item.FamilyPersonItem;
import net.fenberen.android.dokidoki.page.child.newfriends.InviteCountEvent2;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for the family main page: loads the family's profile summary for the uid in the
 * arguments, decides the action mode (visitor, member, manager) and tracks the unread group
 * message and join-application badges.
 */
public class FamilyMainPresenter extends DokiBasePresenter<FamilyMainView> {

    private String familyUid;
    private FamilySummary familySummary;
    private int applyJoinCount;

    /**
     * Member avatars carry their User as the view tag; a tap opens that user's profile.
     */
    private final View.OnClickListener personClickListener = v -> {
        if (mView != null && v.getTag() instanceof User) {
            mView.openUserProfile((User) v.getTag());
        }
    };

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            familyUid = extras.getString("uid");
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        load();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventManager.unregisterDefaultEvent(this);
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    public String getFamilyUid() {
        return familyUid;
    }

    public FamilySummary getFamilySummary() {
        return familySummary;
    }

    public int getApplyJoinCount() {
        return applyJoinCount;
    }

    public boolean isMember() {
        return familySummary != null && familySummary.isMember();
    }

    public void reload() {
        load();
    }

    public void onGroupButtonClick() {
        if (mView != null) {
            mView.openGroupChat();
        }
    }

    public void onSettingButtonClick() {
        if (mView != null) {
            mView.openFamilySetting();
        }
    }

    private void load() {
        if (mView == null) {
            return;
        }
        // Without a uid there is nothing to request; the fail view offers a retry that fails the
        // same way.
        if (TextUtils.isEmpty(familyUid)) {
            mView.showLoadFail();
            return;
        }
        mView.showLoading();
        DokiApi.getFamilyProfileDetail(familyUid, new ApiCallback<FamilySummary>() {
            @Override
            public void onSuccess(FamilySummary data) {
                if (mView == null) {
                    return;
                }
                if (!FamilySummary.isBaseValid(data)) {
                    mView.showEmpty();
                    return;
                }
                familySummary = data;
                showSummary();
                mView.showLoadSuccess();
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                if (mView != null) {
                    mView.showLoadFail();
                }
            }
        });
    }

    private void showSummary() {
        mView.showSummary(familySummary);

        List<FamilyPersonItem> persons = new ArrayList<>();
        if (familySummary.topAllMembers != null) {
            for (User user : familySummary.topAllMembers) {
                if (user != null) {
                    persons.add(new FamilyPersonItem(user, personClickListener));
                }
            }
        }
        mView.showPersonList(persons);

        List<FamilyAchievement> achievements = familySummary.achievements == null
                ? new ArrayList<FamilyAchievement>() : familySummary.achievements;
        mView.setBadgeAdapter(new FamilyMainAchievementAdapter(mContext, achievements));

        // The owner manages the family (3); other members get the member mode (1), everyone
        // else the visitor mode (0).
        if (ActivityUtils.isSelf(familyUid)) {
            mView.setActionMode(3);
        } else if (familySummary.isMember()) {
            mView.setActionMode(1);
        } else {
            mView.setActionMode(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilySummaryRefreshEvent(BlankEvent e) {
        if (mView == null || !e.isValid()) {
            return;
        }
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyNoApplyJoinEvent(EmptyEvent e) {
        if (mView == null || !e.isValid()) {
            return;
        }
        applyJoinCount = 0;
        mView.setApplyJoinCount(0);
    }

    /**
     * Unread group messages arrive as a sticky event named by the family uid; other families'
     * counts are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFamilyGroupMsgEvent(StringValueEvent e) {
        if (mView == null || !e.isValid() || !e.name.equals(familyUid)) {
            return;
        }
        mView.setGroupMessageCount(e.count);
    }

    /**
     * Join applications only concern the owner, so the count is shown on the owner's own family.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApplyJoinCountEvent(InviteCountEvent2 e) {
        if (mView == null || !e.isValid() || !ActivityUtils.isSelf(familyUid)) {
            return;
        }
        applyJoinCount = e.inviteCount;
        mView.setApplyJoinCount(applyJoinCount);
    }
}
