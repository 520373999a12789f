/*
 * Activity-bound alert dialog built in one of two variants chosen by AlertType. LIVE_ALERT and
 * RECHARGE differ in layout, in how many message lines fit before the message area is capped, and
 * in the spacing used to centre the content. RECHARGE alone also shifts the confirm button's
 * content upward. The constructor inflates the layout, pins the window to the top-right at full
 * width and registers pre-draw listeners that measure on the first frame. setMessage, setTitle and
 * setConfirmButton fill the content afterwards, and setMessage may cap the message height and redo
 * the centring.
 */
package net.fenberen.android.dokidoki.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import net.fenberen.android.dokidoki.R;

import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class LiveAlertDialog extends AppCompatDialog {

    protected Activity activity;
    /**
     * Line cap for the message, reassigned in the constructor: 5 for LIVE_ALERT, 3 for RECHARGE.
     */
    int maxLines = 5;
    Resources resources;
    DisplayMetrics displayMetrics;
    LayoutInflater inflater;
    View rootView;
    TextView titleView;
    View contentContainer;
    TextView messageView;
    View messageContainer;
    Button confirmButton;
    AlertType type = AlertType.LIVE_ALERT;
    /**
     * 2dp in pixels, the scroll offset the RECHARGE confirm button's content is moved to.
     */
    int scrollThreshold;
    /**
     * 1dp in pixels, the per-frame step toward scrollThreshold.
     */
    int scrollStep;
    String title;

    public LiveAlertDialog(Activity activity, AlertType type) {
        super(activity, 2131886736);
        this.activity = activity;
        this.type = type;
        resources = this.activity.getResources();
        displayMetrics = resources.getDisplayMetrics();
        inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and set as the dialog's content further down.
        rootView = this.inflater.inflate(type == AlertType.LIVE_ALERT ? 2131493055 : 2131493467, null);
        titleView = rootView.findViewById(R.id.title);
        contentContainer = rootView.findViewById(R.id.container);
        messageView = rootView.findViewById(com.google.android.material.R.id.content);
        messageContainer = rootView.findViewById(R.id.content_container);
        confirmButton = rootView.findViewById(R.id.confirmButton);
        maxLines = type == AlertType.LIVE_ALERT ? 5 : 3;
        scrollThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
        scrollStep = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);

        // Runs after confirmButton is looked up because it attaches a dismiss listener to it.
        // setConfirmButton later replaces that listener.
        initViews();

        this.setContentView(rootView);
        // Outside taps do not close the dialog, but the back key can.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Top-right gravity with zero offsets, full width, content height, full opacity and no
        // window animation.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.alpha = 1.0f;
        params.windowAnimations = 0;
        window.setAttributes(params);
        // Both listeners are registered before the dialog is shown and act on its first drawn
        // frame.
        adjustContentTopMargin();
        scrollConfirmButton();
    }

    private void adjustContentTopMargin() {
        messageContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                float screenHeight = DisplayUtils.getScreenHeight();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
                // The top margin centres the container on the screen after removing a fixed 73dp
                // (LIVE_ALERT) or 88dp (RECHARGE) and never goes below 0. Example: a 2000px
                // screen, an 800px container and density 3 (73dp = 219px) give (2000 - 800 - 219)
                // / 2 = 490px.
                int paddingTotal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, type == AlertType.LIVE_ALERT ? 73 : 88, displayMetrics);
                int topMargin = (int) Math.max(0, (screenHeight - contentContainer.getHeight() - paddingTotal) / 2.0f);
                params.topMargin = topMargin;
                contentContainer.setLayoutParams(params);
                // One-shot listener. Returning true keeps the current frame instead of cancelling
                // it.
                contentContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    public void scrollConfirmButton() {
        if (type != AlertType.RECHARGE) {
            return;
        }
        confirmButton.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Each pre-draw moves the button's content up by scrollStep until scrollY reaches
                // scrollThreshold, then the listener removes itself. At density 3 that is 3px
                // steps to 6px, so two frames.
                int top = confirmButton.getScrollY();
                if (top >= scrollThreshold) {
                    confirmButton.getViewTreeObserver().removeOnPreDrawListener(this);
                } else {
                    confirmButton.scrollBy(0, scrollStep);
                }
                return true;
            }
        });
    }

    public void initViews() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns without showing when the activity is finishing or destroyed, because showing a
     * dialog on such an activity can fail.
     */
    @Override
    public void show() {
        if (!isActivityAlive()) {
            return;
        }
        super.show();
    }

    public void setMessage(String message) {
        // A null message is shown as empty text.
        if (message == null) {
            message = "";
        }
        messageView.setText(message);
        messageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs on the next pre-draw, once the line count is known. Over the cap, the
                // container height becomes 2dp + maxLines × font height + vertical padding. For
                // example, maxLines 5, a 40px font height, density 3 and no padding give 6 + 200 =
                // 206px. The content is then recentred because its height changed.
                if (messageView.getLineCount() > maxLines) {
                    Paint.FontMetrics fontMetrics = messageView.getPaint().getFontMetrics();
                    float fontHeight = fontMetrics.descent - fontMetrics.ascent;
                    int spacingExtra = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
                    int contentHeight = spacingExtra + (int) (maxLines * fontHeight) + messageView.getPaddingBottom() + messageView.getPaddingTop();
                    messageContainer.getLayoutParams().height = contentHeight;
                    adjustContentTopMargin();
                }
                // Removed whether or not the message was capped, so each setMessage call checks
                // once.
                messageView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
        // Without a title, the title view is hidden and the message container gets a 45dp top
        // margin. A non-empty title only sets the text.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) messageContainer.getLayoutParams();
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, displayMetrics);
            messageContainer.setLayoutParams(params);
        } else {
            titleView.setText(this.title);
        }
    }

    public void setConfirmButton(String content, String url) {
        if (!TextUtils.isEmpty(content)) {
            confirmButton.setText(content);
        } else {
            // Empty button text falls back to a string resource.
            confirmButton.setText(2131821240);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is opened only when it is non-empty and the activity is a BaseActivity.
                // The dialog is dismissed in every case.
                if (!TextUtils.isEmpty(url) && activity instanceof BaseActivity) {
                    OpenUrlHandler.openMainWithUrl(url, (BaseActivity) activity);
                }
                dismiss();
            }
        });
        // For RECHARGE, the content jumps by a full scrollThreshold when it is not there yet, e.g.
        // from scrollY 0 to 6px at density 3. The constructor's pre-draw listener then sees the
        // threshold reached and removes itself.
        if (type == AlertType.RECHARGE) {
            int top = confirmButton.getScrollY();
            if (top < scrollThreshold) {
                confirmButton.scrollBy(0, scrollThreshold);
            }
        }
    }

    /**
     * Chooses the layout, line cap, centring padding and confirm-button shift.
     */
    public enum AlertType {
        LIVE_ALERT,
        RECHARGE;
    }

    public boolean isActivityAlive() {
        // Alive means the activity is neither finishing nor destroyed. show checks this before
        // displaying.
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
