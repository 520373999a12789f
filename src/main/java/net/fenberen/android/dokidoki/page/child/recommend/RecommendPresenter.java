package net.fenberen.android.dokidoki.page.child.recommend;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.AnchorList;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.RecommendItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Recommended anchors sheet (RecommendFragment): loads the recommended anchors once the sheet has
 * slid in, all of them picked at first; a tap on a row picks or drops it, "all" picks or drops
 * every row, "follow" follows the picked anchors in one request and closes the sheet. A picked
 * row shows as followed (RecommendItem shows the follow state), so the user's relation holds the
 * pick until the request is sent.
 */
public class RecommendPresenter<V extends RecommendView> extends DokiBasePresenter<V> {

    /**
     * Holds only anchors not already followed. Each one's relation doubles as its picked flag.
     */
    private final List<User> users = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    /**
     * Stops a second load while one is running. onEnd clears it.
     */
    private boolean loading;
    /**
     * Stays true after a successful follow, because the sheet closes. Only onFail clears it.
     */
    private boolean following;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Starts empty. Rows arrive only after onShowAnimationEnd.
        adapter = mView.setupList(ItemListFactory.toRecommendItems(users));
        mView.showLoadingView();
        updateButtons();
    }

    /**
     * The list loads when the slide-in has ended.
     */
    public void onShowAnimationEnd() {
        loadAnchors();
    }

    public void onRetry() {
        loadAnchors();
    }

    private void loadAnchors() {
        if (loading) {
            return;
        }
        loading = true;
        mView.showLoadingView();
        DokiApi.getRecommendAnchors(0, new ApiCallback<AnchorList>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(AnchorList data) {
                users.clear();
                if (data != null && data.users != null) {
                    for (User user : data.users) {
                        // Already-followed anchors are left out, so every row shown can be picked
                        // or dropped. The rest start picked.
                        if (user != null && !user.isFollowing()) {
                            user.relation = User.RELATION_FOLLOW_TARGET;
                            users.add(user);
                        }
                    }
                }
                adapter.refreshList(ItemListFactory.toRecommendItems(users));
                if (users.isEmpty()) {
                    mView.showEmptyView();
                } else {
                    mView.showLoadSuccessView();
                }
                updateButtons();
            }

            @Override
            public void onFail(Throwable error) {
                if (users.isEmpty()) {
                    mView.showLoadFailView();
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                loading = false;
            }
        });
    }

    public void onItemClick(int position) {
        if (position < 0 || position >= users.size()) {
            return;
        }
        User user = users.get(position);
        // Flips between picked and not picked. RELATION_FOLLOW_UNKNOW is the unpicked state.
        user.relation = user.isFollowing() ? User.RELATION_FOLLOW_UNKNOW : User.RELATION_FOLLOW_TARGET;
        adapter.updateItem(position, new RecommendItem(user), null);
        updateButtons();
    }

    public void onAllClick() {
        // All picked: drop them all; otherwise pick them all.
        int relation = pickedCount() == users.size() ? User.RELATION_FOLLOW_UNKNOW : User.RELATION_FOLLOW_TARGET;
        for (User user : users) {
            user.relation = relation;
        }
        adapter.refreshList(ItemListFactory.toRecommendItems(users));
        updateButtons();
    }

    public void onAvatarClick(int position) {
        if (position >= 0 && position < users.size()) {
            mView.openProfile(users.get(position));
        }
    }

    public void onSkipClick() {
        mView.finish();
    }

    public void onFollowClick() {
        List<String> uids = new ArrayList<>();
        for (User user : users) {
            if (user.isFollowing()) {
                uids.add(user.uid);
            }
        }
        // With nothing picked, the sheet just closes, even while a request is running.
        if (uids.isEmpty()) {
            mView.finish();
            return;
        }
        if (following) {
            return;
        }
        following = true;
        // True turns the button off, since the argument is named disabled. It stays off until
        // onFail calls updateButtons.
        mView.setFollowEnabled(true);
        DokiApi.followUsers(uids.toArray(new String[0]), LiveManager.getInstance().getShowId(), LiveManager.getInstance().getRoomId(),
                "suggest_anchor_window_page", new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        ToastHelper.show(ResUtils.getString(R.string.LiveRoom_Info_Followcomplished));
                        mView.finish();
                    }

                    @Override
                    public void onFail(Throwable error) {
                        // The sheet stays open so the follow can be tried again.
                        following = false;
                        ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
                        updateButtons();
                    }
                });
    }

    /**
     * Counts picked rows. The relation stands for the pick until the follow request is sent.
     */
    private int pickedCount() {
        int count = 0;
        for (User user : users) {
            if (user.isFollowing()) {
                count++;
            }
        }
        return count;
    }

    private void updateButtons() {
        int picked = pickedCount();
        // An empty list never shows as all picked.
        mView.setAllSelected(!users.isEmpty() && picked == users.size());
        mView.setFollowEnabled(picked == 0);
        // For example, with 3 picked this shows the follow text followed by " (3)".
        mView.setFollowText(picked > 0 ? ResUtils.getString(R.string.Common_Follow) + " (" + picked + ")"
                : ResUtils.getString(R.string.Common_Follow));
    }
}
