package net.fenberen.android.dokidoki.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.util.StringUtils;

/**
 * 根据模式显示两个按钮 和 一个按钮 类型操作的Dialog
 */
public class ActionDialog extends BaseDialog {
    private TextView title;
    private TextView content;

    private TextView primaryButton;
    private TextView secondaryButton;
    private ImageView closeButton;

    private TextView primarySubButton;
    private TextView secondarySubButton;

    private View topDivider;
    private View bottomDivider;

    private ActionDialog.DialogActionListener listener;
    private ActionDialog parentDialog;//弹出此Dialog的父Dialog

    public ActionDialog(Context context) {
        super(context);
        initViews();
    }



    public void setParentDialog(ActionDialog dialog){
        parentDialog = dialog;
    }

    @Override
    protected int createContentView() {
        return 2131492947;
    }

    @Override
    protected void bindViews() {
        primaryButton = findViewById(R.id.tv_primary_btn);
        secondaryButton = findViewById(R.id.tv_secondary_btn);
        title = (TextView) findViewById(R.id.tv_title);
        content = (TextView) findViewById(2131298779);
        closeButton = findViewById(R.id.iv_close);

        topDivider = findViewById(R.id.v_divider);
        bottomDivider = findViewById(R.id.v_second_divider);

        primarySubButton = (TextView) findViewById(R.id.tv_two_primary_btn);
        secondarySubButton = (TextView) findViewById(R.id.tv_two_secondary_btn);
    }

    @Override
    protected void initViews() {

    }


    @Override
    public void dismiss() {
        super.dismiss();

        if(parentDialog != null && parentDialog.isShowing()){
            parentDialog.dismiss();
        }
    }

    @Override
    protected void bindListener() {
        primaryButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onFirstAction(ActionDialog.this);
            }
        });

        secondaryButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSecondAction(ActionDialog.this);
            }
        });

        primarySubButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onFirstAction(ActionDialog.this);
            }
        });

        secondarySubButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSecondAction(ActionDialog.this);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public ActionDialog setContent(String text) {
        if (StringUtils.isEmpty(text)) {
            content.setText("");
        } else {
            content.setText(text);
        }
        return this;
    }

    public ActionDialog setListener(ActionDialog.DialogActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置第二个按钮的可见性
     */
    public ActionDialog setSecondarySubText(String text) {
        if (StringUtils.isEmpty(text) || mode != '\u0001') {
            secondarySubButton.setVisibility(View.GONE);
            secondarySubButton.setText("");
        } else {
            secondarySubButton.setVisibility(View.VISIBLE);
            secondarySubButton.setText(text);
        }
        return this;
    }

    /**
     * 设置第一个按钮的可见性
     */
    public ActionDialog setPrimaryText(String text) {
        if (StringUtils.isEmpty(text) || mode != '\0') {
            primaryButton.setVisibility(View.GONE);
            primaryButton.setText("");
        } else {
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(text);
        }
        return this;
    }

    public ActionDialog setTitle(String text) {
        if(!StringUtils.isEmpty(text)){
            title.setVisibility(View.VISIBLE);
        }else{
            title.setVisibility(View.GONE);
        }
        title.setText(text);
        return this;
    }

    /**
     * 设置第一个按钮的可见性
     */
    public ActionDialog setPrimarySubText(String text) {
        if (StringUtils.isEmpty(text) || mode != '\u0001') {
            primarySubButton.setVisibility(View.GONE);
            primarySubButton.setText("");
        } else {
            primarySubButton.setVisibility(View.VISIBLE);
            primarySubButton.setText(text);
        }
        return this;
    }

    /**
     * 设置关闭按钮的可见性
     */
    public ActionDialog setCloseVisible(boolean isVisible) {
        closeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public View getCloseButton() {
        return closeButton;
    }

    // 0: 单按钮模式, 1: 双按钮模式
    private char mode;


    public ActionDialog setMode(char mode) {
        this.mode = mode;

        switch (mode) {
            case '\0':
                bottomDivider.setVisibility(View.VISIBLE);
                topDivider.setVisibility(View.VISIBLE);
                break;

            case '\u0001':
                bottomDivider.setVisibility(View.GONE);
                topDivider.setVisibility(View.INVISIBLE);
                break;
        }
        return this;
    }

    public interface DialogActionListener {
        void onFirstAction(ActionDialog dialog);

        void onSecondAction(ActionDialog dialog);
    }

}
