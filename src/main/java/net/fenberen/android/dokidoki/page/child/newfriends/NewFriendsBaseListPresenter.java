package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Paged list of family membership messages for NewFriendsBaseListFragment. Subclasses name the
 * request, the rows and what accept and reject do; this class keeps the pages, the adapter and the
 * load states. Rows carry their message in the tag of the accept and reject buttons and their list
 * position in the tag of the profile view.
 */
public abstract class NewFriendsBaseListPresenter extends DokiBasePresenter<NewFriendsBaseListView> {

    protected int pageIndex;
    protected boolean requesting;
    protected BaseRecyclerAdapter<BaseItem> adapter;
    protected final List<FamilyMembershipMsg> messages = new ArrayList<>();

    protected final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.accept && view.getTag() instanceof FamilyMembershipMsg) {
                acceptMessage((FamilyMembershipMsg) view.getTag());
            } else if (id == R.id.reject && view.getTag() instanceof FamilyMembershipMsg) {
                rejectMessage((FamilyMembershipMsg) view.getTag());
            } else if (id == R.id.profile && view.getTag() instanceof Integer) {
                openProfile((Integer) view.getTag());
            }
        }
    };

    /** Requests one page of messages. */
    protected abstract void requestPage(int pageIndex, ApiCallback<FamilyMembershipMsgList> callback);

    protected abstract List<BaseItem> buildItems(List<FamilyMembershipMsg> list, View.OnClickListener listener);

    /** The user whose profile the row at position opens. */
    protected abstract User profileUser(FamilyMembershipMsg message);

    public abstract void acceptMessage(FamilyMembershipMsg message);

    public abstract void rejectMessage(FamilyMembershipMsg message);

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        adapter = mView.buildAdapter(buildItems(messages, clickListener));
        mView.showLoadingView();
        loadPage(true);
    }

    public void refresh() {
        loadPage(true);
    }

    public void loadMore() {
        loadPage(false);
    }

    protected void loadPage(final boolean refresh) {
        if (requesting) {
            return;
        }
        requesting = true;
        final int page = refresh ? 0 : pageIndex;
        requestPage(page, new ApiCallback<FamilyMembershipMsgList>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(FamilyMembershipMsgList response) {
                List<FamilyMembershipMsg> list = response == null || response.msgList == null
                        ? new ArrayList<FamilyMembershipMsg>() : response.msgList;
                if (refresh) {
                    messages.clear();
                    messages.addAll(list);
                    adapter.refreshList(buildItems(list, clickListener));
                    if (messages.isEmpty()) {
                        mView.showEmptyView();
                        return;
                    }
                    mView.showLoadSuccessView();
                } else {
                    messages.addAll(list);
                    adapter.onLoadMoreComplete(buildItems(list, clickListener));
                }
                pageIndex = page + 1;
                if (response != null && response.hasMore == 1) {
                    adapter.canLoadMore();
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (refresh) {
                    mView.showLoadFailView();
                } else {
                    adapter.onLoadMoreComplete(null);
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                requesting = false;
            }
        });
    }

    /** Drops a handled message and shows the empty view when none is left. */
    protected void removeMessage(FamilyMembershipMsg message) {
        messages.remove(message);
        adapter.refreshList(buildItems(messages, clickListener));
        if (messages.isEmpty()) {
            mView.showEmptyView();
        }
    }

    protected void openProfile(int position) {
        if (position < 0 || position >= messages.size()) {
            return;
        }
        User user = profileUser(messages.get(position));
        if (user != null && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).startFromRoot(BaseProfileFragment.newInstanceForUser(user));
        }
    }
}
