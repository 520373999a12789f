/*
 * Screen hosting a vertical list of game invitees under a title bar with a back button. The
 * presenter supplies the title, owns the data, and asks this fragment for the adapter.
 * createAdapter wires the adapter's load-more callback to the presenter's loadMore, so scrolling
 * drives paging. GameHistoryFragment reuses the whole screen with a different presenter.
 */
package net.fenberen.android.dokidoki.page.game;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * invitations list page.
 */
public class GameInviteFragment extends AppFragment<GameInvitePresenter> implements GameInviteView {

    // views
    private RecyclerView recyclerView;
    private TextView titleText;

    public static GameInviteFragment newInstance(String gameId) {
        Bundle bundle = new Bundle();
        // The presenter's onExtras reads this same "game_id" key.
        bundle.putString("game_id", gameId);
        GameInviteFragment fragment = new GameInviteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button and the system back press both simply finish the page.
                finish();
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleText = (TextView) findViewById(R.id.title_text);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // 加上分隔线
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each row, the first one included, gets a 0.5 dp top gap, which shows as a thin
                // divider against the list background.
                outRect.top = DisplayUtils.dpToPx(0.5f);
            }
        });
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.activity_game_invite_list;
    }

    @Override
    protected GameInvitePresenter createPresenter(Bundle savedInstanceState) {
        return new GameInvitePresenter();
    }

    /**
     * The presenter calls this from onViewCreated, after bindViews has set recyclerView; it passes
     * null data and fills the list later through refreshList.
     */
    public BaseRecyclerAdapter createAdapter(List<BaseItem> data){
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(data, new BaseRecyclerAdapter.FlexibleListener(){
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // 加载更多
                mPresenter.loadMore();
            }
        });
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    public void setTitle(String title){
        titleText.setText(title);
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        // Returning true marks the back press as handled after finishing.
        return true;
    }
}
