/*
 * Game-history variant of the invite presenter: it sets its own title, pages through recent
 * opponents of the current game, and re-invites one when its action button is tapped. The adapter,
 * the paging fields page and loading, and sendInvite all come from the parent, whose onViewCreated
 * and loadMore are what call loadInvites.
 */
package net.fenberen.android.dokidoki.page.game;

import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.lib_core.util.ResUtils;

public class GameHistoryPresenter extends GameInvitePresenter {

    @Override
    protected String getTitle() {
        return ResUtils.getString(R.string.text_game_history_list);
    }

    @Override
    protected void onInviteeClicked(View v) {
        if(v.getTag() instanceof GameInvitee){
            GameInvitee invitee = (GameInvitee)v.getTag();
            // An invite is sent only when the game state check reports 0; any other state is shown
            // as an error toast instead.
            GameResourceManager.checkGameState(gameId, state->{
                if(state == 0){
                    // The opponent type is fixed at 2 here, while the invite list forwards each
                    // invitee's own type; sendInvite turns 2 into 1 for the MatchingDialog.
                    sendInvite(v, gameId, invitee.item_id, 2);           // 邀请对方
                } else {
                    GameResourceManager.showErrorToast(state);
                }
            });
        }
    }

    @Override
    protected void loadInvites(boolean refresh) {
        // A request already in flight wins, so refresh or load-more calls made meanwhile are
        // dropped rather than queued.
        if (loading) return;
        if (refresh) {
            page = 0;
        }
        loading = true;
        DokiApi.getGameRecent(this.gameId, this.page, new ApiCallback<GameHistoryListData>() {
            @Override
            public boolean allowResponse() {
                // The response is reported as allowed only while a view is bound, i.e. mView is
                // non-null.
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                loading = false;
            }

            @Override
            public void onSuccess(GameHistoryListData gameHistoryListData) {
                if (gameHistoryListData != null) {
                    if (refresh) {
                        // refresh
                        adapter.refreshList(ItemListFactory.toGameInviteeItemsFromUsers(gameHistoryListData.users, actionListener));
                    } else {
                        // add more
                        adapter.onLoadMoreComplete(ItemListFactory.toGameInviteeItemsFromUsers(gameHistoryListData.users, actionListener));
                    }
                    // page counts successful loads: a refresh resets it to 0 and this raises it to
                    // 1, so the next load-more asks for page 1.
                    page++;
                    // canLoadMore is called only when the server sets has_more to exactly 1.
                    if (gameHistoryListData.has_more == 1) {
                        adapter.canLoadMore();
                    }
                }

                // loading is cleared even when the body is null, so an empty reply does not block
                // later loads.
                loading = false;
            }
        });
    }
}
