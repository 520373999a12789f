/*
 * Loads a family's members page by page, feeds them into the fragment's list and keeps the title
 * count in step. onViewCreated registers for live events and calls resetAndLoad. resetAndLoad
 * shows the count from the arguments, fetches the count from the family profile when it is 0, and
 * requests page 0. Each load-more then calls loadMembers with the next pageIndex. The members list
 * is shared with openMemberProfile and onFamilyTypeEvent, so adapter positions map directly onto
 * it.
 */
package net.fenberen.android.dokidoki.family.detail;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.FamilyMemberListBean;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.FamilyRelationChangedEvent;
import net.fenberen.android.dokidoki.family.bean.FamilyBrief;
import net.fenberen.android.dokidoki.family.bean.FamilyMemberInfo;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.event.BlankEvent;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyMemberListPresenter extends AppPresenter<FamilyMemberListView>{

    private String familyUid;
    private BaseRecyclerAdapter memberAdapter;
    private int memberCount;
    private List<FamilyMemberInfo> members;

    /**
     * Stays true until a response reports no further pages. Once it is false, loadMembers ends the
     * load-more without making a request.
     */
    private boolean hasMore = true;
    /**
     * Index of the next page to request. It advances only on success, so a failed page is
     * requested again with the same index.
     */
    private int pageIndex;

    private View.OnClickListener clickListener = v -> {
        switch (v.getId()){
            case R.id.iv_avatar:{
                if(mView == null || mView.getBaseActivity() == null){
                    return;
                }

                if(v.getTag() == null || !(v.getTag() instanceof FamilyMemberInfo)){
                    return;
                }

                User user = (User)v.getTag();
            }
            break;
        }
    };

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);

        if(extras != null){
            familyUid = extras.getString("family_uid");
            memberCount = extras.getInt("family_member_count");
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Pairs with unregisterLiveEvent in onDestroy. While registered, onFamilyTypeEvent
        // receives membership changes on the main thread.
        EventManager.registerLiveEvent(this);
        resetAndLoad();
        mView.showLoadSuccessView();
    }

    private void resetAndLoad(){
        pageIndex = 0;
        mView.showMemberCount(memberCount);
        if(memberCount == 0){
        	loadMemberCount();
        }
        loadMembers();
    }

    
    private void loadMemberCount(){
        DokiApi.getFamilyProfileDetail(familyUid, new ApiCallback<FamilySummary>() {
            @Override
            public void onSuccess(FamilySummary data) {
                if(mView == null || data == null){
                    return;
                }

                FamilyBrief brief = data.brief;
                if(brief != null){
                	// The population from the family brief replaces the count. A missing brief
                	// leaves the title unchanged.
                	memberCount = brief.population;
                	mView.showMemberCount(memberCount);
                }
                
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    public void openMemberProfile(int position){
        if(mView == null){
            return;
        }

        // Positions beyond the loaded members are ignored. The FamilyMemberInfo is passed where a
        // User is expected, so it is a User.
        if(position < members.size()){
        	FamilyMemberInfo user = members.get(position);

            mView.openMemberProfile(user);
        }
    }

    public String getFamilyUid(){
        return familyUid;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyTypeEvent(FamilyRelationChangedEvent e){
        if(!e.isValid()){
            return;
        }

        if(members == null || memberAdapter == null){
            return;
        }

        // Matches the event's uid against the loaded members. The break right after a removal
        // stops the loop from continuing over the changed list.
        for (FamilyMemberInfo user : members) {
            if(user.uid.equals(e.uid)){
                user.familyType = e.familyType;
                // familyType 0 means the member was removed from the family
                if(user.familyType == 0){
                    mView.showMemberCount(--memberCount);
                    members.remove(user);
                    EventManager.postDefaultEvent(new BlankEvent());
                }
                break;
            }
        }
        
        // Rebuilds every row from members whether or not any member matched.
        memberAdapter.refreshList(ItemListFactory.toFamilyMemberItems(members, familyUid));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterLiveEvent(this);
    }

    public void loadNextPage(){
        loadMembers();
    }

    public void loadMembers(){
        if(!hasMore){
            memberAdapter.onLoadMoreComplete(null);
            return;
        }

        DokiApi.getFamilyMembers(familyUid, pageIndex, new ApiCallback<FamilyMemberListBean>() {
            @Override
            public void onSuccess(FamilyMemberListBean data) {

                if(mView == null || data == null){
                    return;
                }

                if(members == null){
                    members = new ArrayList<>();
                }

                // Page 0 replaces members and asks the view for a fresh adapter. Later pages are
                // appended to members, and only the new page's items go to the adapter, so both
                // keep the same order.
                if(pageIndex == 0){
                    members.clear();
                    members.addAll(data.familyUserList);
                    memberAdapter = mView.setupAdapter(ItemListFactory.toFamilyMemberItems(members, familyUid));
                }else{
                    members.addAll(data.familyUserList);
                    memberAdapter.onLoadMoreComplete(ItemListFactory.toFamilyMemberItems(data.familyUserList, familyUid));
                }

                // Only a value of 1 keeps paging on. For example, if the page at index 2 returns
                // 0, pageIndex becomes 3 and no further request is made.
                hasMore = data.hasMore == 1;
                if(hasMore){
                    memberAdapter.canLoadMore();
                }

                pageIndex++;
                mView.showLoadSuccessView();
            }

            @Override
            public void onFail(Throwable e) {
                // A failed first page shows the empty view, and a failed later page closes the
                // pending load-more with no items. Both cases show a network-error toast.
                if(pageIndex == 0){
                    mView.showEmptyView();
                }else{
                    memberAdapter.onLoadMoreComplete(null);
                }
                ToastHelper.show(R.string.network_error_gag);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }
}
