/*
 * Lets the user report a user or item by picking one reason from a single-selection list and/or
 * typing a message of at most 500 characters, then posts it to an endpoint chosen by the report
 * type. The constructor splits the given choices into the list rows and one type-0 "other" choice,
 * which supplies the fallback msgId and the input hint, and then calls initViews. The OK button
 * stays disabled until a row is tapped or text is entered. A successful post shows a toast, hides
 * the keyboard and dismisses, and dismissing also cancels pending requests for this dialog.
 */
package net.fenberen.android.dokidoki.dialog.report;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.error.VolleyError;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import eu.davidea.flexibleadapter.SelectableAdapter;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.service.FamilyApi;
import net.fenberen.android.dokidoki.bean.ReportAbuseChoice;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.builder.AnchorItemBuilder;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.network.http.HttpManager;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.util.InputManagerUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

/**
 * 举报 Dialog
 */
public class ReportDialog extends BaseDialog {

    private User user;
    private String reportId;
    /**
     * The type-0 choice from the constructor input; it is kept out of the list but gives the input
     * hint and the msgId used when no row is selected.
     */
    private ReportAbuseChoice otherChoice;
    /**
     * Report kind, sent with the request and mapped to an endpoint by getReportUrl.
     */
    private int reportType;

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private EditText inputView;
    private Button okButton;
    private Button cancelButton;

    /**
     * Only the choices whose type is not 0, in input order; adapter positions index into this
     * list.
     */
    private List<ReportAbuseChoice> choices = new ArrayList<>();

    public ReportDialog(SupportActivity activity, User user, String reportId, List<ReportAbuseChoice> choices, int type) {
        super(activity);
        this.user = user;
        this.reportId = reportId;
        if (choices != null) {
            for (ReportAbuseChoice choice : choices) {
                // If several choices have type 0, the last one becomes otherChoice.
                if (choice.type == 0) {
                    otherChoice = choice;
                } else {
                    this.choices.add(choice);
                }
            }
        }
        this.reportType = type;

        // initViews runs only after choices and otherChoice are filled in, since it reads both.
        initViews();
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_report;
    }

    @Override
    protected void bindViews() {
        recyclerView = findViewById(R.id.rv_choice);
        inputView = findViewById(R.id.etxt_report);
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);
    }

    @Override
    protected void bindListener() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            // Text captured in beforeTextChanged; afterTextChanged measures its length and does
            // nothing until it has been set.
            private CharSequence charSequence;
            private int editTextStart;
            private int editTextEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                charSequence = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (charSequence == null)
                    return;
                if (inputView == null)
                    return;
                // Submit is enabled while there is any text or a selected row, and disabled when
                // both are absent.
                updateSubmitState(charSequence.length() > 0 || hasSelection());
                editTextStart = inputView.getSelectionStart();
                editTextEnd = inputView.getSelectionEnd();
                // Text over 500 characters loses the excess characters just before the cursor and
                // triggers a toast.
                if (charSequence.length() > 500) {
                    ToastUtils.showNewToast(String.format(ResUtils.getString(R.string.Tip_NotExceedVideoTitle_doki), 500));
                    // Example: 503 characters with the cursor at 503 gives excess 3 and
                    // deleteStart 500, so characters 500 to 502 go; with the cursor at 1,
                    // deleteStart clamps to 0 and the first three characters go.
                    int excess = charSequence.length() - 500;
                    int deleteStart = Math.max(editTextEnd - excess, 0);
                    s.delete(deleteStart, deleteStart + excess);
                    int tempSelection = deleteStart;
                    inputView.setText(s);
                    // The cursor is set to where the deletion started, within the shortened text.
                    inputView.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // Submit starts disabled, as nothing is selected or typed yet.
        updateSubmitState(false);
        setupChoices();

        // The text field is shown only when needsMessage holds: no list choices, or an other
        // choice exists.
        inputView.setVisibility(needsMessage() ? View.VISIBLE : View.GONE);
        if (otherChoice != null && !TextUtils.isEmpty(otherChoice.message)) {
            inputView.setHint(otherChoice.message);
        }
    }

    // --------- 配置 Recycler View 选项 ------------
    public void setupChoices() {
        adapter = new BaseRecyclerAdapter(AnchorItemBuilder.buildChoices(choices), new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                // Each tap toggles the tapped row under the single-selection mode set below, and
                // enables submit.
                adapter.toggleSelection(position);
                updateSubmitState(true);
                return true;
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(Framework.getApp(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setSupportsChangeAnimations(false);
        // single selection mode
        adapter.setMode(SelectableAdapter.Mode.SINGLE);

        // A one-pixel divider in colour a08 with no margins, drawn after the last row as well.
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(Framework.getApp())
                .color(ResUtils.getColor(R.color.a08))
                .margin(0, 0)
                .size(1)
                .showLastDivider()
                .build();
        recyclerView.addItemDecoration(divider);
    }

    @Override
    public void dismiss() {
        // 取消HTTP 请求.
        HttpManager.cancelRequest(this);
        // This dialog is the object passed to FamilyApi.report in submitReport, and the same
        // object is given to cancelRequest above.
        super.dismiss();
    }

    /**
     * 更新提交按钮的状态
     */
    private void updateSubmitState(boolean isEnable) {
        // A disabled button is drawn at half opacity.
        okButton.setAlpha(isEnable ? 1.0f : 0.5f);
        okButton.setEnabled(isEnable);
    }

    private void submitReport() {
        int selectedIndex = adapter.getFirstSelectedPosition();
        int msgId = 0;
        // getFirstSelectedPosition gives -1 when no row is selected; the other choice's msgId is
        // then used, or 0 if there is no other choice.
        if (selectedIndex != -1) {
            // The adapter was built from choices, so its position indexes this list directly.
            msgId = choices.get(selectedIndex).msgId;
        } else if (otherChoice != null) {
            msgId = otherChoice.msgId;
        }
        // The message may be empty when only a row was selected.
        String message = inputView.getText().toString();
        if (message.length() > 500) {
            // Hard limit of 500 characters, also enforced here.
            message = message.substring(0, 500);
        }

        String url = getReportUrl();
        // An empty owner id is sent when the user or its uid is null.
        String ownerId = "";
        if (user != null && user.uid != null) {
            ownerId = user.uid;
        }
        FamilyApi.report(url, this, reportType, ownerId, reportId, msgId, message, new ResponseListener() {
            @Override
            public void onSuccess(Object data) {
                ToastHelper.show(ResUtils.getString(R.string.Tip_Reported));
                if (inputView != null) {
                    InputManagerUtils.hideSoftInput(inputView.getWindowToken());
                }
                dismiss();
            }

            @Override
            public void onFailure(VolleyError error) {
                // On failure only a toast is shown; the dialog stays open with its selection and
                // text.
                ToastHelper.show(ResUtils.getString(R.string.Common_Network_Error));
            }

            @Override
            public void onEnd() {
            }
        });
    }

    private String getReportUrl() {
        String url;
        // Types 102 and 103 share the video feedback endpoint; 101 uses the calendar endpoint; 100
        // and any other value use the live report endpoint.
        switch (reportType) {
            case 100:
                url = "/api/live/report_abuse/";
                break;
            case 101:
                url = "/api/calendar/report_abuse/";
                break;
            case 102:
                url = "/api/video/user_feedback/";
                break;
            case 103:
                url = "/api/video/user_feedback/";
                break;
            default:
                url = "/api/live/report_abuse/";
                break;
        }
        return url;
    }

    private boolean hasSelection() {
        // Any non-negative first selected position means a row is selected.
        return adapter.getFirstSelectedPosition() >= 0;
    }

    private boolean needsMessage() {
        // True when the list has no choices or a type-0 choice was given, so the user always has
        // some way to describe the report.
        return choices == null || choices.size() == 0 || otherChoice != null;
    }
}
