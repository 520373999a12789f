/*
 * Drives the invite list: it reads game_id from the arguments, asks the fragment for the adapter
 * and title, then pages through invitees from the server. Each row's action button and avatar
 * share actionListener, which takes the GameInvitee from the view's tag and either sends an invite
 * after a game state check or opens the invitee's family or user profile. A sent invite opens a
 * MatchingDialog whose dismissal redraws the list. Subclasses override getTitle, loadInvites and
 * onInviteeClicked, and reuse the paging fields, the adapter and sendInvite.
 */
package net.fenberen.android.dokidoki.page.game;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.family.detail.FamilyHomeFragment;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.MD5Utils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.dokidoki.widget.ToastUtils2;

/**
 * 发起对战的列表
 */
public class GameInvitePresenter extends AppPresenter<GameInviteFragment> {

    protected String gameId;

    protected BaseRecyclerAdapter adapter;
    /**
     * Page index for the next request: 0 after a refresh, and raised by one after each successful
     * non-null load.
     */
    protected int page = 0;
    protected boolean loading;                      // 数据加载中
    /**
     * loading blocks overlapping list loads; sending blocks overlapping invites across all rows,
     * not per row.
     */
    protected boolean sending;                      // 方法请求中

    /**
     * Rows built by ItemListFactory carry this listener, and the clicked view must hold a
     * GameInvitee in its tag or the click does nothing.
     */
    protected View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.invitee_action_btn:       // 向对方发起动作
                    onInviteeClicked(v);
                    break;
                case R.id.invitee_avatar:           // 跳转profile
                    openInviteeProfile(v);
                    break;
            }
        }
    };

    protected String getTitle(){
        return ResUtils.getString(R.string.text_invite_list);
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        // If the argument is missing, gameId stays null and sendInvite returns before any request.
        gameId = extras.getString("game_id");
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The adapter must exist before loadInvites, because its callback writes into it.
        adapter = mView.createAdapter(null);
        mView.setTitle(getTitle());
        loadInvites(true);
    }

    protected void loadMore() {
        this.loadInvites(false);
    }

    protected void sendInvite(View sender, String gameId, String uid, int opponent_type) {
        // Only one invite at a time for the whole list: a tap while another is in flight is
        // dropped, and an empty game id sends nothing.
        if (sending) return;
        if(TextUtils.isEmpty(gameId))
            return;
        // show loading state
        sending = true;
        sender.setEnabled(false);
        // A fresh id for each send; the same value goes to the server and to the MatchingDialog.
        String request_id = MD5Utils.uuid();
        DokiApi.inviteToGame(gameId, uid, opponent_type, request_id, new ApiCallback<Object>() {

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object o) {
                sending = false;
                // sending is already cleared, but if the page is no longer valid the button stays
                // disabled and no dialog opens.
                if (!mView.isPageValid()) return;
                sender.setEnabled(true);
                if (sender instanceof TextView) {
                    ((TextView) sender).setText(R.string.text_invite_again);
                }

                // The opponent type picks the dialog's third argument: 2 gives 1, and any other
                // value (such as an invitee type of 1) gives 2. Both callers pass this same field
                // as gameId.
                MatchingDialog dialog = new MatchingDialog(mContext, GameInvitePresenter.this.gameId, (opponent_type == 2) ? 1 : 2, uid, request_id, null);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Redraws every row once the matching dialog closes.
                        adapter.notifyDataSetChanged();
                    }
                });
                dialog.show();
            }

            @Override
            public void onFail(Throwable t) {
                // A failure re-enables and relabels the button just as success does, then shows
                // the server message or a generic network error.
                sending = false;
                sender.setEnabled(true);
                if (sender instanceof TextView) {
                    ((TextView) sender).setText(R.string.text_invite_again);
                }

                if (t instanceof StatusError) {
                    ToastUtils2.ToastHelper.show(((StatusError) t).getMessage());
                } else {
                    ToastUtils2.ToastHelper.show(R.string.net_error);
                }
            }
        });
    }

    protected void loadInvites(boolean refresh) {
        // Same rule as in the history list: calls made while a load is running are dropped.
        if (loading) return;
        if (refresh) {
            page = 0;
        }
        this.loading = true;
        DokiApi.getGameInviteList(page, new ApiCallback<GameInviteList>() {

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(GameInviteList gameInviteList) {

                if (gameInviteList != null) {
                    if (refresh) {
                        // refresh
                        adapter.refreshList(ItemListFactory.toGameInviteeItems(gameInviteList.list, actionListener));
                    } else {
                        // add more
                        adapter.onLoadMoreComplete(ItemListFactory.toGameInviteeItems(gameInviteList.list, actionListener));
                    }
                    // E.g. after the refresh (page 0) and one load-more (page 1) succeed, page is
                    // 2.
                    page++;
                    // Further loading is enabled only when hasMore equals exactly 1.
                    if (gameInviteList.hasMore == 1) {
                        adapter.canLoadMore();
                    }
                }

                loading = false;
            }

            @Override
            public void onFail(Throwable e) {
                loading = false;
            }
        });
    }

    protected void onInviteeClicked(View v) {
        if (v.getTag() instanceof GameInvitee) {
            GameInvitee invitee = (GameInvitee) v.getTag();
            // The invite goes out only if the game state check returns 0; any other state becomes
            // an error toast.
            GameResourceManager.checkGameState(gameId, new GameResourceManager.ResultCallback() {
                @Override
                public void onResult(int state) {
                    if(state == 0){
                        // The invitee's own type is forwarded as opponent_type, which then decides
                        // the MatchingDialog argument.
                        sendInvite(v, gameId, invitee.item_id, invitee.type);           // 邀请好友
                    } else {
                        GameResourceManager.showErrorToast(state);
                    }
                }
            });

        }
    }


    protected void openInviteeProfile(View v){
        if(v.getTag() instanceof GameInvitee){
            GameInvitee invitee = (GameInvitee)v.getTag();
            // Type 1 opens a family home page with item_id as the family id; any other type opens
            // a user profile with item_id as the user id.
            if(invitee.type == 1){
                if (mContext instanceof BaseActivity) {
                    // When loginDefault() returns true, navigation stops here; the same check
                    // guards the user-profile branch.
                    if (AccountManager.getInstance().loginDefault()) return;
                    ((BaseActivity) mContext).startFromRoot(FamilyHomeFragment.newInstance(invitee.item_id));
                }
            } else {
                if (mContext instanceof BaseActivity) {
                    if (AccountManager.getInstance().loginDefault()) return;
                    ((BaseActivity) mContext).startFromRoot(BaseProfileFragment.newInstanceByUserId(invitee.item_id));
                }
            }
        }
    }
}
