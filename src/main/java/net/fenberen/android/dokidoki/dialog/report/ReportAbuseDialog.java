/*
 * Shows a report dialog. The constructor splits the given choices into selectable rows and a
 * single free-text "other" choice, which is the entry with type 0. initViews then builds the list
 * and shows the text box only when there are no rows or an "other" choice exists. Clicking a row
 * or typing text enables the confirm button. submitReport takes the message id from the selected
 * row or from the "other" choice, trims the text to 500 characters and posts it to an endpoint
 * chosen by reportType. initViews relies on the views that bindViews sets, so those must already
 * be bound when the constructor calls it.
 */
package net.fenberen.android.dokidoki.dialog.report;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import eu.davidea.flexibleadapter.SelectableAdapter;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import net.fenberen.android.dokidoki.api.retrofit.ResponseListener;
import net.fenberen.android.dokidoki.bean.ReportAbuseChoice;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.InputManagerUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

/**
 * 举报对话框
 */
public class ReportAbuseDialog extends BaseDialog {

    private EditText editText;
    private Button confirmButton;
    private Button cancelButton;
    private RecyclerView recyclerView;

    private BaseRecyclerAdapter adapter;
    /**
     * Holds only the entries whose type is not 0, in input order, so adapter positions index
     * straight into this list.
     */
    private List<ReportAbuseChoice> choices = new ArrayList<>();

    /**
     * Holds the entry with type 0. If several have type 0, the loop keeps the last one.
     */
    private ReportAbuseChoice otherChoice;
    private User user;
    private String targetId;

    private int reportType;

    public ReportAbuseDialog(SupportActivity parent, User user, String targetId, List<ReportAbuseChoice> list, int reportType) {
        super(parent);
        this.user = user;
        this.targetId = targetId;
        // A null list leaves choices empty and otherChoice null, so only the text box is shown.
        if (list != null) {
            for (ReportAbuseChoice choice : list) {
                if (choice.type == 0) {
                    otherChoice = choice;
                } else {
                    choices.add(choice);
                }
            }
        }
        this.reportType = reportType;
        initViews();
    }

    @Override
    protected int createContentView() {
        return 2131493043;
    }

    @Override
    protected void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        editText = (EditText) findViewById(R.id.edittext);
        confirmButton = (Button) findViewById(R.id.button_confirm);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    protected void bindListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                submitReport();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dismiss();
            }
        });

        // Re-checks whether confirm is enabled after each edit, and enforces the 500-character
        // cap.
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (temp != null && editText != null) {
                    setConfirmEnabled(temp.length() > 0 || hasSelection());
                    editStart = editText.getSelectionStart();
                    editEnd = editText.getSelectionEnd();
                    // Input is capped at 500 characters: the excess characters just before the
                    // cursor are deleted. For example, typing at position 501 removes the range
                    // 500..501 and restores the cursor to 500, and setText re-enters this watcher
                    // with 500 characters, which then passes.
                    if (temp.length() > 500) {
                        // Fills the limit 500 into a formatted resource string for the toast.
                        ToastUtils.showToast(String.format(ResUtils.getString(2131822247), 500));
                        int excess = temp.length() - 500;
                        int deleteStart = Math.max(editEnd - excess, 0);
                        s.delete(deleteStart, deleteStart + excess);
                        int tempSelection = deleteStart;
                        editText.setText(s);
                        editText.setSelection(tempSelection);
                    }
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // Confirm starts disabled and half transparent until a row click or typed text enables it.
        setConfirmEnabled(false);
        setupList();
        // For example, two rows and no type-0 entry hide the box (GONE). No rows, or any type-0
        // entry, show it.
        editText.setVisibility(shouldShowInput() ? View.VISIBLE : View.GONE);
        // The hint is replaced only when the "other" choice carries a non-empty message.
        if (otherChoice != null && !TextUtils.isEmpty(otherChoice.message)) {
            editText.setHint(otherChoice.message);
        }
    }

    private boolean shouldShowInput() {
        // The box is needed when there is nothing to pick, or when a free-text option exists.
        return null == choices || choices.size() == 0 || null != otherChoice;
    }

    private String getReportUrl() {
        // Any reportType other than 101, 102 or 103 keeps this default endpoint.
        String interfaceUrl = "/api/live/report_abuse/";
        switch (reportType) {
            case 101:
                interfaceUrl = "/api/calendar/report_abuse/";
                break;

            case 102:
            case 103:
                // Types 102 and 103 share one endpoint and differ only in the reportType sent.
                interfaceUrl = "/api/video/user_feedback/";
                break;

            default:
                break;
        }
        return interfaceUrl;
    }

    private boolean hasSelection() {
        return adapter.getFirstSelectedPosition() > 0;
    }

    private void submitReport() {
        // msgId stays 0 when no row is selected and there is no "other" choice.
        int msgId = 0;
        int position = adapter.getFirstSelectedPosition();
        if (position != -1) {
            // Position -1 means no selection. Any other value indexes choices, which the adapter
            // items were built from.
            msgId = choices.get(position).msgId;
        } else if (null != otherChoice) {
            msgId = otherChoice.msgId;
        }
        String detail = editText.getText().toString();
        // For example, 520 characters send only the first 500, even if the watcher missed some
        // input.
        detail = detail.length() > 500 ? detail.substring(0, 500) : detail;
        DokiApi.reportAbuse(
                getReportUrl(),
                reportType,
                user != null && user.uid != null ? user.uid : "",
                targetId,
                msgId,
                detail,
                new ResponseListener<Object>() {
                    @Override
                    public void onFail(Throwable e) {
                        // On failure the dialog stays open, so the user can retry.
                        ToastHelper.show(ResUtils.getString(2131820755));
                    }

                    @Override
                    public void onSuccess(Object object) {
                        ToastHelper.show(ResUtils.getString(R.string.Tip_Reported));
                        if (editText != null) {
                            // Hides the soft keyboard before the window closes, while the edit
                            // text still has a window token.
                            InputManagerUtils.hideSoftInput(editText.getWindowToken());
                        }
                        dismiss();
                    }
                });
    }

    public void setupList() {
        // The row listener toggles the clicked row and sets confirm enabled to true after every
        // click.
        adapter = new BaseRecyclerAdapter<>(ItemListFactory.toChoiceItems(choices),
                new BaseRecyclerAdapter.FlexibleListener() {
                    @Override
                    public boolean onItemClick(int position) {
                        adapter.toggleSelection(position);
                        setConfirmEnabled(true);
                        return true;
                    }
                });
        LinearLayoutManager manager = new LinearLayoutManager(Framework.getApp(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setSupportsChangeAnimations(false);
        // Single mode keeps at most one row selected, which matches reading only the first
        // selected position.
        adapter.setMode(SelectableAdapter.Mode.SINGLE);
        // The divider builder is chained through casts: set the color, margins 0 and 0, size 1,
        // apply showLastDivider(), then build with build().
        HorizontalDividerItemDecoration.Builder dividerBuilder = new HorizontalDividerItemDecoration.Builder(Framework.getApp());
        dividerBuilder.color(ResUtils.getColor(R.color.a08));
        dividerBuilder.margin(0, 0);
        dividerBuilder.size(1);
        dividerBuilder.showLastDivider();
        recyclerView.addItemDecoration(dividerBuilder.build());
    }

    private void setConfirmEnabled(boolean enable) {
        // Alpha marks the state visually, while setEnabled actually blocks clicks.
        confirmButton.setAlpha(enable ? 1.0f : 0.5f);
        confirmButton.setEnabled(enable);
    }
}
