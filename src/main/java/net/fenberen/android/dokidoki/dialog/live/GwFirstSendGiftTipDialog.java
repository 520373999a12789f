/*
 * Dialog with three text rows whose clicks each run a replaceable action that receives the dialog
 * itself. The constructor installs NoOpDesc1Action.INSTANCE and its two siblings as the starting
 * actions, and the setters can swap in others at any time.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseDialog;

/**
 * 在没有使用gift wall之前的送礼弹窗
 */
public final class GwFirstSendGiftTipDialog extends BaseDialog {
    /**
     * Each field holds a function taking this dialog, or any supertype of it, and returning Unit.
     */
    private Function1<? super GwFirstSendGiftTipDialog, Unit> onDesc1Click;
    private Function1<? super GwFirstSendGiftTipDialog, Unit> onDesc2Click;
    private Function1<? super GwFirstSendGiftTipDialog, Unit> onDesc3Click;

    public GwFirstSendGiftTipDialog(final Context context) {
        super(context);
        onDesc1Click = (Function1) NoOpDesc1Action.INSTANCE;
        onDesc2Click = (Function1) NoOpDesc2Action.INSTANCE;
        onDesc3Click = (Function1) NoOpDesc3Action.INSTANCE;
    }

    @Override
    protected int createContentView() {
        return R.layout.gw_unlogin_tip_dialog;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void bindListener() {
        // The action is looked up through its getter at click time, so a setter called after
        // bindListener still takes effect.
        findViewById(R.id.tvDesc1).setOnClickListener((v) -> getOnDesc1Click().invoke(this));
        findViewById(R.id.tvDesc2).setOnClickListener((v) -> getOnDesc2Click().invoke(this));
        findViewById(R.id.tvDesc3).setOnClickListener((v) -> getOnDesc3Click().invoke(this));
    }

    public final Function1<GwFirstSendGiftTipDialog, Unit> getOnDesc1Click() {
        // Narrows the stored function's parameter type to this class; invoking it with a
        // GwFirstSendGiftTipDialog fits any function the setter accepted.
        return (Function1<GwFirstSendGiftTipDialog, Unit>) onDesc1Click;
    }

    public final void setOnDesc1Click(Function1<? super GwFirstSendGiftTipDialog, Unit> action) {
        // Rejects a null action before storing it.
        Intrinsics.checkParameterIsNotNull(action, "<set-?>");
        this.onDesc1Click = action;
    }

    public final Function1<GwFirstSendGiftTipDialog, Unit> getOnDesc2Click() {
        return (Function1<GwFirstSendGiftTipDialog, Unit>) onDesc2Click;
    }

    public final void setOnDesc2Click(Function1<? super GwFirstSendGiftTipDialog, Unit> action) {
        Intrinsics.checkParameterIsNotNull(action, "<set-?>");
        this.onDesc2Click = action;
    }

    public final Function1<GwFirstSendGiftTipDialog, Unit> getOnDesc3Click() {
        return (Function1<GwFirstSendGiftTipDialog, Unit>) onDesc3Click;
    }

    public final void setOnDesc3Click(Function1<? super GwFirstSendGiftTipDialog, Unit> action) {
        Intrinsics.checkParameterIsNotNull(action, "<set-?>");
        this.onDesc3Click = action;
    }
}
