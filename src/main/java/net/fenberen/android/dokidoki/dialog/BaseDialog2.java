package net.fenberen.android.dokidoki.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Themed dialog base. The content view is set and the views and listeners are bound in the
 * constructor, so findViewById works before the first show(); initViews runs once when the
 * dialog is first created (on its first show), after the subclass constructor has set its fields.
 */
public abstract class BaseDialog2 extends AppCompatDialog {

    public BaseDialog2(Context context, int theme) {
        super(context, theme);
        // 初始状态窗口背景透明
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        setContentView(createContentView());
        bindViews();
        bindListener();
    }

    public BaseDialog2(Context context) {
        this(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    protected abstract int createContentView();

    protected void bindViews() {

    }

    protected void bindListener() {

    }

    protected void initViews() {

    }
}
