/*
 * Loads recommended users for RecommendFragment, keeps them in one list that backs the adapter,
 * and handles per-row follow toggles and a follow-all action. onViewCreated builds the adapter
 * from the still-empty list and shows the loading state; the fragment starts the actual fetch
 * after its reveal animation. Every server reply is dropped once the view is gone, through
 * allowResponse. Row positions coming from the adapter index the users list directly, so that list
 * must keep the same order as the rows on screen.
 */
package net.fenberen.android.dokidoki.recommend;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.AnchorList;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.RecommendItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.ResUtils;

public class RecommendPresenter extends AppPresenter<RecommendView> {

    private BaseRecyclerAdapter adapter;
    /**
     * Only changed in place with clear and addAll, never reassigned, so adapter positions keep
     * matching it.
     */
    private final List<User> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records under the "HotAnchorGuide" key that this screen has been created.
        Preference.putBoolean("HotAnchorGuide", true);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // The list is still empty here, so the adapter starts with no rows and the loading view
        // stays up until loadAnchors answers.
        adapter = mView.setupRecommendAdapter(ItemListFactory.toRecommendItems(users));

        mView.setLoading(true);
        mView.showLoadingView();
    }

    public void reloadAnchors() {
        loadAnchors(true);
    }

    public void refreshAnchors() {
        loadAnchors(true);
    }

    /**
     * With refresh true, the stored users are replaced and the whole adapter list is rebuilt; with
     * false, the new users would be appended and only they would go to onLoadMoreComplete. Both
     * public entry points pass true, and page 0 is always requested.
     */
    private void loadAnchors(final boolean refresh) {
        mView.showLoadingView();
        DokiApi.getRecommendAnchors(0, new ApiCallback<AnchorList>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(AnchorList data) {
                if (refresh) {
                    users.clear();
                }
                // A null user list from the server is treated as empty, which leads to the empty
                // view.
                if (data.users == null) {
                    data.users = new ArrayList<>();
                }
                users.addAll(data.users);
                if (refresh) {
                    adapter.refreshList(ItemListFactory.toRecommendItems(users));
                } else {
                    adapter.onLoadMoreComplete(ItemListFactory.toRecommendItems(data.users));
                }
                mView.setLoading(false);
                // Emptiness is judged on the stored list, not on the last reply alone.
                if (users.isEmpty()) {
                    mView.showEmptyView();
                } else {
                    mView.showLoadSuccessView();
                }
            }

            @Override
            public void onFail(Throwable error) {
                // A failed load keeps any rows already shown; the failure view appears only when
                // there are no users.
                if (users.isEmpty()) {
                    mView.showLoadFailView();
                }
            }
        });
    }

    protected BaseItem createItem(User object) {
        return new RecommendItem(object);
    }

    /**
     * Follows every listed user in one request and closes the screen on success; with no users it
     * closes at once. On failure the next button is enabled again so the user can retry.
     */
    private void followAllSuggested() {
        if (users.size() == 0) {
            mView.finish();
            return;
        }
        mView.setLoading(true);
        // Ids are copied in list order, so three users give an array of three uids.
        String[] userIds = new String[users.size()];
        for (int i = 0; i < userIds.length; i++) {
            userIds[i] = users.get(i).uid;
        }
        DokiApi.followUsers(userIds, LiveManager.getInstance().getShowId(), LiveManager.getInstance().getRoomId(), "suggest_anchor_window_page", new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object data) {
                ToastHelper.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.LiveRoom_Info_Followcomplished));
                mView.finish();
            }

            @Override
            public void onFail(Throwable error) {
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
                mView.setLoading(false);
            }
        });
    }

    public void toggleFollow(final int position) {
        // Positions past the end are ignored; with 5 users loaded, position 5 does nothing.
        if (users.size() <= position)
            return;
        final User user = users.get(position);
        // Only success is handled, so after a failure the relation and the row stay as they were.
        // On success the row at the same position is rebuilt from the changed user.
        if (user.isFollowing()) {
            DokiApi.unfollowUser(user.uid, null, null, "", new ApiCallback<Object>() {
                @Override
                public boolean allowResponse() {
                    return mView != null;
                }

                @Override
                public void onSuccess(Object data) {
                    user.relation = User.RELATION_FOLLOW_UNKNOW;
                    adapter.updateItem(position, createItem(user), null);
                }
            });

        } else {
            DokiApi.followUser(user.uid, null, null, "", new ApiCallback<Object>() {
                @Override
                public boolean allowResponse() {
                    return mView != null;
                }

                @Override
                public void onSuccess(Object data) {
                    user.relation = User.RELATION_FOLLOW_TARGET;
                    adapter.updateItem(position, createItem(user), null);
                }
            });
        }
    }

    public void onUserClicked(final int position) {
        mView.openProfile(users.get(position));
    }

    public void onNextClick() {
        followAllSuggested();
    }


}
