/*
 * Dialog base that sets a subclass layout, then calls bindViews and bindListener, all from the
 * constructor.
 */
package net.fenberen.android.lib_core.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.AppCompatDialog;

public abstract class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context, 0);

        // 初始状态窗口背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(createContentView());

        // These run inside BaseDialog's constructor, before a subclass's own field initializers,
        // so overrides cannot rely on those fields.
        bindViews();
        bindListener();
    }

    protected abstract int createContentView();

    protected void bindViews() {

    }

    protected void bindListener() {

    }

    protected void initViews() {

    }

}
