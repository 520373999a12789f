/*
 * Single-field text editor used for both the family name and the family introduction. The editType
 * passed to newInstance is a string resource id, and setInfo later receives it as titleRes and
 * switches on it to choose the hint and the typing rules. The presenter drives the page: it calls
 * setInfo with the current text, supplies the maximum length and the summary, receives the typed
 * text on save, and calls close when done. Lengths are measured with TextCounter rather than
 * String.length, and the counter label reads "current/max". finish is overridden to hide the
 * keyboard first, and back, close and the back button all go through it.
 */
package net.fenberen.android.dokidoki.family.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.util.ViewCornerHelper;
import net.fenberen.android.dokidoki.widget.MaxNumEditText;
import net.fenberen.android.dokidoki.widget.TextCounter;

public class FamilyEditInfoFragment extends DokiBaseFragment<FamilyEditInfoPresenter> implements View.OnClickListener, FamilyEditInfoView {

    private View backButton;
    private View saveButton;
    private TextView titleText;
    private MaxNumEditText inputEdit;
    private TextView maxWordText;
    private View cleanButton;
    private TextView noticeText;

    @Override
    protected FamilyEditInfoPresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    public static FamilyEditInfoFragment newInstance(FamilySummary familySummary, int editType) {
        Bundle args = new Bundle();
        args.putParcelable("family_summary", familySummary);
        args.putInt("family_edit_type", editType);
        FamilyEditInfoFragment fragment = new FamilyEditInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected FamilyEditInfoPresenter newPresenter(Bundle savedInstanceState) {
        return new FamilyEditInfoPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_family_edit_info;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        titleText = (TextView) findViewById(R.id.txt_title);
        backButton = findViewById(R.id.btn_back);
        saveButton = findViewById(R.id.btn_save);
        inputEdit = (MaxNumEditText) findViewById(R.id.et_input);
        maxWordText = (TextView) findViewById(R.id.tv_max_word);
        cleanButton = findViewById(R.id.btn_clean);
        noticeText = (TextView) findViewById(R.id.tv_notice);
        ViewCornerHelper.of(cleanButton).setRadius(5.0F);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                // The text is passed exactly as typed; nothing is trimmed or length-checked in
                // this fragment.
                mPresenter.onSave(inputEdit.getText().toString());
                break;
            case R.id.btn_clean:
                // Setting null empties the field, and the text watchers added in setInfo then
                // update the counter label.
                inputEdit.setText(null);
                break;
        }
    }

    @Override
    public void setInfo(int titleRes, String overedText) {
        inputEdit.setMaxNum(mPresenter.getMaxNum());
        // Text longer than the limit is cut to the first max counted units, so with a max of 20
        // and a count of 25, only the first 20 units are shown.
        inputEdit.setText(TextCounter.count(overedText) > mPresenter.getMaxNum() ? TextCounter.substring(overedText, 0, mPresenter.getMaxNum()) : overedText);
        // The count is clamped to the limit so that it matches the truncated text: a count of 25
        // with a max of 20 gives 20.
        final int currentNum = TextCounter.count(overedText) > mPresenter.getMaxNum() ? mPresenter.getMaxNum() : TextCounter.count(overedText);
        // Empty or null text shows "0/max"; otherwise it shows, for example, "12/20".
        maxWordText.setText(TextUtils.isEmpty(overedText) ? "0" + "/" + mPresenter.getMaxNum() : currentNum + "/" + mPresenter.getMaxNum());

        titleText.setText(titleRes);

        // Any title id other than these two gets only the text, counter and title, with no hint
        // and no watcher.
        switch (titleRes) {
            case R.string.Family_FamilyDescriptionTitle:
                inputEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The introduction counter is refreshed after every change, counting the
                        // whole field with TextCounter.
                        maxWordText.setText(TextCounter.count(s) + "/" + mPresenter.getMaxNum());
                    }
                });
                inputEdit.setHint(R.string.Family_FamilyDescriptionDefault);
                break;
            case R.string.Family_FamilyName:
                inputEdit.setHint(R.string.Family_FamilyNameDefault);
                // Together with the newline stripping below, this keeps a family name on one line.
                inputEdit.setMaxLines(1);
                // 可重命名， 但是当前没有重命名权限
                if (mPresenter.getSummary().canRename == 1 && mPresenter.getSummary().hasRenamePermission == 0) {
                    noticeText.setVisibility(View.VISIBLE);
                }
                // A plain text class with the Done action makes the keyboard offer Done instead of
                // a newline key.
                inputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);

                inputEdit.addTextChangedListener(new TextWatcher() {
                    int lastLength;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        lastLength = before + count;
                        String str = inputEdit.getText().toString();
                        // Newlines can still arrive, for example through a paste, so they are
                        // removed. Calling setText fires onTextChanged again, but that second pass
                        // finds no newline and stops there.
                        String afterStr = str.replace("\n", "");
                        if(!str.equals(afterStr)){
                            inputEdit.setText(afterStr);
                        }
                        // The cursor jumps to the end after every change, including edits made in
                        // the middle of the name.
                        inputEdit.setSelection(inputEdit.length());
                        lastLength = inputEdit.length();
                        // The count is taken from the stripped text, so removed newlines never
                        // count toward the limit.
                        maxWordText.setText(TextCounter.count(afterStr) + "/" + mPresenter.getMaxNum());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Returning true marks Send, Done and Enter-down as handled, so the
                        // platform's default handling for them does not run and nothing is saved
                        // here; saving happens only through the save button.
                        return actionId == EditorInfo.IME_ACTION_SEND ||
                                actionId == EditorInfo.IME_ACTION_DONE ||
                                (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN);
                    }
                });
                break;
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void finish() {
        // The keyboard is hidden while this fragment's views still exist, before the base finish
        // removes the page.
        hideSoftInput();
        super.finish();
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }
}
