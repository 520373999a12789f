package net.fenberen.android.dokidoki.dialog.bottom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.dialog.BaseDialog2;

/**
 * Bottom sheet of the audience live page with three rows: comment scrolling on/off, report and
 * share. Each row closes the sheet and then calls the listener; without a listener a tap only
 * closes the sheet.
 */
public class LiveBottomDialog extends BaseDialog2 {

    /**
     * Whether the comment list scrolls now; read when the sheet is first shown, to label the
     * scroll row.
     */
    public Boolean scrollable = Boolean.TRUE;

    private LiveBottomDialogListener listener;

    public LiveBottomDialog(Context context) {
        super(context, R.style.BottomSheetDialog);
    }

    public void setListener(LiveBottomDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_live_bottom;
    }

    @Override
    protected void bindListener() {
        findViewById(R.id.tvLiveBottomScroll).setOnClickListener(v -> {
            // The sheet is dismissed before the listener runs, so whatever the listener opens
            // comes after the sheet.
            dismiss();
            if (listener != null) {
                listener.onScrollClick();
            }
        });
        findViewById(R.id.tvLiveBottomReport).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onReportClick();
            }
        });
        findViewById(R.id.tvLiveBottomShare).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onShareClick();
            }
        });
        // Cancel only closes the sheet and never calls the listener.
        findViewById(R.id.tvLiveBottomCancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Only an explicit FALSE labels the row "scroll on"; TRUE or null labels it "scroll off". This
     * runs only on the first show, so changing scrollable later does not relabel a sheet that was
     * already created.
     */
    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tvLiveBottomScroll)).setText(
                Boolean.FALSE.equals(scrollable) ? R.string.live_bottom_scroll_on : R.string.live_bottom_scroll_off);
        // Full width, pinned to the bottom of the screen.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    public interface LiveBottomDialogListener {
        void onScrollClick();

        void onReportClick();

        void onShareClick();
    }
}
