/*
 * Shows a paged list of the families a user has joined, with that user's own family as the first
 * row after a refresh. onExtras reads the user, onViewCreated builds the adapter and starts the
 * first load, and each loadFamilies call fetches one page, updating page, hasMore and total from
 * the reply. Joined family i sits at adapter position i + 1, and refreshOwnFamily and
 * removeJoinedFamily both rely on that offset.
 */
package net.fenberen.android.dokidoki.family;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.bean.FamilyBrief;
import net.fenberen.android.dokidoki.family.bean.JoinedFamilyListInfo;
import net.fenberen.android.dokidoki.family.bean.JoinedFamilyListItemInfo;
import net.fenberen.android.dokidoki.family.bean.UpdateFamilyRelationResponse;
import net.fenberen.android.dokidoki.family.event.BlankEvent;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyListPresenter extends AppPresenter<FamilyListView> {

    /**
     * Null when no USER extra arrived; requests then send an empty uid.
     */
    protected User user;

    protected BaseRecyclerAdapter adapter;
    /**
     * Joined families in adapter order, without the own-family row; a refresh replaces it and
     * load-more appends to it.
     */
    protected List<JoinedFamilyListItemInfo> joinedFamilies = new ArrayList<>();
    /**
     * Once false, loadFamilies makes no request until a refresh sets it back.
     */
    protected boolean hasMore = true;
    protected int page;
    /**
     * Set from the last refresh and lowered by one per successful removal.
     */
    protected int total;

    /**
     * Every joined-family item gets this listener; only menu-button clicks are handled, and they
     * open the leave dialog.
     */
    protected View.OnClickListener itemClickListener = view -> {
        if (view.getId() == R.id.menu_button) {
            onDeleteClick(view);
        }
    };


    public void refresh() {
        loadFamilies(true);
    }

    public void loadMore() {
        loadFamilies(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            user = extras.getParcelable("USER");
        }
    }

    protected void refreshOwnFamily() {
        // Asks for page 0 only to read ownerFamily, then replaces position 0 and leaves the joined
        // rows alone.
        DokiApi.getJoinedFamilies(0, user == null ? "" : user.uid, new ApiCallback<JoinedFamilyListInfo>() {

            @Override
            public void onSuccess(JoinedFamilyListInfo joinedFamilyListInfo) {
                adapter.updateItem(0, new OwnFamilyListItem(joinedFamilyListInfo.ownerFamily), null);
            }

            @Override
            public boolean allowResponse() {
                return mView != null && adapter != null;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyRefreshEvent(BlankEvent event) {
        if (event != null && event.isValid()) {
            refreshOwnFamily();
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mView.showMessage(ResUtils.getString(R.string.Family_MsgListDataHint));
        // The adapter must exist before loadFamilies runs because every callback writes to it;
        // joinedFamilies is normally still empty here.
        adapter = mView.createAdapter(ItemListFactory.toJoinedFamilyItems(joinedFamilies, CommonUtils.isLoginUser(user), itemClickListener));

        // Load family list
        loadFamilies(true);

        EventManager.registerDefaultEvent(this);
    }

    public void loadFamilies(final boolean isRefresh) {
        // A refresh goes back to page 0 and re-arms hasMore before the check below, so it always
        // sends a request.
        if (isRefresh) {
            page = 0;
            hasMore = true;
            mView.showLoadingView();
        }

        // Load-more after the last page sends no request and only ends the adapter's load-more
        // state.
        if (!hasMore) {
            adapter.onLoadMoreComplete(null);
            return;
        }

        DokiApi.getJoinedFamilies(page, user == null ? "" : user.uid, new ApiCallback<JoinedFamilyListInfo>() {
            @Override
            public void onSuccess(JoinedFamilyListInfo data) {
                if (isRefresh) {
                    joinedFamilies.clear();
                    joinedFamilies.addAll(data.joinedFamilyList);
                    List<BaseItem> items = new ArrayList<>();
                    items.add(new OwnFamilyListItem(data.ownerFamily));
                    if (joinedFamilies != null && !joinedFamilies.isEmpty()) {
                        items.addAll(ItemListFactory.toJoinedFamilyItems(joinedFamilies, CommonUtils.isLoginUser(user), itemClickListener));
                    } else {
                        items.add(new JoinedFamilyListEmptyItem(null));
                    }

                    adapter.refreshList(items);
                    total = data.total;
                } else {
                    // Only the new page's items are appended, both locally and in the adapter, so
                    // index i keeps matching position i + 1.
                    joinedFamilies.addAll(data.joinedFamilyList);
                    adapter.onLoadMoreComplete(ItemListFactory.toJoinedFamilyItems(data.joinedFamilyList, CommonUtils.isLoginUser(user), itemClickListener));
                }


                // 1 means another page exists and any other value ends paging; after three pages
                // ending with 0, page is 3 and loadMore does nothing until refresh.
                if (data.hasMore == 1) {
                    adapter.canLoadMore();
                    hasMore = true;
                } else {
                    hasMore = false;
                    adapter.onLoadMoreComplete(null);
                }
                // Only a successful reply advances page, so a failed page is asked for again at
                // the same index.
                page++;
                mView.showLoadSuccessView();
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                mView.showLoadFailView();
            }
        });
    }

    private void removeJoinedFamily(final String familyId, final int pos) {
        if (joinedFamilies == null || joinedFamilies.size() == 0) {
            return;
        }

        // Sends relation value 0 for this family, and the same value goes into the event posted
        // below.
        DokiApi.updateFamilyRelation(user.uid, familyId, 0, new ApiCallback<UpdateFamilyRelationResponse>() {
            @Override
            public void onSuccess(UpdateFamilyRelationResponse response) {
                if (response == null) {
                    return;
                }
                if (response.errCode == 0) {
                    for (int i = 0; i < joinedFamilies.size(); i++) {
                        final FamilyBrief brief = joinedFamilies.get(i).family;
                        if (brief == null || !TextUtils.equals(familyId, brief.uid)) {
                            continue;
                        }

                        joinedFamilies.remove(i);
                        // The + 1 skips the own-family row at position 0.
                        adapter.removeItem(i + 1);
                        if (joinedFamilies == null || joinedFamilies.size() == 0) { // 无任何家族了
                            // Removing the last joined family adds the empty-state row, as a
                            // refresh would.
                            adapter.addItem(adapter.getItemCount(), new JoinedFamilyListEmptyItem(null));
                        }
                        break;
                    }

                    // total drops by one even when no local row matched the uid.
                    --total;
                    EventManager.postLiveEvent(new FamilyRelationChangedEvent(familyId, 0));

                } else {
                    if (!StringUtils.isEmpty(response.errMsg)) {
                        ToastUtils.showToast(response.errMsg);
                    }
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
            }
        });
    }

    public void onDeleteClick(View view) {
        if (!CommonUtils.isLoginUser(user)) {
            return;
        }
        // Both tags must be present with these types, or the click does nothing.
        if (view.getTag(R.id.TAG_ITEM) instanceof FamilyBrief && view.getTag(R.id.TAG_POSITION) instanceof Integer) {
            final FamilyBrief brief = (FamilyBrief) view.getTag(R.id.TAG_ITEM);
            final int pos = (Integer) view.getTag(R.id.TAG_POSITION);

            new AlertDialog.Builder(mContext).setMessage(R.string.Family_DeleteMsg).setPositiveButton(R.string.Family_Exit, (dialog, which) -> {
                removeJoinedFamily(brief.uid, pos);
                dialog.dismiss();
            }).setNegativeButton(R.string.Common_Cancel, (dialog, which) -> {
                dialog.dismiss();
                // Cancel asks the adapter to rebind the row at the tagged position.
                adapter.notifyItemChanged(pos);
            }).create().show();
        }
    }
}
