/*
 * Hosts a vertical list screen for FamilyListPresenter. It builds the RecyclerView adapter when
 * the presenter asks through createAdapter, forwards empty, failed, loading and loaded states to
 * LoadViewHelper, and sets the title from showMessage. Retrying a failed load calls refresh, and
 * reaching the end of the list calls loadMore. Both the back button and system back finish the
 * screen. newInstance passes the User under the "USER" argument key.
 */
package net.fenberen.android.dokidoki.family;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class FamilyListFragment extends AppFragment<FamilyListPresenter> implements FamilyListView {

    protected RecyclerView recyclerView;
    protected LoadViewHelper loadViewHelper;
    protected ImageButton backButton;
    protected TextView titleView;
    protected Button actionButton;

    public static FamilyListFragment newInstance(User user) {
        FamilyListFragment fragment = new FamilyListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("USER", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Uses loadViewHelper and backButton assigned in bindViews, so bindViews must run first.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                mPresenter.refresh();
            }

            // Tapping the empty view does nothing.
            @Override
            public void onClickEmptyView() {

            }
        });
        backButton.setOnClickListener(view -> finish());
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The helper wraps the list, switching it with loading, empty and failure views.
        loadViewHelper = LoadViewHelper.bind(recyclerView);
        backButton = (ImageButton) findViewById(R.id.button_back);
        actionButton = (Button) findViewById(R.id.button_action);
        titleView = (TextView) findViewById(R.id.textView_title);
        titleView.setTextColor(Color.parseColor("#282828"));
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The action button is hidden on this screen.
        actionButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns true so the back press is consumed after finishing.
        finish();
        return true;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.family_fragment_list_show;
    }

    @Override
    public BaseRecyclerAdapter<BaseItem> createAdapter(List<BaseItem> items) {
        // The adapter is attached to the list here as well as returned to the presenter, so both
        // refer to the same object.
        BaseRecyclerAdapter<BaseItem> adapter = new BaseRecyclerAdapter<>(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public void onLoadMore() {
                // Keeps the base listener behaviour, then asks the presenter for the next page.
                super.onLoadMore();
                mPresenter.loadMore();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row but the first gets a 0.5dp top offset, a thin gap between rows.
                if (parent.getChildAdapterPosition(view) != 0)
                    outRect.top = DisplayUtils.dpToPx(0.5f);
            }
        });

        return adapter;
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
    }

    @Override
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
    }

    @Override
    protected FamilyListPresenter createPresenter(Bundle savedInstanceState) {
        return new FamilyListPresenter();
    }

    @Override
    public void showMessage(String title) {
        // Despite its name, this sets the screen title.
        titleView.setText(title);
    }
}
