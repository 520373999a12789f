/*
 * Declares what a family detail screen must offer its presenter. It builds adapters for the member
 * list and the summary list, shows the summary and the counts of new friends and family messages,
 * hides those tips, opens a member's profile and applies a role, on top of showing load state.
 */
package net.fenberen.android.dokidoki.family.detail;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.item.UserListItem;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface FamilyDetailView extends LoadStateView {
    BaseRecyclerAdapter createMemberAdapter(List<UserListItem> list);
    BaseRecyclerAdapter createSummaryAdapter(ArrayList<BaseItem> list);
    void showSummary(FamilySummary summary);
    void showNewFriendsCount(int count);
    void showFamilyMsgCount(int count);
    void hideFamilyMsg();
    void hideNewFriendsTip();
    void openMemberProfile(User user);
    void setRole(int role);
}
