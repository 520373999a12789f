/*
 * Reuses the follower list as the fan page. It keeps the parent's screen but hides its top layout,
 * adds a half-dp gap between rows, and swaps in NewFunsListPresenter through the parent's
 * presenter hook. The user arrives in the arguments, and back presses are left unhandled.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.page.child.follow.follower.FollowerFragment;
import net.fenberen.android.dokidoki.page.child.follow.follower.FollowerPresenter;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class NewFunsListFragment extends FollowerFragment {

    protected View topLayout;

    @Override
    protected BasePresenter createPresenter(Bundle state) {
        return createFollowerPresenter(state);
    }

    public static NewFunsListFragment newInstanceForUser(User user) {
        NewFunsListFragment fragment = new NewFunsListFragment();
        Bundle bundle = new Bundle();
        // The user travels as a Parcelable under the key "USER".
        bundle.putParcelable("USER", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindViews(Bundle state) {
        // super runs first so the parent's views are bound before layout_top is looked up in the
        // same content view.
        super.bindViews(state);
        topLayout = findViewById(R.id.layout_top);
    }

    @Override
    protected void initViews(Bundle state) {
        super.initViews(state);
        // The top layout is hidden after the parent's initViews has run, so hidden is its state
        // when the page first shows.
        topLayout.setVisibility(View.GONE);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(){
        // A half-dp gap above every row, the first included, acts as a hairline divider.
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = DisplayUtils.dpToPx(0.5f);
            }
        };
    }

    @Override
    protected FollowerPresenter createFollowerPresenter(Bundle state) {
        return new NewFunsListPresenter();
    }

    /**
     * Returning false leaves the back press unhandled here, so it passes on to the host.
     */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }
}
