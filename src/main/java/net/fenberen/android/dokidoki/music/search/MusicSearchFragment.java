/*
 * Drives a music search screen as the view half of a presenter pair. It binds the layout's views
 * and forwards user actions to the SearchPresenter: the keyboard search key, history taps and
 * deletions, retry, clear-history and load-more. The presenter calls back into it to build the
 * history and result lists, to switch between the option panel and the result panel, and to show
 * loading, empty, failure or success states. The window's soft-input mode is captured in
 * initViews, set to adjust-pan while the screen is shown, and written back on stop. The feedback
 * button moves to the top for empty and failure states and back to the bottom on success.
 */
package net.fenberen.android.dokidoki.music.search;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.item.MusicSearchHistoryItem;
import net.fenberen.android.dokidoki.music.feedback.MusicFeedbackFragment;
import net.fenberen.android.dokidoki.music.list.SongItem;
import net.fenberen.android.dokidoki.widget.TransparentFrameLayout;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProScrollView;

public class MusicSearchFragment extends AppFragment<SearchPresenter> implements SearchView {
    private View lineTop;
    private View lineBottom;
    private EditText searchEdit;
    private ImageView cancelImage;
    private TextView closeText;
    private TextView clearHistoryText;
    private TagFlowLayout tagLayout;
    private RelativeLayout contentLayout;
    private ProScrollView optionScrollView;
    private RelativeLayout resultLayout;
    private TransparentFrameLayout loadingContainer;
    private RecyclerView historyList;
    private RecyclerView resultList;
    private Button feedbackButton;

    private LoadViewHelper loadViewHelper;
    /**
     * Soft-input mode the host window had when initViews ran; onStop writes it back so this
     * screen's setting does not stay on the activity after it stops.
     */
    private int savedSoftInputMode;
    /**
     * Records which panel setSearchMode last showed, so onStart can re-apply the matching window
     * mode.
     */
    private boolean isResultShown;

    public static MusicSearchFragment newInstance() {
        return new MusicSearchFragment();
    }

    @Override
    protected SearchPresenter createPresenter(@Nullable Bundle bundle) {
        return new SearchPresenter();
    }

    @Override
    protected int createContentView(@Nullable Bundle bundle) {
        return R.layout.fragment_music_search;
    }

    @Override
    protected void bindViews(@Nullable Bundle bundle) {
        lineTop = findViewById(R.id.line1);
        lineBottom = findViewById(R.id.line2);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        cancelImage = (ImageView) findViewById(R.id.img_cancel);
        closeText = (TextView) findViewById(R.id.text_close);
        clearHistoryText = (TextView) findViewById(R.id.text_clear_history);
        tagLayout = (TagFlowLayout) findViewById(R.id.fl_tag);
        contentLayout = (RelativeLayout) findViewById(R.id.ll_content);
        optionScrollView = (ProScrollView) findViewById(R.id.sv_option);
        resultLayout = (RelativeLayout) findViewById(R.id.layout_result);
        historyList = (RecyclerView) findViewById(R.id.rv_history);
        resultList = (RecyclerView) findViewById(R.id.rv_result);
        feedbackButton = (Button) findViewById(R.id.btn_feedback);
        loadingContainer = (TransparentFrameLayout) findViewById(R.id.loading_view_container);
        // The helper wraps the loading container, so initViews and every show* method depend on
        // bindViews having run first.
        loadViewHelper = LoadViewHelper.bind(loadingContainer);
    }

    @Override
    protected void bindListeners(@Nullable Bundle bundle) {
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the query also resets the overlay to success, which moves the feedback
                // button back to the bottom, and then returns to the option panel.
                showLoadSuccessView();
                searchEdit.setText("");
                setSearchMode(false);
            }
        });
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through the same path as the back key, so the keyboard is hidden
                // before the fragment finishes.
                onBackPressedSupport();
            }
        });
        clearHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showClearHistoryDialog();
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFromRoot(MusicFeedbackFragment.newInstanceByType(0));
            }
        });
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                mPresenter.retryLoading();
            }

            // Taps on the empty view do nothing; initViews also hides the retry button on that
            // view.
            @Override
            public void onClickEmptyView() {

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search and is consumed; returning
                // false for other actions leaves them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPresenter.performSearch(searchEdit.getText());
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear icon's space, so the field does not
                // shift as text appears or disappears.
                cancelImage.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void initViews(@Nullable Bundle bundle) {
        loadViewHelper.hideEmptyRetryBtn();
        loadViewHelper.setEmptyImage(BitmapFactory.decodeResource(getResources(), R.drawable.blank_search));
        loadViewHelper.setEmptyRetryText(getString(R.string.Karaoke_NoSearchResult));
        // Read before setSearchMode changes the mode, so the saved value is the activity's own
        // setting for onStop to restore.
        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        setSearchMode(false);
    }

    @Override
    public BaseRecyclerAdapter createHistoryAdapter(List<MusicSearchHistoryItem> list) {
        // A row tap is passed to the presenter by position, while a tap on the row's delete view
        // removes that entry; the adapter is returned so the presenter can refresh it.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(list, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                mPresenter.onHistoryTagClick(position);
                return true;
            }

            @Override
            public void onItemViewClick(View view, int position) {
                if (view.getId() == R.id.search_history_delete) {
                    mPresenter.onHistoryItemRemove(position);
                }
            }
        });

        // reverseLayout is true, so item 0 is drawn at the bottom and later items stack above it;
        // for example, a list [a, b, c] shows c, b, a from top to bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayout.VERTICAL, true);
        historyList.setLayoutManager(layoutManager);
        historyList.setAdapter(adapter);
        // Turning off the list's own nested scrolling leaves scroll gestures to its parent.
        historyList.setNestedScrollingEnabled(false);
        return adapter;
    }

    @Override
    public BaseRecyclerAdapter createResultAdapter(List<SongItem> list) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(list, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                // Taps on result rows are consumed and trigger nothing.
                return true;
            }

            @Override
            public void onLoadMore() {
                // Reaching the end of the result list asks the presenter for more results.
                mPresenter.reloadSearchResults();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayout.VERTICAL, false);
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(adapter);
        return adapter;
    }

    @Override
    public TagFlowLayout getTagLayout() {
        return tagLayout;
    }

    @Override
    public void setSearchMode(boolean isShow) {
        // Shows either the option panel or the result panel, never both; in both cases the window
        // is set to adjust-pan.
        isResultShown = isShow;
        if (isShow) {
            optionScrollView.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            optionScrollView.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void showKeyword(String str) {
        searchEdit.setText(str);
    }

    @Override
    public void setHistoryVisible(boolean isShow) {
        // The clear-history control and both divider lines always show or hide together, and GONE
        // removes them from the layout entirely.
        clearHistoryText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        lineTop.setVisibility(isShow ? View.VISIBLE : View.GONE);
        lineBottom.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void resetSearchState() {
        // Removes focus from the query field and hides the keyboard; the typed text is kept.
        searchEdit.clearFocus();
        hideSoftInput();
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
        // 调整按钮位置
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) feedbackButton.getLayoutParams();
        // Passing 0 drops the bottom rule, so the button is not anchored to both parent edges at
        // once.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The 25dp top margin is converted to pixels for the screen density, with no margin on the
        // other sides.
        layoutParams.setMargins(0, DisplayUtils.dpToPx(25.0F), 0, 0);
        feedbackButton.setLayoutParams(layoutParams);
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
    }

    @Override
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
        // 调整按钮位置
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) feedbackButton.getLayoutParams();
        // Same repositioning as the empty state: the bottom anchor is swapped for a top anchor
        // with a 25dp top margin.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(0, DisplayUtils.dpToPx(25.0F), 0, 0);
        feedbackButton.setLayoutParams(layoutParams);
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) feedbackButton.getLayoutParams();
        // Reverses the empty and failure layout by dropping the top rule, anchoring to the bottom,
        // and leaving 5dp above and below.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, DisplayUtils.dpToPx(5.0F), 0 ,DisplayUtils.dpToPx(5.0F));
        feedbackButton.setLayoutParams(layoutParams);
    }

    @Override
    public void showContentAfterAnimation() {
        // Focus must be on the field before showSoftInput so that the keyboard opens for it.
        searchEdit.requestFocus();
        showSoftInput(searchEdit);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true reports the back press as handled after the keyboard is hidden and the
        // fragment finished.
        hideSoftInput();
        finish();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-applies the window mode each time the fragment becomes visible, because onStop puts
        // back the activity's saved mode.
        if(isResultShown) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden first, then the activity's original soft-input mode is put back.
        hideSoftInput();
        restoreSoftInputMode(savedSoftInputMode);
    }

    private void restoreSoftInputMode(int mode) {
        // Writes the mode only when it differs from the current one, which avoids a redundant
        // window attribute update.
        if (getActivity().getWindow().getAttributes().softInputMode != mode) {
            getActivity().getWindow().setSoftInputMode(mode);
        }
    }
}
