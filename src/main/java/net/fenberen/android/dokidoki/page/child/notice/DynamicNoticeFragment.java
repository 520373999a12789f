/*
 * Shows the dynamic-notice list in a RecyclerView and forwards each user action on it to a
 * DynamicNoticePresenter. The presenter drives the screen through the view methods here: it hands
 * over the items to show, switches between loading, empty, failure and content states, and asks
 * for a user profile or video page to open. bindViews must run before bindListeners and initViews,
 * because both use the views and the LoadViewHelper it stores. Retry taps on the failure or empty
 * state lead back to the presenter's reload.
 */
package net.fenberen.android.dokidoki.page.child.notice;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.DynamicNoticeItem;
import net.fenberen.android.dokidoki.userprofile.optimize.other.OtherProfileFragment;
import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProButton;

public class DynamicNoticeFragment extends DokiBaseFragment implements DynamicNoticeView {

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // createPresenter delegates to createNoticePresenter, so overriding that one method
        // changes the presenter; every later cast of mPresenter to DynamicNoticePresenter relies
        // on it returning that type.
        return createNoticePresenter(savedInstanceState);
    }

    public static DynamicNoticeFragment newInstance() {
        return new DynamicNoticeFragment();
    }

    protected DynamicNoticePresenter createNoticePresenter(Bundle savedInstanceState) {
        return new DynamicNoticePresenter();
    }

    private ImageButton backButton;//返回
    private ProButton manageButton;//管理
    private TextView titleView;// 标题
    private RecyclerView recyclerView;
    private LoadViewHelper loadViewHelper;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_dynamic_notice;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        manageButton = (ProButton) findViewById(R.id.btn_manage);
        titleView = (TextView) findViewById(R.id.txt_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The helper is bound to the list view, and the four state methods at the end of the class
        // all go through it, so it must exist before bindListeners and initViews use it.
        loadViewHelper = LoadViewHelper.bind(recyclerView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The failure view and the empty view both retry the same way, by asking the presenter to
        // reload.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                ((DynamicNoticePresenter) mPresenter).reload();
            }

            @Override
            public void onClickEmptyView() {
                ((DynamicNoticePresenter) mPresenter).reload();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The empty view also acts as a retry target, so its text is set here. The manage button
        // in the layout is hidden on this page.
        loadViewHelper.setEmptyRetryText(ResUtils.getString(R.string.Tip_Notification_Empty));
        manageButton.setVisibility(View.GONE);
        titleView.setText(R.string.Message_Notification);
    }

    /**
     * 显示动态通知列表
     */
    @Override
    public BaseRecyclerAdapter showNotices(List<DynamicNoticeItem> items) {
        // Each call builds a new adapter over the given items. Taps on a row, and on the avatar or
        // cover inside it, go to the presenter by adapter position. Reaching the end of the list
        // asks the presenter to load more.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                ((DynamicNoticePresenter) mPresenter).clickItem(position);
                // Returning true reports the row click as handled.
                return true;
            }

            @Override
            public void onItemViewClick(View view, int position) {
                super.onItemViewClick(view, position);
                // Only the avatar and cover ids are routed. A click on any other child view gets
                // only the base handling.
                switch (view.getId()) {
                    case R.id.img_user_avatar:
                        ((DynamicNoticePresenter) mPresenter).clickAvatar(position);
                        break;
                    case R.id.img_cover:
                        ((DynamicNoticePresenter) mPresenter).clickCover(position);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                ((DynamicNoticePresenter) mPresenter).loadMore();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);// 关闭默认item动画
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the row at adapter position 0 gets a 6 dp gap above it; all other rows get
                // no offset.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DisplayUtils.dpToPx(6);
                }
            }
        });
        // The same adapter the list now uses is returned to the caller.
        return adapter;
    }

    @Override
    public void openUserProfile(User user) {
        OtherProfileFragment fragment = OtherProfileFragment.newInstance(user);
        startFromRoot(fragment);
    }

    @Override
    public void openVideo(VideoInfo videoInfo) {
        // A null video is ignored and no detail page opens; otherwise only its videoId is passed
        // on.
        if (videoInfo != null) {
            VideoDetailActivity.startVideoDetail(_mActivity, videoInfo.videoId);
        }
    }

    @Override
    public void showEmpty() {
        loadViewHelper.showEmptyView();
    }

    @Override
    public void showLoading() {
        loadViewHelper.showLoadingView();
    }

    @Override
    public void showLoadFail() {
        loadViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccess() {
        loadViewHelper.showLoadSuccessView();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back closes this page and returns true, so the press counts as consumed.
        finish();
        return true;
    }
}
