/*
 * Shared presenter for the membership lists. It keeps every loaded message in messages and turns
 * them into adapter items through the subclass's buildItems. Row clicks are routed to the accept,
 * reject or profile action. The adapter is created in onViewCreated and the first load runs on
 * first visibility, so a subclass's loadPage can assume the adapter exists.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public abstract class MembershipListPresenter extends DokiBasePresenter<MembershipListView> {

    /**
     * Next page to request. Subclasses reset it to 0 on refresh and advance it after each
     * successful page.
     */
    protected int pageIndex;
    /**
     * Blocks overlapping requests: it is set false when a request starts and true again when that
     * request ends.
     */
    protected boolean canRequest = true;
    protected boolean initialLoaded = false;
    protected BaseRecyclerAdapter adapter;
    protected List<FamilyMembershipMsg> messages = new ArrayList<>();
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Rows tag their buttons with the message and their content view with its position in
            // messages. A tag of any other type is ignored.
            switch (view.getId()) {
                case R.id.action_btn:
                    if (view.getTag() instanceof FamilyMembershipMsg) {
                        acceptMessage((FamilyMembershipMsg) view.getTag());
                    }
                    break;
                case R.id.delete_tv:
                    if (view.getTag() instanceof FamilyMembershipMsg) {
                        rejectMessage((FamilyMembershipMsg) view.getTag());
                    }
                    break;
                case R.id.content:
                    if (view.getTag() instanceof Integer) {
                        openOwnerProfile((int) view.getTag());
                    }
                    break;
            }
        }
    };

    void loadPage(final boolean isRefresh) {
    }

    protected void removeMessage(FamilyMembershipMsg message) {
        // Rebuilds the whole list from messages, so the removed row disappears and the rows after
        // it move up one position.
        messages.remove(message);
        adapter.refreshList(buildItems(messages, clickListener));
        isEmpty();
    }

    /**
     * Besides reporting emptiness, it shows the empty view as a side effect, so callers stop after
     * a true result.
     */
    protected boolean isEmpty() {
        if (messages == null || messages.isEmpty()) {
            mView.showEmptyView();
            return true;
        }
        return false;
    }

    public void openOwnerProfile(int position) {
    }

    public void acceptMessage(FamilyMembershipMsg message) {
    }

    public void rejectMessage(FamilyMembershipMsg message) {
    }

    protected abstract List<BaseItem> buildItems(List<FamilyMembershipMsg> messages, View.OnClickListener clickListener);

    void loadFirstPage() {
        mView.showLoadingView();
        loadPage(true);
    }

    /**
     * Unlike loadFirstPage, it does not switch the view to the loading state before reloading.
     */
    public void refresh() {
        loadPage(true);
    }

    public void loadMore() {
        loadPage(false);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Loads only on the first visibility; later returns to this page keep the list already
        // loaded.
        if (!initialLoaded) {
            loadFirstPage();
            initialLoaded = true;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        adapter = mView.createAdapter(buildItems(messages, clickListener));
    }
}
