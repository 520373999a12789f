package net.fenberen.android.dokidoki.family.main;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.FamilyMemberListBean;
import net.fenberen.android.dokidoki.family.FamilyRelationChangedEvent;
import net.fenberen.android.dokidoki.family.bean.FamilyMemberInfo;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.event.BlankEvent;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Paged member list of one family ("family_uid"; "family_member_count" is the count for the
 * title, 0 when unknown). Pages start at 0; the index advances only after a page loads.
 */
public class FamilyMemberPresenter extends DokiBasePresenter<FamilyMemberView> {

    private String familyUid;
    private int memberCount;
    private final List<FamilyMemberInfo> members = new ArrayList<>();
    private BaseRecyclerAdapter memberAdapter;
    private boolean hasMore = true;
    private int pageIndex;
    private boolean loading;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            familyUid = extras.getString("family_uid");
            memberCount = extras.getInt("family_member_count");
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        EventManager.registerLiveEvent(this);
        mView.setMemberCountTitle(memberCount);
        // A count from the arguments saves the extra profile request.
        if (memberCount == 0) {
            loadMemberCount();
        }
        mView.showLoading();
        loadMembers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterLiveEvent(this);
    }

    public String getFamilyUid() {
        return familyUid;
    }

    public void loadMore() {
        loadMembers();
    }

    private void loadMemberCount() {
        DokiApi.getFamilyProfileDetail(familyUid, new ApiCallback<FamilySummary>() {
            @Override
            public void onSuccess(FamilySummary data) {
                if (mView == null || data == null || data.brief == null) {
                    return;
                }
                memberCount = data.brief.population;
                mView.setMemberCountTitle(memberCount);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    private void loadMembers() {
        if (!hasMore) {
            if (memberAdapter != null) {
                memberAdapter.onLoadMoreComplete(null);
            }
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        DokiApi.getFamilyMembers(familyUid, pageIndex, new ApiCallback<FamilyMemberListBean>() {
            @Override
            public void onSuccess(FamilyMemberListBean data) {
                loading = false;
                if (mView == null) {
                    return;
                }
                List<FamilyMemberInfo> page = data == null || data.familyUserList == null
                        ? new ArrayList<FamilyMemberInfo>() : data.familyUserList;
                if (pageIndex == 0) {
                    members.clear();
                    members.addAll(page);
                    memberAdapter = mView.createMemberAdapter(ItemListFactory.toFamilyMemberItems(members, familyUid));
                } else {
                    members.addAll(page);
                    memberAdapter.onLoadMoreComplete(ItemListFactory.toFamilyMemberItems(page, familyUid));
                }
                hasMore = data != null && data.hasMore == 1;
                if (hasMore) {
                    memberAdapter.canLoadMore();
                }
                pageIndex++;
                if (members.isEmpty()) {
                    mView.showEmpty();
                } else {
                    mView.showLoadSuccess();
                }
            }

            @Override
            public void onFail(Throwable e) {
                loading = false;
                if (mView == null) {
                    return;
                }
                if (pageIndex == 0) {
                    mView.showLoadFail();
                } else if (memberAdapter != null) {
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

    /**
     * A member whose family type becomes 0 has left the family: they are dropped from the list and
     * the count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyRelationChangedEvent(FamilyRelationChangedEvent e) {
        if (mView == null || !e.isValid() || memberAdapter == null) {
            return;
        }
        for (FamilyMemberInfo member : members) {
            if (member.uid != null && member.uid.equals(e.uid)) {
                member.familyType = e.familyType;
                if (member.familyType == 0) {
                    members.remove(member);
                    memberCount = Math.max(0, memberCount - 1);
                    mView.setMemberCountTitle(memberCount);
                    EventManager.postDefaultEvent(new BlankEvent());
                }
                break;
            }
        }
        memberAdapter.refreshList(ItemListFactory.toFamilyMemberItems(members, familyUid));
    }
}
