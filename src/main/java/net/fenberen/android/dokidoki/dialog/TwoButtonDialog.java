/*
 * BaseDialog with a title, content text and two buttons. A tap on either button closes the dialog
 * and then notifies an optional ButtonListener. Setters return the dialog so they can be chained,
 * and button labels take string resource ids.
 */
package net.fenberen.android.dokidoki.dialog;

import android.content.Context;
import android.widget.TextView;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseDialog;

public class TwoButtonDialog extends BaseDialog {

    private TextView title;
    private TextView content;
    private TextView firstButton;
    private TextView secondButton;
    /**
     * May be null, in which case the buttons only dismiss.
     */
    private ButtonListener listener;

    public TwoButtonDialog(Context context) {
        super(context);
        initViews();
    }

    public TwoButtonDialog setListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int createContentView() {
        return 2131492946;
    }

    @Override
    protected void bindListener() {
        // dismiss runs before the listener, so the dialog is already closing when the callback
        // runs.
        firstButton.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onFirstClick();
            }
        });

        secondButton.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onSecondClick();
            }
        });
    }

    @Override
    protected void bindViews() {
        firstButton = (TextView) findViewById(R.id.btn_1);
        secondButton = (TextView) findViewById(R.id.btn_2);
        title = (TextView) findViewById(R.id.tv_title);
        content = (TextView) findViewById(2131298781);
    }

    @Override
    protected void initViews() {

    }

    public TwoButtonDialog setContent(String text) {
        content.setText(text);
        return this;
    }

    public TwoButtonDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    /**
     * res is a string resource id, passed to TextView.setText(int).
     */
    public TwoButtonDialog setSecondButtonText(int res) {
        secondButton.setText(res);
        return this;
    }

    public TwoButtonDialog setFirstButtonText(int res) {
        firstButton.setText(res);
        return this;
    }


    /**
     * onFirstClick belongs to btn_1 and onSecondClick to btn_2.
     */
    public interface ButtonListener {

        void onFirstClick();

        void onSecondClick();
    }
}
