package net.fenberen.android.dokidoki.family.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.AchievementDetailDialog;
import net.fenberen.android.dokidoki.dialog.AchievementDialog;
import net.fenberen.android.dokidoki.family.bean.FamilyAchievement;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.event.BlankEvent;
import net.fenberen.android.dokidoki.family.event.EmptyEvent;
import net.fenberen.android.dokidoki.family.event.StringValueEvent;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.child.newfriends.InviteCountEvent2;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for the family detail page: loads the family summary, shows its achievements and top
 * members, and tracks the unread family-message and new-friends badges.
 */
public class FamilyDetailPresenter extends AppPresenter<FamilyDetailView> {

    private FamilySummary summary;
    private List<User> members = new ArrayList<>();
    private BaseRecyclerAdapter memberAdapter;
    private BaseRecyclerAdapter summaryAdapter;
    private String familyUid;
    /**
     * Set after each successful load: 3 when the family's uid equals the logged-in user's uid, 1
     * for a member, 0 otherwise.
     */
    private int role;
    private int newFriendsCount;
    /**
     * The sticky events last shown, kept so the clear methods can remove them from the sticky
     * store and stop them being redelivered.
     */
    private InviteCountEvent2 newFriendsEvent;
    private StringValueEvent familyMsgEvent;

    /**
     * Shared by both adapters; the view's tag carries the clicked User or FamilyAchievement, and
     * clicks on views with any other tag are ignored.
     */
    private View.OnClickListener clickListener = (v) -> {

        switch (v.getId()){
            case R.id.iv_member_item:{
                if(v.getTag() != null && v.getTag() instanceof User){
                    User user = (User)v.getTag();
                    mView.openMemberProfile(user);
                }
                break;
            }

            case R.id.rl_achievement_item:{
                if(!(v.getTag() instanceof FamilyAchievement)){
                    return;
                }

                FamilyAchievement achievement = (FamilyAchievement)v.getTag();
                // reach == 1 opens the detail dialog; any other value opens the plain achievement
                // dialog.
                if(achievement.reach == 1){
                	AchievementDetailDialog dialog = new AchievementDetailDialog(DokiBaseActivity.getTopActivity());
                	dialog.setAchievement(achievement);
                	dialog.show();
                }else {
                	AchievementDialog dialog = new AchievementDialog(DokiBaseActivity.getTopActivity());
                	dialog.setAchievement(achievement);
                	dialog.show();
                }
               
            }
            break;

        }
    };


    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);

        if(extras != null){
            familyUid = extras.getString("uid");
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mView.showLoadingView();
        // Adapters are built 500 ms after the view is created, so the loading view stays up for
        // that delay; the null check in initAdapters covers a view torn down before the delay
        // ends.
        Framework.getMainHandler().postDelayed(() -> initAdapters(), 500);
    }

    private void initAdapters(){
        if(mView == null){
            return;
        }

        // Loop events are registered here rather than in onStart, so nothing on the loop bus
        // reaches this presenter before the delayed setup runs.
        EventManager.registerLoopEvent(this);
        memberAdapter = mView.createMemberAdapter(ItemListFactory.toUserItemsWithListener(members, clickListener));
        summaryAdapter = mView.createSummaryAdapter(new ArrayList<>());
        loadSummary();
    }

    private void showSummary(){
        mView.showSummary(summary);
        // Both refresh methods dereference summary and its adapter, so they must only run after a
        // successful load and after initAdapters.
        summaryAdapter.refreshList(ItemListFactory.toFamilyAchievementItems(summary, clickListener, null, false, true));
    }

    private void refreshMembers(){
        members.clear();
        // members is cleared and refilled in place, so the list handed to the adapter at creation
        // stays the same object.
        members.addAll(summary.topAllMembers);
        memberAdapter.refreshList(ItemListFactory.toUserItemsWithListener(members, clickListener));
    }

    public int getNewFriendsCount(){
        return newFriendsCount;
    }

    public FamilySummary getSummary(){
        return summary;
    }

    public String getUid(){
        return familyUid;
    }

    /**
     * Removing the sticky event keeps the badge from reappearing the next time this presenter
     * subscribes.
     */
    public void onFamilyMsgClick(){
        if(mView == null){
            return;
        }

        if(familyMsgEvent != null){
            EventManager.removeDefaultStickyEvent(familyMsgEvent);
        }

        mView.hideFamilyMsg();
    }

    public void onNewFriendsClick(){
        if(mView == null){
            return;
        }

        if(newFriendsEvent != null){
            EventManager.removeDefaultStickyEvent(newFriendsEvent);
        }

        mView.hideNewFriendsTip();
    }

    private void loadSummary(){
        mView.showLoadingView();

        // With no uid from the extras, no request is made and the fail view stays up;
        // reloadSummary will fail the same way.
        if(TextUtils.isEmpty(familyUid)){
            mView.showLoadFailView();
            return;
        }

        DokiApi.getFamilyProfileDetail(familyUid, new ApiCallback<FamilySummary>() {
            @Override
            public void onSuccess(FamilySummary data) {
                if(mView == null){
                    return;
                }

                // Invalid data counts as a failure, and the previously loaded summary is left
                // untouched.
                if(!FamilySummary.isValid(data)){
                    mView.showLoadFailView();
                    return;
                }

                summary = data;
                LiveManager.getInstance().setFamilySummary(summary);
                // The owner check comes first, so an owner gets role 3 even when isMember() is
                // also true.
                if(summary.brief.uid.equals(AccountManager.getInstance().getCurrentUser().uid)){
                    role = 3; // owner
                }else if(summary.isMember()){
                    role = 1; // member
                }else{
                    role = 0; // not a member
                }
                // The adapters are refreshed before the view gets the role and the success state.
                showSummary();
                refreshMembers();
                mView.setRole(role);
                mView.showLoadSuccessView();
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                if(mView != null){
                    mView.showLoadFailView();
                }
            }
        });
    }

    public void reload(){
        loadSummary();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilySummaryRefreshEvent(BlankEvent e){
        if(mView == null || !e.isValid()){
            return;
        }

        loadSummary();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyNoApplyJoinEvent(EmptyEvent e){
        if(mView == null || !e.isValid()){
            return;
        }

        mView.showNewFriendsCount(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFamilyGroupMsgEvent(StringValueEvent e){
        if(mView == null || !e.isValid()){
            return;
        }

        // Sticky group-message events for other families are ignored; this assumes familyUid is
        // non-null, or equals() throws.
        if(!familyUid.equals(e.name)){
            return;
        }

        mView.showFamilyMsgCount(e.count);
        familyMsgEvent = e;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNewFriendsCountEvent(InviteCountEvent2 e){
        if(mView == null || !e.isValid()){
            return;
        }

        // The new-friends count is shown only when this family's uid equals the logged-in user's
        // id.
        if(!CommonUtils.isLoginUserId(familyUid)){
            return;
        }

        newFriendsCount = e.inviteCount;
        mView.showNewFriendsCount(newFriendsCount);
        newFriendsEvent = e;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Unregistering first prevents a double registration when onStart runs again after onStop
        // without an unregister in between.
        EventManager.unregisterDefaultEvent(this);
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
        EventManager.unregisterLoopEvent(this);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The loop request registration is repeated every time the page becomes visible.
        LoopRequestManager.getInstance().register();
    }
}
