/*
 * A music search screen. It shows hot tags and search history until a search begins, then switches
 * to a results panel. Taps, the keyboard search action, retry and load-more all go to
 * SearchPresenter through mPresenter. The presenter in turn calls the view methods here to set the
 * mode, the panel visibility and the load state. A LoadViewHelper over the load container switches
 * between loading, empty, failure and content views, and the action button moves between the top
 * and the bottom to match. The activity's soft input mode is saved in initViews, set to adjust-pan
 * while the fragment is shown, and restored in onStop.
 */
package net.fenberen.android.dokidoki.music.search;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.item.MusicSearchHistoryItem;
import net.fenberen.android.dokidoki.feedback.FeedbackActivity2;
import net.fenberen.android.dokidoki.music.list.SongItem;
import net.fenberen.android.dokidoki.widget.TransparentFrameLayout;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProScrollView;

public class SearchFragment extends AppFragment<SearchPresenter> implements SearchView {

    private View divider;

    private View searchHintPanel;

    private EditText searchInput;

    private ImageView clearButton;

    private TextView cancelButton;
    private TextView clearHistoryButton;

    private TagFlowLayout hotTagsLayout;
    private ProScrollView hotWordsScrollView;

    private RelativeLayout searchingLayout;

    private RecyclerView historyList;
    private RecyclerView resultList;

    private Button actionButton;

    private TransparentFrameLayout loadContainer;
    private LoadViewHelper loadViewHelper;

    /**
     * Holds the activity's soft input mode as captured in initViews, so that onStop can put it
     * back.
     */
    private int savedSoftInputMode;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.music_fragment_search;
    }

    @Override
    protected SearchPresenter createPresenter(Bundle savedInstanceState) {
        return new SearchPresenter();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // The listener and init methods below use these fields, so they are null until this has
        // run.
        divider = findViewById(R.id.line1);
        searchHintPanel = findViewById(R.id.search_hint_panel);

        searchInput = (EditText) findViewById(R.id.search_et_input);

        // This view, despite its ID, acts as the button that clears the input.
        clearButton = (ImageView) findViewById(R.id.search_btn_back);
        cancelButton = (TextView) findViewById(R.id.cancel_button);

        clearHistoryButton = (TextView) findViewById(R.id.clear_history);

        hotTagsLayout = (TagFlowLayout) findViewById(R.id.search_hot_tag);
        hotWordsScrollView = (ProScrollView) findViewById(R.id.hot_word_scroll_view);

        searchingLayout = (RelativeLayout) findViewById(R.id.search_auto_complete_tips);

        historyList = (RecyclerView) findViewById(R.id.search_history);
        resultList = (RecyclerView) findViewById(R.id.search_result);

        actionButton = (Button) findViewById(R.id.action_button);

        loadContainer = (TransparentFrameLayout) findViewById(R.id.load_container);

        loadViewHelper = LoadViewHelper.bind(loadContainer);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Restores the content view, empties the input and returns to hot-word mode. The text
        // watcher then hides this button.
        clearButton.setOnClickListener(v -> {
            showLoadSuccessView();
            searchInput.setText("");
            setSearchMode(false);
        });

        cancelButton.setOnClickListener(v -> onBackPressedSupport());

        clearHistoryButton.setOnClickListener(v -> mPresenter.showClearHistoryDialog());

        actionButton.setOnClickListener(v -> startFromRoot(FeedbackActivity2.newInstance(0)));

        // A tap on the failure view asks the presenter to load again. A tap on the empty view does
        // nothing.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                mPresenter.retryLoading();
            }

            @Override
            public void onClickEmptyView() {
            }
        });

        // Only the keyboard search action is consumed and passed to the presenter with the current
        // text. Other actions return false and get their default handling.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mPresenter.performSearch(searchInput.getText());
                return true;
            }
            return false;
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE, unlike GONE, keeps the button's space, so the row does not shift
                // while the user types.
                clearButton.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // The empty state shows an image and the feedback description, with its retry button
        // hidden.
        loadViewHelper.hideEmptyRetryBtn();
        loadViewHelper.setEmptyImage(BitmapFactory.decodeResource(getResources(), R.drawable.dokidoki_ic_default_no_search_uncont));
        loadViewHelper.setEmptyRetryText(getString(R.string.feedback_description));

        // Read before the setSearchMode call below changes the mode, so the value saved is the one
        // the activity had.
        savedSoftInputMode = _mActivity.getWindow().getAttributes().softInputMode;

        setSearchMode(false);
    }

    @Override
    public void showKeyword(String keyword) {
        searchInput.setText(keyword);
    }

    @Override
    public TagFlowLayout getTagLayout() {
        return hotTagsLayout;
    }

    /**
     * Hides the keyboard and closes this fragment. Returning true marks the back press as handled.
     */
    @Override
    public boolean onBackPressedSupport() {
        hideSoftInput();
        finish();
        return true;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // All four animation resources are 0, so this fragment's transitions run without
        // animation.
        return new FragmentAnimator(0, 0, 0, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Adjust-pan is forced while the fragment is started. onStop restores the saved mode.
        _mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard first, then restores the mode saved in initViews.
        hideSoftInput();
        applySoftInputMode(savedSoftInputMode);
    }

    @Override
    public BaseRecyclerAdapter createResultAdapter(List<SongItem> itemList) {
        // Result item taps are consumed with no action. Reaching the end of the list asks the
        // presenter to reload results.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(itemList, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                return true;
            }

            @Override
            public void onLoadMore() {
                mPresenter.reloadSearchResults();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(linearLayoutManager);
        resultList.setAdapter(adapter);
        return adapter;
    }

    @Override
    public BaseRecyclerAdapter createHistoryAdapter(List<MusicSearchHistoryItem> historyItemList) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(historyItemList, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                // A history tag tap is passed to the presenter by position.
                mPresenter.onHistoryTagClick(position);
                return true;
            }

            @Override
            public void onItemViewClick(View view, int position) {
                int viewId = view.getId();
                // Only the delete icon is handled, and its position is passed to the presenter for
                // removal.
                switch (viewId){
                    case R.id.search_history_delete:
                        mPresenter.onHistoryItemRemove(position);
                        break;
                }
            }
        });
        // The history list uses a reverse layout and does not take part in nested scrolling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, true);
        historyList.setLayoutManager(linearLayoutManager);
        historyList.setAdapter(adapter);
        historyList.setNestedScrollingEnabled(false);
        return adapter;
    }

    @Override
    public void setHistoryVisible(boolean visible){
        // The clear-history button, the divider and the hint panel are shown and hidden together.
        clearHistoryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        searchHintPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSearchMode(boolean searchMode){
        // Both branches set adjust-pan. They differ only in which of the hot-word and searching
        // panels is shown.
        if(searchMode){
            hotWordsScrollView.setVisibility(View.GONE);
            searchingLayout.setVisibility(View.VISIBLE);
            _mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }else {
            hotWordsScrollView.setVisibility(View.VISIBLE);
            searchingLayout.setVisibility(View.GONE);
            _mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();

        // Moves the action button to the top with a 25dp top margin. ALIGN_PARENT_BOTTOM is
        // removed first so the two rules do not conflict.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.setMargins(0, DisplayUtils.dpToPx(25), 0, 0);
        actionButton.setLayoutParams(lp);
    }

    @Override
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();

        // Moves the action button to the top, the same placement as the empty view.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.setMargins(0, DisplayUtils.dpToPx(25), 0, 0);
        actionButton.setLayoutParams(lp);
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();

        // Moves the action button back to the bottom with 5dp top and bottom margins, undoing the
        // placement used by the empty and failure views.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(0, DisplayUtils.dpToPx(5), 0, DisplayUtils.dpToPx(5));
        actionButton.setLayoutParams(lp);
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
    }

    @Override
    public void showContentAfterAnimation() {
        // The input gets focus before the keyboard is shown for it.
        searchInput.requestFocus();
        showSoftInput(searchInput);
    }

    @Override
    public void resetSearchState() {
        // The input loses focus before the keyboard is hidden.
        searchInput.clearFocus();
        hideSoftInput();
    }

    private void applySoftInputMode(int mode){
        // The window is updated only when its current mode differs from the one requested.
        if (_mActivity.getWindow().getAttributes().softInputMode != mode){
            _mActivity.getWindow().setSoftInputMode(mode);
        }
    }
}
