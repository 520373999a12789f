/*
 * Playback-history screen with a recycler list, a hot/new tab switch, a playback count and a
 * details button that opens a replay page in a BrowserFragment. onViewCreated wires every click
 * and retry to HistoryPresenter and then asks it to load. The presenter calls back through the
 * HistoryView methods to build the list, set the count and switch load states. Views are found
 * through findCachedView, an id-to-view map that is emptied in onDestroyView so a recreated view
 * hierarchy never gets views from the old one.
 */
package net.fenberen.android.dokidoki.page.child.history;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.api.url.web.ReplayUrls;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.HistoryItem;
import net.fenberen.android.dokidoki.page.child.browser.BrowserFragment;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProButton;
import net.fenberen.android.lib_core.widget.ProImageButton;
import net.fenberen.android.lib_core.widget.ProLinearLayout;
import net.fenberen.android.lib_core.widget.ProRecyclerView;
import net.fenberen.android.lib_core.widget.ProTextView;

/** 播放历史页面 */
public final class HistoryFragment extends DokiBaseFragment implements HistoryView {

    /**
     * Set in onViewCreated and null before that, which is why every method that uses it checks for
     * null first.
     */
    private LoadViewHelper loadViewHelper;
    /**
     * Raw map from Integer view id to View, created and filled lazily by findCachedView.
     */
    private HashMap viewCache;

    @Override public BasePresenter createPresenter(Bundle savedInstanceState) {
        return createHistoryPresenter(savedInstanceState);
    }

    protected HistoryPresenter createHistoryPresenter(Bundle savedInstanceState) {
        return new HistoryPresenter();
    }

    /**
     * Left empty because all view lookup and listener wiring happens in onViewCreated through
     * findCachedView.
     */
    @Override protected void bindViews(Bundle savedInstanceState) {

    }

    @Override protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_history;
    }

    @Override protected void bindListeners(Bundle savedInstanceState) {

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() already returns the inflated root at this point, so findCachedView can resolve
        // the list before the helper binds to it.
        loadViewHelper = LoadViewHelper.bind((ProRecyclerView) findCachedView(R.id.rv_history));
        // The screen opens with the hot tab styled as selected, before any tab click.
        selectHotTab();
        LoadViewHelper helper = this.loadViewHelper;
        if (helper != null) {
            // Text shown by the empty state when there is no history to list.
            helper.setEmptyRetryText((CharSequence)ResUtils.getString(R.string.Tip_NoShowHistory));
        }

        ((ProImageButton) findCachedView(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View view) {
                getPresenter(HistoryFragment.this).handleBack();
            }
        }); // 后退按钮
        LoadViewHelper retryHelper = this.loadViewHelper;
        if (retryHelper != null) {
            // Tapping the empty view or the load-failure view both lead to the same presenter
            // retry.
            retryHelper.setOnRetryListener((LoadViewHelper.OnRetryListener)(new LoadViewHelper.OnRetryListener() {
                @Override
                public void onClickEmptyView() {
                    getPresenter(HistoryFragment.this).retry();
                }

                @Override
                public void onClickLoadFailView() {
                    getPresenter(HistoryFragment.this).retry();
                }
            }));
        }

        ((ProTextView) findCachedView(R.id.btn_history_hot)).setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View it) {
                // The tab styling changes at once on click, before the presenter is told which
                // list to switch to.
                HistoryFragment.showHotTab(HistoryFragment.this);
                getPresenter(HistoryFragment.this).switchToHot();
            }
        }); // 切换至热门页面
        ((ProTextView) findCachedView(R.id.btn_history_new)).setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View it) {
                HistoryFragment.showNewTab(HistoryFragment.this);
                getPresenter(HistoryFragment.this).switchToNew();
            }
        }); // 切换至最新页面

        ((ProButton) findCachedView(R.id.btn_details)).setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View it) {
                getPresenter(HistoryFragment.this).openDetails();
            }
        });

        ((HistoryPresenter)this.mPresenter).loadHistory();
    }

    /**
     * The chosen tab gets 18sp bold text and the selected state, and the other tab gets 15sp
     * normal text. selectNewTab is the exact mirror of this method, so any styling change has to
     * be made in both.
     */
    private final void selectHotTab() {
        ((ProTextView) findCachedView(R.id.btn_history_hot)).setSelected(true);
        ((ProTextView) findCachedView(R.id.btn_history_hot)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        ((ProTextView) findCachedView(R.id.btn_history_new)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        ((ProTextView) findCachedView(R.id.btn_history_hot)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ((ProTextView) findCachedView(R.id.btn_history_new)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        ((ProTextView) findCachedView(R.id.btn_history_new)).setSelected(false);
    }

    private final void selectNewTab() {
        ((ProTextView) findCachedView(R.id.btn_history_hot)).setSelected(false);
        ((ProTextView) findCachedView(R.id.btn_history_hot)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        ((ProTextView) findCachedView(R.id.btn_history_new)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        ((ProTextView) findCachedView(R.id.btn_history_hot)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        ((ProTextView) findCachedView(R.id.btn_history_new)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ((ProTextView) findCachedView(R.id.btn_history_new)).setSelected(true);
    }

    @Override
    public BaseRecyclerAdapter<HistoryItem> showHistoryList(List<HistoryItem> historyItemList) {
        // Each call builds a new adapter over the given list and installs it on the recycler,
        // replacing the previous one. The adapter is returned so the caller can keep updating it.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(historyItemList, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                getPresenter(HistoryFragment.this).onItemClick(position);
                return true;
            }

            @Override
            public void onItemLongClick(int position) {
                super.onItemLongClick(position);
                getPresenter(HistoryFragment.this).onItemLongClick(position);
            }

            @Override
            public void onLoadMore() {
                // mPresenter is cast without a check, so this guard skips loadMore whenever no
                // presenter is set when the list asks for more.
                if (getPresenter(HistoryFragment.this) != null) {
                    getPresenter(HistoryFragment.this).loadMore(false);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this._mActivity, LinearLayoutManager.VERTICAL, false);
        ((ProRecyclerView) findCachedView(R.id.rv_history)).setLayoutManager((RecyclerView.LayoutManager)linearLayoutManager);
        ((ProRecyclerView) findCachedView(R.id.rv_history)).setAdapter((RecyclerView.Adapter)adapter);
        adapter.setSupportsChangeAnimations(false);
        return adapter;
    }

    @Override
    public void showPlaybackCount(int count) {
        ProTextView countView = (ProTextView) findCachedView(R.id.txt_history_nice);
        // Profile_NumberPlayback is used as a String.format template that takes the count as its
        // only argument. For example, a template of "%d plays" with count 12 gives "12 plays".
        String text = ResUtils.getString(R.string.Profile_NumberPlayback);
        Object[] args = new Object[]{count};
        text = String.format(text, Arrays.copyOf(args, args.length));
        countView.setText((CharSequence)text);
    }

    @Override
    public void showTabs() {
        ((ProLinearLayout) findCachedView(R.id.layout_history_tab)).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTabs() {
        ((ProLinearLayout) findCachedView(R.id.layout_history_tab)).setVisibility(View.GONE);
    }

    @Override
    public void openReplayDetails() {
        // Opens a BrowserFragment for the replay-details URL, titled with the localized
        // Profile_ReplayDetails string, through startFromRoot.
        startFromRoot((SupportFragment)BrowserFragment.newInstance(ReplayUrls.getReplayDetailsUrl(), ResUtils.getString(R.string.Profile_ReplayDetails)));
    }

    @Override
    public boolean onBackPressedSupport() {
        ((HistoryPresenter)this.mPresenter).handleBack();
        return true;
    }

    @Override
    public void showEmptyView() {
        // The load-state methods below each copy the helper into a local and do nothing if
        // onViewCreated has not yet bound it.
        LoadViewHelper helper = this.loadViewHelper;
        if (helper != null) {
            helper.showEmptyView();
        }
    }

    @Override
    public void showLoading() {
        LoadViewHelper helper = this.loadViewHelper;
        if (helper != null) {
            helper.showLoadingView();
        }
    }

    @Override
    public void showLoadFailed() {
        LoadViewHelper helper = this.loadViewHelper;
        if (helper != null) {
            helper.showLoadFailView();
        }
    }

    @Override
    public void showLoadSucceeded() {
        LoadViewHelper helper = this.loadViewHelper;
        if (helper != null) {
            helper.showLoadSuccessView();
        }
    }

    /**
     * A cached entry is returned as it is. Otherwise the id is looked up under getView() and the
     * result is stored, so a second call for rv_history skips findViewById. A null lookup result
     * is also stored, and because get then returns null, the lookup is simply repeated next time.
     * With no root view the method returns null and caches nothing.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            } else {
                view = root.findViewById(id);
                this.viewCache.put(Integer.valueOf(id), view);
                return view;
            }
        } else {
            return view;
        }
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared once the view is destroyed, so a later onViewCreated finds fresh
        // views instead of ones from the destroyed hierarchy.
        clearViewCache();
    }

    /**
     * Static helpers called from the anonymous listeners. getPresenter casts mPresenter without a
     * check and so returns null when none is set.
     */
    public static final HistoryPresenter getPresenter(final HistoryFragment fragment) {
        return (HistoryPresenter) fragment.mPresenter;
    }

    public static final void showHotTab(HistoryFragment me) {
        me.selectHotTab();
    }

    public static final void showNewTab(HistoryFragment me) {
        me.selectNewTab();
    }

    /**
     * The only way to reach Factory.newInstance, because the Factory constructor is private.
     */
    public static final HistoryFragment.Factory factory = new HistoryFragment.Factory();

    public static final class Factory {
        private Factory() {
        }

        public final HistoryFragment newInstance(User user) {
            HistoryFragment fragment = new HistoryFragment();
            Bundle bundle = new Bundle();
            // The user is stored under the "USER" key, the same key FollowingRecommendFragment
            // uses.
            bundle.putParcelable("USER", (Parcelable)user);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
