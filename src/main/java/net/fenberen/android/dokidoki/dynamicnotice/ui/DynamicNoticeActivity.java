/*
 * Fragment screen that shows the current user's dynamic notices in a vertical RecyclerView and
 * passes every user action to DynamicNoticePresenter. bindViews looks up the views and binds a
 * LoadViewHelper to the list, initViews sets the empty-state text and title, and bindListeners
 * wires the back and retry actions. The presenter calls setNoticeList once to get the adapter it
 * later refreshes, then calls the show* and open* methods as loading goes on. Clicks and load-more
 * requests go back to the presenter by adapter position, and retries as reload calls.
 */
package net.fenberen.android.dokidoki.dynamicnotice.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.event.custom.AlwaysValidNoticeEvent;
import net.fenberen.android.dokidoki.item.DynamicNoticeItem;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProButton;

public class DynamicNoticeActivity extends AppFragment<DynamicNoticePresenter> implements DynamicNoticeView {
    public static DynamicNoticeActivity newInstance() {
        return new DynamicNoticeActivity();
    }

    private ImageButton backButton;
    private ProButton actionButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    /**
     * Switches the list area between loading, empty, failed and loaded states; it is created in
     * bindViews.
     */
    private LoadViewHelper loadViewHelper;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_dynamic_notice;
    }

    @Override
    protected DynamicNoticePresenter createPresenter(Bundle savedInstanceState) {
        return new DynamicNoticePresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Uses fields assigned in bindViews, so it depends on bindViews having run first; here the
        // action button is hidden and the title set.
        this.loadViewHelper.setEmptyRetryText(ResUtils.getString(R.string.msg_like_empty_hint));
        this.actionButton.setVisibility(View.GONE);
        this.titleView.setText(R.string.str_dynamic_notification);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        actionButton = (ProButton) findViewById(R.id.pbtn_action);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The helper is bound to the RecyclerView, and every show* method and the retry listener
        // below go through this instance.
        this.loadViewHelper = LoadViewHelper.bind(recyclerView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping either the empty view or the failure view restarts loading from the first page
        // through the presenter.
        this.loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {
                mPresenter.reload();
            }

            @Override
            public void onClickLoadFailView() {
                mPresenter.reload();
            }
        });
    }

    @Override
    public BaseRecyclerAdapter setNoticeList(List<DynamicNoticeItem> items) {
        // Adapter positions are assumed to match indices in the presenter's notices, since every
        // click reports a position that the presenter looks up in its own list.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                mPresenter.onItemClick(position);
                return true;
            }

            @Override
            public void onItemViewClick(View view, int position) {
                super.onItemViewClick(view, position);
                int id = view.getId();
                // Child views are told apart by id: the cover opens the video and the avatar opens
                // the user; any other child click only reaches the superclass.
                if (id == net.fenberen.android.lib_core.R.id.img_cover) {
                    // 打开视频详情
                    mPresenter.onVideoClick(position);
                } else if (id == R.id.img_avatar) {
                    // 打开用户信息页面
                    mPresenter.onUserClick(position);
                }
            }

            @Override
            public void onLoadMore() {
                // Called by the adapter when more items are wanted; the presenter pages from the
                // time of the last loaded notice.
                mPresenter.loadNextPage();
            }
        });

        // 配置RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(adapter);
        // Removing the item animator means the whole-list replacements from the presenter are not
        // animated.
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 6 dp gap above the item at adapter position 0 only, so every other item
                // keeps a zero offset.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DisplayUtils.dpToPx(6);
                }
            }
        });
        return adapter;
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy(), each time this screen is destroyed.
        EventManager.postMessageEvent(new AlwaysValidNoticeEvent());
    }

    @Override
    public void showEmptyView() {
        this.loadViewHelper.showEmptyView();
    }

    @Override
    public void showLoadFailView() {
        this.loadViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccessView() {
        this.loadViewHelper.showLoadSuccessView();
    }

    @Override
    public void showLoadingView() {
        this.loadViewHelper.showLoadingView();
    }

    @Override
    public void openVideo(VideoInfo video) {
        // A notice without video info opens nothing.
        if (video == null) return;
        VideoDetailActivity.startVideoDetail(_mActivity, video.videoId);
    }

    @Override
    public void openUser(User user) {
        startFromRoot(BaseProfileFragment.newInstanceForUser(user));
    }
}
