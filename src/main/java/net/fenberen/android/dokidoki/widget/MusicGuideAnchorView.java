package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.live.event.SimpleBaseEventD;
import net.fenberen.android.dokidoki.live.event.SimpleBaseEventE;
import net.fenberen.android.dokidoki.live.event.SimpleBaseEventF;
import net.fenberen.android.lib_core.config.app.AppConfig;
import net.fenberen.android.lib_core.event.EventManager;

public class MusicGuideAnchorView extends RelativeLayout {

    private TextView primaryButton;
    private TextView secondaryButton;
    private ImageView closeIcon;
    /**
     * Container remembered by show so dismiss can remove the view from it.
     */
    private ViewGroup parentView;

    /**
     * Static, so it is shared by every instance: it reflects whichever instance last called show
     * or dismiss.
     */
    public static boolean isShowing = false;

    public MusicGuideAnchorView(Context context) {
        this(context, null);
    }

    public MusicGuideAnchorView(Context context, AttributeSet attrs) {
        // Both shorter constructors funnel into the three-argument one, so inflation and listener
        // wiring happen exactly once per instance.
        this(context, attrs, -1);
    }

    public MusicGuideAnchorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's children to this view, which
        // initViews needs before its findViewById lookups.
        inflate(context, R.layout.music_guide_anchor_layout, this);
        initViews();
    }

    public void initViews(){
        primaryButton = findViewById(R.id.music_page_party_btn);
        SimpleDraweeView guideImage = findViewById(R.id.anchor_guide_image);
        primaryButton.setOnClickListener(v -> {
            EventManager.postDefaultEvent(new SimpleBaseEventE());
            dismiss();
        });

        secondaryButton = findViewById(R.id.music_page_none_def_btn);
        secondaryButton.setOnClickListener(v -> {
            EventManager.postDefaultEvent(new SimpleBaseEventD());
            dismiss();
        });

        closeIcon = findViewById(R.id.anchor_guide_close_icon);
        // Unlike the two buttons, the close icon dismisses first and posts its event afterwards.
        closeIcon.setOnClickListener(v -> {
            dismiss();
            EventManager.postDefaultEvent(new SimpleBaseEventF());
        });
        // Builds a resource URI from the app package name and the drawable id, because the drawee
        // view loads images by URI, not by resource id.
        String uri = "res://" + AppConfig.package_name + "/" + R.drawable.anchor_music_page_guide;
        guideImage.setImageURI(Uri.parse(uri));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still get the event, but returning true marks it handled either way, so touches
        // never fall through to the views underneath.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The view must not already have a parent, because addView throws when the child is already
     * attached elsewhere.
     */
    public void show(ViewGroup container) {
        isShowing = true;
        this.parentView = container;
        parentView.addView(this);
    }

    public void dismiss() {
        isShowing = false;
        // Falls back to the current parent when show was never called, such as when the view was
        // placed by a layout file. If there is no parent either, dismiss only clears isShowing.
        if (this.parentView == null && (this.getParent() instanceof ViewGroup)) {
            this.parentView = (ViewGroup) getParent();
        }
        if (this.parentView != null) {
            this.parentView.removeView(this);
        }
    }
}
