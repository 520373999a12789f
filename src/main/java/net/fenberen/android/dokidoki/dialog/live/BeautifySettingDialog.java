/*
 * Bottom sheet that switches live beautify on or off through LiveManager and tunes three face
 * arguments, MO_PI, SHOU_LIAN and DA_YAN, with one seek bar each. Initial bar positions come from
 * preferences under beautify_smooth, beautify_thin_face and beautify_big_eye, falling back to
 * defaults that WTSDK.sdk fills into a lazily created map. Every progress change goes at once to
 * the optional BeautifyListener, while a value is written to preferences only when a drag ends.
 * Views are looked up in bindViews, so bindListener and initViews rely on it having run first.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.content.Context;
import android.graphics.Color;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivivo.wutasdk.FaceType;
import com.brivivo.wutasdk.WTSDK;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.live.BeautifyListener;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.prepare.root.LivePrepareRootEvent;
import net.fenberen.android.lib_core.base.BaseBottomSheetDialog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.preference.Preference;

/**
 * 美颜设置对话框
 */

public class BeautifySettingDialog extends BaseBottomSheetDialog implements SeekBar.OnSeekBarChangeListener {
    private View settingView;
    private SeekBar smoothSeekBar;
    private SeekBar faceSeekBar;
    private SeekBar eyeSeekBar;

    private TextView beautyTab;
    private TextView settingTab;

    /**
     * Last clamped progress; onStopTrackingTouch refreshes it from the released bar and saves it.
     */
    private int currentProgress;

    private BeautifyListener listener;

    /**
     * Defaults to true, so the translucent panel background in initViews is applied only when this
     * is false.
     */
    private boolean dimBackground = true;

    /**
     * Created and filled on first use by initViews or pushBeautifyValues and then reused, so the
     * SDK defaults are fetched at most once per dialog.
     */
    private Map<FaceType, Integer> defaultValues;

    public BeautifySettingDialog(Context context) {
        super(context, R.style.AppTheme_Dialog_BackgroundDimDisable);
    }

    @Override
    protected int createContentView() {
        return R.layout.layout_beautify_setting;
    }

    @Override
    protected void bindViews() {
        settingView = findViewById(R.id.view_setting);

        smoothSeekBar = findViewById(R.id.sb_smooth);
        faceSeekBar = findViewById(R.id.sb_face);
        eyeSeekBar = findViewById(R.id.sb_eye);

        beautyTab = findViewById(R.id.tv_beauty);
        settingTab = findViewById(R.id.tv_set);
    }

    @Override
    protected void bindListener() {
        beautyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns beautify off globally, hides the slider panel and tells the listener; the
                // saved slider values are left as they are.
                LiveManager.getInstance().setBeautifyEnabled(false);
                settingView.setVisibility(View.GONE);
                beautyTab.setSelected(true);
                settingTab.setSelected(false);

                if (listener != null) {
                    listener.onBeautifyEnabledChanged(false);
                }
            }
        });

        settingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns beautify on and shows the sliders, then re-sends the saved values through
                // pushBeautifyValues so the listener gets all three arguments again.
                LiveManager.getInstance().setBeautifyEnabled(true);
                settingView.setVisibility(View.VISIBLE);
                settingTab.setSelected(true);
                beautyTab.setSelected(false);
                pushBeautifyValues();
            }
        });

        smoothSeekBar.setOnSeekBarChangeListener(this);
        faceSeekBar.setOnSeekBarChangeListener(this);
        eyeSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void initViews() {
        setupBottomSheet();
        // Tab selection and panel visibility mirror LiveManager's current state when the sheet
        // opens.
        if (LiveManager.getInstance().isBeautifyEnabled()) {
            settingTab.setSelected(true);
            beautyTab.setSelected(false);
        } else {
            settingTab.setSelected(false);
            beautyTab.setSelected(true);
            settingView.setVisibility(View.GONE);
        }

        if (!dimBackground) {
            settingView.setBackgroundColor(Color.parseColor("#cc000000"));
        }

        if (defaultValues == null) {
            defaultValues = new HashMap<>();
            WTSDK.sdk.getFaceArgDefaultValues(defaultValues);
        }

        // A saved preference wins; the SDK default is used only when that key has not been written
        // yet.
        smoothSeekBar.setProgress(Preference.getInt("beautify_smooth",
                defaultValues.get(FaceType.MO_PI)));
        faceSeekBar.setProgress(Preference.getInt("beautify_thin_face",
                defaultValues.get(FaceType.SHOU_LIAN)));
        eyeSeekBar.setProgress(Preference.getInt("beautify_big_eye",
                defaultValues.get(FaceType.DA_YAN)));
    }

    /**
     * Opens the sheet fully expanded, skipping the collapsed state, and stops it being hidden by
     * dragging; any failure is printed and leaves the sheet with its default behaviour.
     */
    private void setupBottomSheet() {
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
    }

    public void setBeautifyListener(BeautifyListener listener) {
        this.listener = listener;
    }

    /**
     * Sends all three stored values to the listener in the order MO_PI, SHOU_LIAN, DA_YAN, using
     * the same keys and defaults as initViews; without a listener it does nothing, not even
     * loading the defaults.
     */
    private void pushBeautifyValues() {
        if (listener != null) {
            if (defaultValues == null) {
                defaultValues = new HashMap<>();
                WTSDK.sdk.getFaceArgDefaultValues(defaultValues);
            }

            listener.onFaceArgChanged(FaceType.MO_PI, Preference.getInt("beautify_smooth",
                    defaultValues.get(FaceType.MO_PI)));
            listener.onFaceArgChanged(FaceType.SHOU_LIAN, Preference.getInt("beautify_thin_face",
                    defaultValues.get(FaceType.SHOU_LIAN)));
            listener.onFaceArgChanged(FaceType.DA_YAN, Preference.getInt("beautify_big_eye",
                    defaultValues.get(FaceType.DA_YAN)));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A bar whose id matches none of the three cases keeps MO_PI.
        FaceType faceType = FaceType.MO_PI;
        switch (seekBar.getId()) {
            case R.id.sb_smooth:
                faceType = FaceType.MO_PI;
                break;
            case R.id.sb_face:
                faceType = FaceType.SHOU_LIAN;
                break;
            case R.id.sb_eye:
                faceType = FaceType.DA_YAN;
                break;
        }
        // Clamps to 0..100 before use, e.g. 130 becomes 100 and -5 becomes 0.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        currentProgress = progress;
        // Runs on every change, programmatic ones included, so the listener previews while
        // dragging; saving happens only in onStopTrackingTouch.
        if (listener != null) {
            listener.onFaceArgChanged(faceType, progress);
        }
        timber.log.Timber.d("onProgressChanged >> %s : %s ", faceType, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reads the released bar's final progress, clamps it and stores it under the key that
        // initViews and pushBeautifyValues read, so those key strings must stay in sync; e.g.
        // releasing the face bar at 55 stores 55 under beautify_thin_face.
        currentProgress = Math.max(0, Math.min(100, seekBar.getProgress()));
        if (currentProgress >= 0 && currentProgress <= 100) {
            switch (seekBar.getId()) {
                case R.id.sb_smooth:
                    Preference.putInt("beautify_smooth", currentProgress);
                    break;
                case R.id.sb_face:
                    Preference.putInt("beautify_thin_face", currentProgress);
                    break;
                case R.id.sb_eye:
                    Preference.putInt("beautify_big_eye", currentProgress);
                    break;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Posted after the sheet has been dismissed, each time dismiss is called.
        EventManager.postDefaultEvent(new LivePrepareRootEvent());
    }
}
