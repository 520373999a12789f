/*
 * Shows a family's achievement grid and a header with three chosen slots, and lets the family's
 * own login user fill those slots and save them. The fragment finds and lays out the views and
 * passes taps to FamilyAchievementPresenter. The presenter owns the selection and calls back
 * through setupAdapter, showAchievements and onAchievementsSaved. initViews reads the presenter's
 * readOnly flag, summary and selection, so it relies on the presenter having already read the
 * family_summary argument. In read-only mode the editable header is hidden and a subtitle frame
 * shows instead.
 */
package net.fenberen.android.dokidoki.family.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.family.bean.FamilyAchievement;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.item.FamilyAchievementHeaderItem;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class FamilyAchievementFragment extends AppFragment<FamilyAchievementPresenter> implements FamilyAchievementView {
    /**
     * Every view field is assigned in bindViews, so bindListeners and initViews depend on
     * bindViews having run first.
     */
    private RecyclerView mRecyclerView;
    private View mBtnClose;
    private View mBtnConfirm;
    private TextView mTxtTitle;
    private View mSubTitle;
    /**
     * Header that shows the three selected slots; it is only visible and bound in editable mode.
     */
    private FamilyAchievementHeaderItem mHeaderItem;
    private View mSubTitleFrame;
    private AppBarLayout mAppBar;

    public static FamilyAchievementFragment newInstance(FamilySummary summary) {
        Bundle args = new Bundle();
        // The key must match the one FamilyAchievementPresenter.onExtras reads back.
        args.putParcelable("family_summary", summary);
        FamilyAchievementFragment fragment = new FamilyAchievementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAchievementsSaved() {
        // The presenter calls this only after the server accepts the save.
        finish();
    }

    @Override
    public BaseRecyclerAdapter setupAdapter(List<BaseItem> items) {
        // The presenter keeps this adapter and later updates it in place through refreshList
        // whenever a slot changes.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items);
        // Three columns per row, so nine achievement items fill three rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(layoutManager);
        return adapter;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        mBtnClose.setOnClickListener(v -> finish());

        // This uses the same save path as the header's confirm button, which is handled in the
        // presenter's shared click listener.
        mBtnConfirm.setOnClickListener(v -> {
            // 向server发送昭订的数据
            mPresenter.saveSelection();
        });

        // The cast selects the OnOffsetChangedListener overload; a bare lambda would be ambiguous
        // between AppBarLayout's two listener overloads.
        mAppBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // In read-only mode initViews has already made the subtitle visible, and scrolling
            // must not hide it.
            if (mPresenter != null && mPresenter.isReadOnly()) {
                return;
            }

            // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
            // collapses. At density 3, 45dp is 135px, so an offset of -150 shows the subtitle and
            // -100 hides it.
            if (DisplayUtils.dpToPx(45) < Math.abs(verticalOffset)) {
                mSubTitle.setVisibility(View.VISIBLE);
            } else {
                mSubTitle.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        mRecyclerView = findViewById(R.id.recyclerview);
        mBtnClose = findViewById(R.id.btn_close_imageview);
        mBtnConfirm = findViewById(R.id.tv_confirm);
        mTxtTitle = findViewById(R.id.txt_title);
        mSubTitle = findViewById(R.id.tv_sub_title);
        mHeaderItem = findViewById(R.id.header_item);
        mSubTitleFrame = findViewById(R.id.frame_sub_title);
        mAppBar = findViewById(R.id.app_bar);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The title format string is filled with the permission count, which is "0" when the
        // presenter has no summary.
        mTxtTitle.setText(String.format(getString(R.string.family_achievement_title), String.valueOf(mPresenter.getPermissionCount())));
        mBtnConfirm.setVisibility(mPresenter.isReadOnly() ? View.GONE : View.VISIBLE);
        // Read-only shows only the static subtitle. Editable mode binds the header to the
        // presenter's selection array and click listener, so taps on the header reach the
        // presenter.
        if (mPresenter.isReadOnly()) {
            mSubTitle.setVisibility(View.VISIBLE);
            mSubTitleFrame.setVisibility(View.VISIBLE);
            mHeaderItem.setVisibility(View.GONE);
        } else {
            mSubTitle.setVisibility(View.GONE);
            mHeaderItem.setVisibility(View.VISIBLE);
            mSubTitleFrame.setVisibility(View.GONE);
            mHeaderItem.bind(mPresenter.summary, mPresenter.selectedAchievements, mPresenter.clickListener);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back always closes this page and reports the event as consumed.
        finish();
        return true;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_family_achievement;
    }

    @Override
    protected FamilyAchievementPresenter createPresenter(Bundle savedInstanceState) {
        return new FamilyAchievementPresenter();
    }

    @Override
    public void showAchievements(FamilySummary summary, View.OnClickListener clickListener, FamilyAchievement[] mSelectedAchievements) {
        // The header is GONE in read-only mode, and this check keeps such screens from rebinding
        // it on refresh.
        if (mHeaderItem.getVisibility() == View.VISIBLE) {
            mHeaderItem.bind(summary, mSelectedAchievements, clickListener);
        }
    }
}
