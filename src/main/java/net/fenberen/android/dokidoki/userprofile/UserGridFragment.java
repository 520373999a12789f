/*
 * Shows a user's dynamic items in a two-column grid, driven by a UserDynamicFragment presenter.
 * bindViews finds the list and the content view and wraps the content in a LoadViewHelper. The
 * show* callbacks switch that helper between loading, empty, failure and content states.
 * createListAdapter builds the adapter, a grid manager whose wide items take both columns, and a
 * decoration that pads only the outer edge of single cells, then attaches all three to the list.
 * Retry taps on the empty or failure view, and reaching the end of the list, all go back to the
 * presenter.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class UserGridFragment extends AppFragment<UserDynamicFragment> implements UserListView {

  protected RecyclerView recyclerView;
  protected View contentView;
  protected LoadViewHelper loadViewHelper;

  /**
   * Stores the user under the "USER" argument key; this class itself never reads that key back.
   */
  public static UserGridFragment newInstance(User user) {
    Bundle args = new Bundle();
    args.putParcelable("USER", user);
    UserGridFragment fragment = new UserGridFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int createContentView(Bundle savedInstanceState) {
    return R.layout.fragment_introduction;
  }

  @Override
  protected void bindListeners(Bundle savedInstanceState) {
    // Both retry taps, on the empty view and on the failure view, reload from the start through
    // refresh; this needs loadViewHelper, which bindViews creates.
    loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {

      @Override
      public void onClickEmptyView() {
        mPresenter.refresh();
      }

      @Override
      public void onClickLoadFailView() {
        mPresenter.refresh();
      }
    });
  }

  @Override
  protected void bindViews(Bundle savedInstanceState) {
    recyclerView = findViewById(R.id.user_list_reclistview);

    contentView = findViewById(R.id.dynamic_video_list_content_view);
    // The helper is bound to contentView, and every show* method below goes through this one
    // instance.
    loadViewHelper = LoadViewHelper.bind(contentView);
  }

  @Override
  protected void initViews(Bundle savedInstanceState) {
    // Bottom padding depends on whose page this is: 10dp when the presenter's user has the current
    // account's uid, 143dp when it is another user or the presenter has no user.
    if(mPresenter.user != null && AccountManager.getInstance().getCurrentUser().uid.equals(mPresenter.user.uid)) {
      recyclerView.setPadding(0, 0, 0, DisplayUtils.dpToPx(10));
    } else {
      recyclerView.setPadding(0, 0, 0, DisplayUtils.dpToPx(143));
    }
  }



  @Override
  public boolean isOtherUserPage() {
    // Always false, whatever user is shown.
    return false;
  }

  @Override
  public void hideLoading() {
    // Only scrolls back to position 0; the load helper's state is left unchanged.
    recyclerView.scrollToPosition(0);
  }

  /**
   * Show empty view.
   */
  @Override
  public void showEmptyView() {
    loadViewHelper.showEmptyView();
  }

  /**
   * Show error view.
   */
  @Override
  public void showLoadFailView() {
    loadViewHelper.showLoadFailView();
  }

  /**
   * Show content view.
   */
  @Override
  public void showLoadSuccessView() {
    loadViewHelper.showLoadSuccessView();
  }

  @Override
  public void showLoadingView() {
    loadViewHelper.showLoadingView();
  }

  @Override
  protected UserDynamicFragment createPresenter(Bundle savedInstanceState) {
    return new UserDynamicFragment();
  }

  @Override
  public BaseRecyclerAdapter createListAdapter(List<BaseItem> items) {
    BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items, new BaseRecyclerAdapter.FlexibleListener() {


      @Override
      public void onLoadMore() {
        // The base listener's handling runs first, and the next page is only requested while a
        // presenter is attached.
        super.onLoadMore();
        if (mPresenter != null) {
          mPresenter.loadMore();
        }
      }
    });

    // Two columns; the lookup below decides how many each item takes.
    GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
    mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int i) {
        // A DynamicShowsItem takes the full width only at position 0, and a DynamicEmptyItem takes
        // it at any position; e.g. a shows item followed by three other items lays out as one full
        // row, then cells at spans 0, 1 and 0.
        if (adapter.getItemCount() > 0 && i == 0 && adapter.getItem(i) instanceof DynamicShowsItem) {
          return 2;
        } else if (adapter.getItem(i) instanceof DynamicEmptyItem) {
          return 2;
        } else {
          return 1;
        }
      }
    });
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Full-width items get no offset; for one-column items, the left cell gets 6.5dp on its
        // left and the right cell 6.5dp on its right, so the middle gutter is left untouched.
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
          GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
          if (layoutParams.getSpanSize() == 1) {
            if (layoutParams.getSpanIndex() == 0) {
              outRect.left = DisplayUtils.dpToPx(6.5f);
            } else if (layoutParams.getSpanIndex() == 1) {
              outRect.right = DisplayUtils.dpToPx(6.5f);
            }
          }
        }
      }
    });
    // The list is only ready once both the manager and the adapter are set, and the returned
    // adapter is the one bound here.
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setAdapter(adapter);
    return adapter;
  }
}
