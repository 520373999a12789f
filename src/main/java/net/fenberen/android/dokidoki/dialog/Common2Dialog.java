package net.fenberen.android.dokidoki.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.util.StringUtils;

public class Common2Dialog extends BaseDialog {

    private TextView topButton;
    private TextView bottomButton;
    private TextView titleView;
    private TextView descView;
    private ImageView closeView;
    private View bottomLine;
    private View halfCircle;
    private TextView leftButton;
    private TextView rightButton;
    private Listener listener;
    // '\0': top/bottom buttons, '\u0001': left/right buttons
    private char buttonMode;
    private Common2Dialog parentDialog;

    public void setParentDialog(Common2Dialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    public Common2Dialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Common2Dialog(Context context) {
        super(context);
        initViews();
    }

    @Override
    protected int createContentView() {
        return R.layout.common_dialog2;
    }

    @Override
    protected void bindViews() {
        topButton = findViewById(R.id.tv_button_top);
        bottomButton = findViewById(R.id.tv_button_bottom);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        closeView = findViewById(R.id.iv_close);
        bottomLine = findViewById(R.id.bottom_line);
        halfCircle = findViewById(R.id.half_circle);
        leftButton = findViewById(R.id.tv_button_left);
        rightButton = findViewById(R.id.tv_button_right);
    }

    @Override
    protected void bindListener() {
        topButton.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onTopClick(this);
            }
        });
        bottomButton.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onBottomClick(this);
            }
        });
        leftButton.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onTopClick(this);
            }
        });
        rightButton.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onBottomClick(this);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initViews() {
    }

    public Common2Dialog setTitleText(String title) {
        if (!StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        titleView.setText(title);
        return this;
    }

    public Common2Dialog setDescText(String desc) {
        if (StringUtils.isEmpty(desc)) {
            descView.setText("");
        } else {
            descView.setText(desc);
        }
        return this;
    }

    public Common2Dialog setTopButtonText(String text) {
        if (!StringUtils.isEmpty(text) && buttonMode == '\0') {
            topButton.setVisibility(View.VISIBLE);
            topButton.setText(text);
        } else {
            topButton.setVisibility(View.GONE);
            topButton.setText("");
        }
        return this;
    }

    public Common2Dialog setLeftButtonText(String text) {
        if (!StringUtils.isEmpty(text) && buttonMode == '\u0001') {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(text);
        } else {
            leftButton.setVisibility(View.GONE);
            leftButton.setText("");
        }
        return this;
    }

    public Common2Dialog setRightButtonText(String text) {
        if (!StringUtils.isEmpty(text) && buttonMode == '\u0001') {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(text);
        } else {
            rightButton.setVisibility(View.GONE);
            rightButton.setText("");
        }
        return this;
    }

    public Common2Dialog setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public View getCloseView() {
        return closeView;
    }

    public Common2Dialog setButtonMode(char mode) {
        buttonMode = mode;
        switch (mode) {
            case '\0':
                halfCircle.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                break;
            case '\u0001':
                halfCircle.setVisibility(View.GONE);
                bottomLine.setVisibility(View.INVISIBLE);
            default:
                break;
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (parentDialog != null && parentDialog.isShowing()) {
            parentDialog.dismiss();
        }
    }

    public interface Listener {

        void onTopClick(Common2Dialog dialog);

        void onBottomClick(Common2Dialog dialog);
    }
}
