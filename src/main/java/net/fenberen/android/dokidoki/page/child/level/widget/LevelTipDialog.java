/*
 * A dialog with an image, a line of tip text, a close icon and an action button. It is sized to
 * the display width minus a margin on each side. The views are bound in onCreate, which runs on
 * the first show. setText, setImageUrl, setImageResource and setButton need the views to exist, so
 * they work only after that point. Neither the close icon nor the button dismisses the dialog by
 * itself; dismissing is left to the listeners set with setOnCancelListener and
 * setOnBtnClickListener.
 */
package net.fenberen.android.dokidoki.page.child.level.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProButton;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;
import net.fenberen.android.lib_core.widget.ProTextView;

/**
 * Level tip dialog.
 * It has : image, tips, close icon and button.
 */
public class LevelTipDialog extends Dialog implements View.OnClickListener{

    private ProSimpleDraweeView imageView;
    private ProTextView textView;
    private ProButton actionButton;
    private ImageView closeView;
    private View.OnClickListener onButtonClickListener;
    private View.OnClickListener onCancelListener;

    public LevelTipDialog(Context context) {
        super(context, net.fenberen.android.lib_core.R.style.MaterialBaseTheme_Dialog);
    }

    private void initWindow() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.bg_level_tip_dialog);

        WindowManager.LayoutParams lp = window.getAttributes();

        // The width is the display width minus twice dpToPx(60f). For example, if dpToPx(60f)
        // returns 180 on a display 1080 pixels wide, the width is 1080 − 360 = 720 pixels.
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth() - DisplayUtils.dpToPx(60f) * 2;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.verticalMargin = DisplayUtils.dpToPx(0f);
        window.setAttributes(lp);

        // Touching outside does not cancel, so the dialog closes only through whatever the
        // listeners do.
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        imageView = (ProSimpleDraweeView) findViewById(R.id.image);
        textView = (ProTextView) findViewById(R.id.level_text_view);
        actionButton = (ProButton) findViewById(R.id.action_button);
        closeView = (ImageView) findViewById(R.id.close_view);
        LinearLayout container = (LinearLayout) findViewById(R.id.content_view);
        actionButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no cancel listener, tapping the close icon leaves the dialog open.
        if (view == closeView) {
            if (onCancelListener != null) {
                onCancelListener.onClick(view);
            }
        } else if (view == actionButton) {
            if (onButtonClickListener != null) {
                onButtonClickListener.onClick(view);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_level_tip);
        initWindow();
        initViews();
    }

    public void setOnBtnClickListener(View.OnClickListener listener) {
        onButtonClickListener = listener;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        onCancelListener = listener;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setImageUrl(String url) {
        ImageManager.loadImageToView(url, imageView, DisplayUtils.dpToPx(80f),DisplayUtils.dpToPx(80f));
    }

    public void setImageResource(int resourceId) {
        ImageManager.loadImageToView(resourceId, imageView);
    }

    public void setButton(String text, int type) {
        actionButton.setText(text);
        // Type 0 selects the first text color and the type_one background. Any other value, not
        // only 1, selects the second color and the type_two background.
        actionButton.setTextColor(Color.parseColor(type == 0 ? "#fff778" : "#b4b1ac"));
        actionButton.setBackgroundResource(type == 0 ? R.drawable.btn_level_dialog_type_one : R.drawable.btn_level_dialog_type_two);
    }
}
