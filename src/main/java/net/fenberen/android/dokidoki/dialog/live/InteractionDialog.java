/*
 * Bottom sheet offering PK, kala and moment entries, each of which closes the sheet and calls the
 * matching Callback method when a callback is set. PK is gated by the pkOpt entry of the app
 * config: when present with is_enabled other than 1, a tap shows its alert and the sheet stays
 * open. On opening, the sheet expands fully, animates the three entries and, while a preference
 * flag allows it, places a guide hint above the PK label.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.config.AppConfigManager;
import net.fenberen.android.dokidoki.page.guide.NewGuideHintView;
import net.fenberen.android.dokidoki.util.PreferenceHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseBottomSheetDialog;
import net.fenberen.android.lib_core.share.bean.PKOpt;
import net.fenberen.android.lib_core.util.ResUtils;

public class InteractionDialog extends BaseBottomSheetDialog {

    private TextView pkTextView;
    private LinearLayout pkLayout;
    private LinearLayout kalaLayout;
    private LinearLayout momentLayout;
    /**
     * Optional; every click path checks it for null, so without a callback a tap just closes the
     * sheet.
     */
    private Callback callback;

    public interface Callback {
        void onPkClicked();
        void onKalaOkClicked();
        void onMomentClicked();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public InteractionDialog(Context context) {
        super(context, R.style.AppTheme_Dialog_BackgroundDimDisable);
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_interaction;
    }

    @Override
    protected void bindViews() {
        pkLayout = findViewById(R.id.ll_pk);
        kalaLayout = findViewById(R.id.ll_kala_ok);
        momentLayout = findViewById(R.id.ll_moment);
        pkTextView = findViewById(R.id.tv_pk_new);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity turns up, returning
     * null when the chain ends without one, e.g. for an application context.
     */
    private Activity getHostActivity() {
        Context context = getContext();

        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void bindListener() {
        pkLayout.setOnClickListener(view -> {
        PKOpt pkOpt = AppConfigManager.getInstance().getAppConfig().pkOpt;
        // A null pkOpt counts as enabled; only an explicit is_enabled other than 1 blocks the
        // entry.
        if (pkOpt != null && pkOpt.is_enabled != 1) {
            ToastHelper.show(pkOpt.alert);
            return;
        }
            // Dismisses before calling back, so the callback runs with the sheet already closing.
            dismiss();
            if (callback != null) {
                callback.onPkClicked();
            }
        });
        kalaLayout.setOnClickListener(view -> {
            dismiss();
            if (callback != null) {
                callback.onKalaOkClicked();
            }
        });

        momentLayout.setOnClickListener(view -> {
            dismiss();
            if (callback != null) {
                callback.onMomentClicked();
            }
        });
    }

    @Override
    protected void initViews() {
        setupBottomSheet();
        initReserved();
    }

    /**
     * Besides configuring the sheet, starts the entry animations and the PK guide; it reads
     * pkLayout and pkTextView, so bindViews must have run first.
     */
    public void setupBottomSheet() {
        try {
            View bottomSheet = findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setHideable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        startButtonAnimations();

        // The guide uses the same pkOpt gate as the PK click, plus the KEY_PK_GUIDE flag, which
        // reads as true when never set.
        PKOpt pkOpt = AppConfigManager.getInstance().getAppConfig().pkOpt;
        if ((pkOpt == null || pkOpt.is_enabled == 1)
                && PreferenceHelper.getInstance(PreferenceHelper.SP_NAME).getBoolean(PreferenceHelper.KEY_PK_GUIDE, true)) {

            // show the PK guide hint once, after the layout has been measured
            pkTextView.post(() -> {
                ViewGroup container = findViewById(R.id.container);
                if (getHostActivity() != null && container != null) {
                    NewGuideHintView guideHintView = new NewGuideHintView(getHostActivity());
                    guideHintView.setRootContent(container);
                    guideHintView.showAt(pkTextView, NewGuideHintView.Placement.TOP);
                    guideHintView.setHintText(ResUtils.getString(R.string.Guide_PK));
                    guideHintView.show();
                    // The flag is cleared only after the hint is shown, so if the host activity or
                    // container is missing the hint is tried again on a later opening.
                    PreferenceHelper.getInstance(PreferenceHelper.SP_NAME).putBoolean(PreferenceHelper.KEY_PK_GUIDE, false);
                }
            });
        }
    }

    private void initReserved() {
    }

    /**
     * Each entry gets its own animation resource, and all three start together.
     */
    private void startButtonAnimations() {
        Animation pkAnim = AnimationUtils.loadAnimation(getContext(), R.anim.live_btn_anim);
        Animation kalaAnim = AnimationUtils.loadAnimation(getContext(), R.anim.record_btn_anim);
        Animation momentAnim = AnimationUtils.loadAnimation(getContext(), R.anim.moment_btn_anim);
        pkLayout.startAnimation(pkAnim);
        kalaLayout.startAnimation(kalaAnim);
        momentLayout.startAnimation(momentAnim);
    }
}
