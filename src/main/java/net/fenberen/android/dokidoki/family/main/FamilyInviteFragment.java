/*
 * Search page for finding users by keyword, showing the results in a vertical list with loading,
 * empty and failure states handled through LoadViewHelper. Pressing the keyboard's search action
 * calls the presenter's onSearch; the presenter pulls the keyword through getKeyword and pushes
 * the list through createAdapter and the states through the show methods. Emptying the field,
 * whether with the clear button or by deleting the text, calls onRetry. Load-more is forwarded
 * only while the field has text, and openProfile hides the keyboard before opening a user's
 * profile.
 */
package net.fenberen.android.dokidoki.family.main;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.optimize.ProfileFragment;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.widget.ProLinearLayoutManager;
import net.fenberen.android.lib_core.widget.ProRecyclerView;

public class FamilyInviteFragment extends DokiBaseFragment<FamilyInvitePresenter> implements FamilyInviteView {

    private EditText inputEdit;
    private ProRecyclerView resultRecycler;
    private View clearButton;
    private LoadViewHelper loadViewHelper;
    private View cancelButton;
    /**
     * Length of the text after the previous change, kept so that afterTextChanged can spot the
     * moment the field goes from non-empty to empty.
     */
    private int lastLength = 0;

    @Override
    protected FamilyInvitePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    public static FamilyInviteFragment newInstance() {
        Bundle args = new Bundle();
        FamilyInviteFragment fragment = new FamilyInviteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected FamilyInvitePresenter newPresenter(Bundle savedInstanceState) {
        return new FamilyInvitePresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_family_invite;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        resultRecycler = (ProRecyclerView) findViewById(R.id.rv_main);
        inputEdit = (EditText) findViewById(R.id.edit_input);
        clearButton = findViewById(R.id.image_cancel);
        // Binds the state views to the result list; showEmpty, showLoading, showLoadFail and
        // showLoadSuccess all switch states through this helper.
        loadViewHelper = LoadViewHelper.bind(resultRecycler);
        cancelButton = findViewById(R.id.text_cancel);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher, which calls onRetry if the field held text
                // before.
                inputEdit.setText(null);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean res = false;
                // Only the search action is handled; other actions return false and keep their
                // default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPresenter.onSearch();
                    hideSoftInput();
                    // Focus is dropped after the keyboard is hidden, so that the field does not
                    // keep a cursor over the results.
                    inputEdit.clearFocus();
                    res = true;
                }
                return res;
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear icon's space, so the input does not
                // shift while typing.
                clearButton.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                // With "ab" typed, lastLength is 2; deleting both characters gives length 0, which
                // resets lastLength and calls onRetry once. Further empty-to-empty changes see
                // lastLength 0 and do not call it again.
                if (lastLength > 0 && s.length() == 0) {
                    lastLength = 0;
                    mPresenter.onRetry();
                } else {
                    lastLength = s.length();
                }
            }
        });

        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                mPresenter.onRetry();
            }

            @Override
            public void onClickEmptyView() {
                mPresenter.onRetry();
            }
        });

        // The empty state shows the no-result text without a retry button, although the empty-view
        // click is still wired to onRetry.
        loadViewHelper.setEmptyRetryText(getString(R.string.Family_SearchNoResult));
        loadViewHelper.hideEmptyRetryBtn();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The field gets focus and the keyboard opens as soon as the page is shown, ready for
        // typing.
        inputEdit.requestFocus();
        inputEdit.requestFocusFromTouch();
        showSoftInput(inputEdit);
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> dataSource) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(dataSource, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                super.onItemViewClick(view, position);
                if (mPresenter == null) {
                    return;
                }
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // Paging is skipped while the field is empty, so a cleared search never asks the
                // presenter for more results.
                if (mPresenter == null || inputEdit == null || inputEdit.getText().length() <= 0) {
                    return;
                }
                mPresenter.onLoadMore();
            }
        });

        ProLinearLayoutManager manager = new ProLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        resultRecycler.setLayoutManager(manager);
        resultRecycler.setAdapter(adapter);
        // With no item animator, results swap in without change animations.
        resultRecycler.setItemAnimator(null);
        resultRecycler.setNestedScrollingEnabled(false);
        return adapter;
    }

    @Override
    public void clearInput() {
        inputEdit.setText(null);
    }

    @Override
    public String getKeyword() {
        // No text gives null rather than "", so the presenter receives null when there is no
        // keyword.
        return inputEdit == null || inputEdit.getText().toString().length() == 0 ? null : inputEdit.getText().toString();
    }

    @Override
    public void openProfile(User user) {
        // The keyboard is hidden before the profile page covers this one.
        hideSoftInput();
        start(ProfileFragment.newProfileFragment(user));
    }

    @Override
    public void hideSoftInput() {
        super.hideSoftInput();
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
    public void finish() {
        // The keyboard is hidden while this fragment is still attached, then the page closes.
        hideSoftInput();
        super.finish();
    }
}
