package net.fenberen.android.dokidoki.family.main;

import android.os.Bundle;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.FamilyPushBean;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.event.BlankEvent;
import net.fenberen.android.dokidoki.family.event.EmptyEvent;
import net.fenberen.android.dokidoki.family.event.SimpleEvent;
import net.fenberen.android.dokidoki.page.child.newfriends.InviteCountEvent2;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Family settings: shows the summary handed over in the arguments ("family_uid",
 * "family_summary", "apply_count"), the message push state, and the pending join-application
 * count; the summary is reloaded when the family data changes.
 */
public class FamilySettingPresenter extends DokiBasePresenter<FamilySettingView> {

    private String familyUid;
    private FamilySummary familySummary;
    private int applyCount;
    /**
     * The last sticky count event, removed when the apply list is opened so the badge does not
     * come back.
     */
    private InviteCountEvent2 applyCountEvent;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            familyUid = extras.getString("family_uid");
            familySummary = extras.getParcelable("family_summary");
            applyCount = extras.getInt("apply_count");
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        if (mView == null) {
            return;
        }
        if (familySummary != null && familySummary.brief != null) {
            mView.showFamilyInfo(familySummary, CommonUtils.isLoginUserId(familyUid));
        } else {
            loadSummary();
        }
        mView.showApplyCount(applyCount);
        loadPushState();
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

    public FamilySummary getFamilySummary() {
        return familySummary;
    }

    public String getFamilyUid() {
        return familyUid;
    }

    public void onApplyJoinClick() {
        if (mView == null) {
            return;
        }
        if (applyCountEvent != null) {
            EventManager.removeDefaultStickyEvent(applyCountEvent);
        }
        applyCount = 0;
        EventManager.postDefaultEvent(new EmptyEvent());
        mView.showApplyJoinPage();
    }

    private void loadSummary() {
        DokiApi.getFamilyProfileDetail(familyUid, new ApiCallback<FamilySummary>() {
            @Override
            public void onSuccess(FamilySummary data) {
                if (mView == null || !FamilySummary.isBaseValid(data)) {
                    return;
                }
                familySummary = data;
                mView.showFamilyInfo(familySummary, CommonUtils.isLoginUserId(familyUid));
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    private void loadPushState() {
        DokiApi.getPushSettingsFamily2(familyUid, new ApiCallback<FamilyPushBean>() {
            @Override
            public void onSuccess(FamilyPushBean data) {
                if (mView != null && data != null) {
                    mView.showPushState(data);
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    /** Posted by the no-push page after a change, so the push row shows the new state. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyNoPushRefreshEvent(SimpleEvent event) {
        if (mView == null || !event.isValid()) {
            return;
        }
        loadPushState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilySummaryRefreshEvent(BlankEvent e) {
        if (mView == null || !e.isValid()) {
            return;
        }
        loadSummary();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApplyCountEvent(InviteCountEvent2 event) {
        if (mView == null || !event.isValid()) {
            return;
        }
        applyCountEvent = event;
        applyCount = event.inviteCount;
        mView.showApplyCount(applyCount);
    }
}
