/*
 * Builds a top-anchored, full-width alert dialog whose layout, visible line limit and vertical
 * offsets depend on DialogType. The constructor inflates the chosen layout, wires a default
 * dismiss on the OK button, sets up the window, and registers pre-draw listeners that centre the
 * content and, for RECHARGE, nudge the OK button's scroll. Callers then fill it through
 * updateTitle, updateMessage and setConfirmButton, which read the views bound in the constructor.
 * The activity is kept so the dialog can skip showing when it is finishing or destroyed, and so
 * the confirm button can route a URL through it.
 */
package net.fenberen.android.dokidoki.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import androidx.appcompat.app.AppCompatDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class DokiAlertDialog extends AppCompatDialog {

    public enum DialogType{
        LIVE_ALERT,
        RECHARGE
    }
    /**
     * Kept for isActivityAlive and for URL routing in setConfirmButton; it is also the dialog's
     * context.
     */
    protected Activity activity;

    Resources resources;
    DisplayMetrics displayMetrics;
    LayoutInflater inflater;

    View rootView;
    TextView titleView;
    View contentView;
    TextView messageView;
    View  scrollView;
    Button okButton;

    String title;
    String message;
    int maxLines = 5;
    DialogType type = DialogType.LIVE_ALERT;

    /**
     * Both in pixels, converted from 2dp and 1dp in the constructor; they drive the RECHARGE
     * OK-button scroll.
     */
    int minScrollY;
    int scrollStep;

    public DokiAlertDialog(Activity context, DialogType dialogType) {
        super(context, R.style.doki_alert_dialog_style);

        activity = context;
        type = dialogType;

        resources = activity.getResources();
        displayMetrics = resources.getDisplayMetrics();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the size comes from the window attributes set below.
        rootView = inflater.inflate(type == DialogType.LIVE_ALERT ?
                R.layout.doki_alert_dialog : R.layout.recharge_alert_dialog, null);

        titleView = (TextView) rootView.findViewById(R.id.title);
        contentView = rootView.findViewById(R.id.content_view);
        messageView = (TextView) rootView.findViewById(R.id.content);
        scrollView = rootView.findViewById(R.id.content_scrollview);
        okButton = (Button) rootView.findViewById(R.id.ok_btn);

        // LIVE_ALERT shows up to 5 message lines before the scroll area is capped; RECHARGE shows
        // 3.
        maxLines = type == DialogType.LIVE_ALERT ? 5 : 3;
        minScrollY= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
        scrollStep = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);

        // Installs a plain dismiss so the button works even if setConfirmButton is never called;
        // setConfirmButton later replaces this listener.
        bindDismissListener();

        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Right|top gravity with zero offsets, MATCH_PARENT width and no window animation makes
        // the dialog span the screen from the top edge.
        window.setGravity(Gravity.RIGHT | Gravity.TOP);

        wlp.x = 0;
        wlp.y = 0;
        wlp.width = LayoutParams.MATCH_PARENT;
        wlp.height = LayoutParams.WRAP_CONTENT;
        wlp.alpha = 1.0f;
        wlp.windowAnimations = 0;
        window.setAttributes(wlp);

        centerContent();
        scrollOkButton();
    }

    /**
     * RECHARGE only: on each pre-draw the button content scrolls down by scrollStep until its
     * scrollY reaches minScrollY, then the listener is removed. At density 2, minScrollY is 4px
     * and the step 2px, so two frames scroll before removal.
     */
    public void scrollOkButton(){
        if(type == DialogType.RECHARGE){
            okButton.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    if(okButton.getScrollY() >= minScrollY){
                        okButton.getViewTreeObserver().removeOnPreDrawListener(this);
                    }else{
                        okButton.scrollBy(0, scrollStep);
                    }
                    return true;
                }
            });
        }
    }
    /**
     * Sets the content's top margin so that it sits vertically centred on the screen. The margin
     * is max(0, (screenHeight - contentHeight - offset) / 2), with an offset of 73dp for
     * LIVE_ALERT or 88dp for RECHARGE. With a 1920px screen, 600px content and density 3 (219px
     * offset): (1920 - 600 - 219) / 2 = 550px. Content taller than the space gives 0.
     */
    private void centerContent(){
        scrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                float screenHeight = DisplayUtils.getScreenHeight();
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();

                int scrollBarTopMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        type == DialogType.LIVE_ALERT ? 73 : 88, displayMetrics);
                marginLayoutParams.topMargin = (int)Math.max(0, (screenHeight - contentView.getHeight()-scrollBarTopMargin)/2);
                contentView.setLayoutParams(marginLayoutParams);

                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }


    /**
     * An empty or null title hides the title view and pushes the scroll area down by a fixed 45dp
     * top margin instead.
     */
    public void updateTitle(String title){

        this.title = title;
        if(TextUtils.isEmpty( this.title)) {
            titleView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
            int topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, displayMetrics);
            layoutParams.topMargin = topMargin;
            scrollView.setLayoutParams(layoutParams);
        }else {
            titleView.setText(this.title);
        }
    }

    public void updateMessage(String message){
        // Null is turned into an empty string before being stored and shown.
        if(message == null){
            message = "";
        }
        this.message = message;
        messageView.setText(this.message);
        messageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // The line count is only known after layout, so it is checked in a one-shot
                // pre-draw. Past maxLines, the scroll area's height is capped at maxLines lines: a
                // line height of 40px, 5 lines, a 4px gap at density 2 and 10px top and bottom
                // padding give 200 + 4 + 20 = 224px. The content is then re-centred for the new
                // height.
                if(messageView.getLineCount()>maxLines){
                    Paint.FontMetrics fm = messageView.getPaint().getFontMetrics();
                    float textHeight = fm.descent - fm.ascent;
                    int space = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
                    int scrollLayoutHeight = (int)(textHeight*maxLines)+space+ messageView.getPaddingBottom()+ messageView.getPaddingTop();

                    scrollView.getLayoutParams().height = scrollLayoutHeight;
                    centerContent();
                }

                messageView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * An empty text falls back to a string resource. The click routes a non-empty URL only when
     * the activity is a BaseActivity, and always dismisses.
     */
    public void setConfirmButton(String text, final String url){
        if(!TextUtils.isEmpty(text)) {
            okButton.setText(text);
        }else {
            okButton.setText(R.string.Guide_ConfirmTitle);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(url) && activity instanceof BaseActivity){
                    UrlRouter.open(url, (BaseActivity)activity);
                }
                dismiss();
            }
        });

        // Applies the full RECHARGE offset at once if the pre-draw nudging has not yet reached it.
        // It must run on the UI thread.
        if(type == DialogType.RECHARGE && okButton.getScrollY() < minScrollY) {
            this.okButton.scrollBy(0,minScrollY);//Note: take care of this,this line code can not be put in worker thread
        }
    }

    public void bindDismissListener(){
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    /**
     * Checks isFinishing and, where available, isDestroyed; either one means the activity is not
     * alive.
     */
    public boolean isActivityAlive(){
        if(activity.isFinishing()){
            return false;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()){
            return false;
        }
        return true;
    }
    /**
     *Only shows the dialog while the activity is not finishing or destroyed
     */
    @Override
    public void show() {
        if(isActivityAlive()) {
            super.show();
        }
   }
}
