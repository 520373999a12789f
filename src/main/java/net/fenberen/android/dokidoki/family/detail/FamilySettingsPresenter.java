/*
 * Feeds the settings screen. When the view is created, it shows the summary passed in, starts the
 * push-setting request and shows the initial apply count. From onStart until onDestroy it listens
 * on the default event bus. A SimpleEvent reloads push settings, a BlankEvent reloads the summary
 * from the server, and a sticky InviteCountEvent2 updates the red dot. That last event is also
 * kept so onApplyClicked can remove it before navigating.
 */
package net.fenberen.android.dokidoki.family.detail;

import android.os.Bundle;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.FamilyPushBean;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.event.BlankEvent;
import net.fenberen.android.dokidoki.family.event.EmptyEvent;
import net.fenberen.android.dokidoki.family.event.SimpleEvent;
import net.fenberen.android.dokidoki.page.child.newfriends.InviteCountEvent2;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilySettingsPresenter extends AppPresenter<FamilySettingsView> {
    private String familyUid;
    private FamilySummary summary;
    /**
     * The last sticky count event received; it is kept only so it can be removed from the sticky
     * store when the apply list opens.
     */
    private InviteCountEvent2 newFriendsCount;
    private int applyCount;

    private void bindData() {
        if (mView == null) {
            return;
        }
        // The owner bars are decided by comparing the family uid with the login user.
        mView.showSummary(summary, CommonUtils.isLoginUserId(familyUid));
        loadPushSetting();
        mView.updateNewFriendsCount(applyCount);
    }

    private void loadSummary() {
        DokiApi.getFamilyProfileDetail(familyUid, new ApiCallback<FamilySummary>() {
            @Override
            public void onSuccess(FamilySummary summary) {
                if (mView == null) {
                    return;
                }
                // Invalid responses are ignored, so the previous summary stays on screen.
                if (FamilySummary.isValid(summary)) {
                    FamilySettingsPresenter.this.summary = summary;
                    mView.showSummary(FamilySettingsPresenter.this.summary, CommonUtils.isLoginUserId(familyUid));
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    private void loadPushSetting() {
        DokiApi.getPushSettingsFamily2(familyUid, new ApiCallback<FamilyPushBean>() {
            @Override
            public void onSuccess(FamilyPushBean item) {
                if (mView == null) {
                    return;
                }
                if (item != null) {
                    mView.showPushSetting(item);
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration lasts from onStart until here.
        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            familyUid = extras.getString("family_uid");
            summary = extras.getParcelable("family_summary");
            applyCount = extras.getInt("apply_count");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyNoPushRefreshEvent(SimpleEvent event) {
        if (mView == null || !event.isValid()) {
            return;
        }
        loadPushSetting();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilySummaryRefreshEvent(BlankEvent e) {
        if (mView == null || !e.isValid()) {
            return;
        }

        loadSummary();
    }

    /**
     * Because the subscription is sticky, a count posted before this presenter registered is
     * delivered when it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNewFriendsCountEvent(InviteCountEvent2 event) {
        if (mView == null || !event.isValid()) {
            return;
        }

        mView.updateNewFriendsCount(event.inviteCount);
        // Kept for onApplyClicked.
        newFriendsCount = event;
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventManager.unregisterDefaultEvent(this);
        // Unregistering first keeps a repeated onStart from registering the presenter twice.
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        bindData();
    }

    public FamilySummary getSummary() {
        return summary;
    }

    public String getFamilyUid() {
        return familyUid;
    }

    public void onApplyClicked() {
        if (mView == null) {
            return;
        }
        if (newFriendsCount != null) {
            // The stored count event is removed so it is not delivered again on the next
            // registration. Then an EmptyEvent is posted and the view hides its dot and opens the
            // apply list.
            EventManager.removeDefaultStickyEvent(newFriendsCount);
        }
        EventManager.postDefaultEvent(new EmptyEvent());
        mView.navigateToApplyList();
    }
}
