/*
 * Two-button confirm dialog with a title and a description, set up through chainable setters that
 * each return the dialog. Either button closes the dialog first and then reports the tap to the
 * optional ClickListener. With no listener, a tap only closes it.
 */
package net.fenberen.android.dokidoki.dialog;

import android.content.Context;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseDialog;

public class CommonDialog extends BaseDialog {

    private TextView leftButton;
    private TextView rightButton;
    private TextView titleView;
    private TextView descView;
    /**
     * Optional; when it is null, a button tap only dismisses.
     */
    private ClickListener listener;

    public CommonDialog setListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }

    public CommonDialog(Context context) {
        super(context);
        initViews();
    }

    @Override
    protected int createContentView() {
        return R.layout.common_dialog;
    }

    @Override
    protected void bindViews() {
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_description);
    }

    @Override
    protected void bindListener() {
        leftButton.setOnClickListener((v) -> {
            // dismiss() runs before the callback, so the listener already sees this dialog closed.
            dismiss();
            if (listener != null) {
                listener.onLeftClick();
            }
        });
        rightButton.setOnClickListener((v) -> {
            dismiss();
            if (listener != null) {
                listener.onRightClick();
            }
        });
    }

    @Override
    protected void initViews() {

    }

    public CommonDialog setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    public CommonDialog setDescText(String desc) {
        descView.setText(desc);
        return this;
    }

    /**
     * Button labels take string resource ids, while the title and description take plain strings.
     */
    public CommonDialog setLeftButtonText(int resId) {
        leftButton.setText(resId);
        return this;
    }

    public CommonDialog setRightButtonText(int resId) {
        rightButton.setText(resId);
        return this;
    }

    public interface ClickListener {

        void onLeftClick();

        void onRightClick();
    }
}
