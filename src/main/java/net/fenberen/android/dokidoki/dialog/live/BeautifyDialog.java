/*
 * Bottom-sheet dialog with two tabs and three seek bars that tune face arguments on the live video
 * through the SnowStickerManager given to setBeautyListener. The selected tab is kept in
 * LiveManager's shouldRefresh flag, so reopening the dialog restores it. The beauty tab pushes all
 * three stored values to the listener, and the normal tab asks it to reset. Each bar starts from
 * its Preference value, falling back to defaults the WTSDK fills into faceDefaults. Its value is
 * sent while dragging and saved to Preference when the touch ends.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivivo.wutasdk.FaceType;
import com.brivivo.wutasdk.WTSDK;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.dialog.BaseDialog2;
import net.fenberen.android.dokidoki.live.SnowStickerManager;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.prepare.location.PrepareEvent;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.preference.Preference;

/**
 * Dialog is used for making up on live video
 */

public class BeautifyDialog extends BaseDialog2 implements SeekBar.OnSeekBarChangeListener {

    private SeekBar smoothSeekBar, thinFaceSeekBar, bigEyeSeekBar;

    private TextView normalTab, beautyTab;
    private View beautyPanel;

    private boolean colorOverlayEnabled = true;
    private SnowStickerManager beautyListener;

    /**
     * Filled lazily from WTSDK.sdk by whichever of initViews or applyFaceParams runs first, then
     * reused; it supplies the fallback value for each of the three preference keys.
     */
    private Map<FaceType, Integer> faceDefaults;
    /**
     * The last clamped progress value; onStopTrackingTouch refreshes it from the bar being
     * released and saves it.
     */
    private int currentProgress;

    public BeautifyDialog(Context context) {
        super(context, R.style.BottomSheetDialog);
    }

    @Override
    protected void bindListener() {

        // Normal tab clears the shared refresh flag, hides the slider panel and asks the listener
        // to reset its face args (passing false); the saved slider values in Preference are left
        // untouched.
        normalTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveManager.getInstance().setShouldRefresh(false);
                beautyPanel.setVisibility(View.GONE);
                normalTab.setSelected(true);
                beautyTab.setSelected(false);
                if (beautyListener != null) {
                    beautyListener.resetFaceArgs(false);
                }
            }
        });

        // Beauty tab sets the shared flag, shows the panel and reapplies all three saved values at
        // once, since onProgressChanged only forwards changes while this tab is selected.
        beautyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveManager.getInstance().setShouldRefresh(true);
                beautyPanel.setVisibility(View.VISIBLE);
                beautyTab.setSelected(true);
                normalTab.setSelected(false);
                applyFaceParams();
            }
        });

        // All three bars share this dialog as their listener; each callback tells them apart by
        // the bar's view id.
        smoothSeekBar.setOnSeekBarChangeListener(this);
        thinFaceSeekBar.setOnSeekBarChangeListener(this);
        bigEyeSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void bindViews() {
        beautyPanel = findViewById(R.id.beauty_group);
        smoothSeekBar = (SeekBar) findViewById(R.id.smooth_face_seek);
        thinFaceSeekBar = (SeekBar) findViewById(R.id.thin_face_seek);
        bigEyeSeekBar = (SeekBar) findViewById(R.id.big_eye_seek);
        normalTab = (TextView) findViewById(R.id.normal_tab);
        beautyTab = (TextView) findViewById(R.id.beauty_tab);
    }

    @Override
    public void dismiss() {
        // Each dismissal is followed by a PrepareEvent posted on the default event bus, after the
        // sheet has closed.
        super.dismiss();
        EventManager.postDefaultEvent(new PrepareEvent());
    }

    @Override
    protected void initViews() {
        expandBottomSheet();

        //初始化tab的状态
        if (LiveManager.getInstance().isShouldRefresh()) {
            // When the flag is set the panel keeps whatever visibility the layout gives it; only
            // the normal-tab branch hides it explicitly.
            beautyTab.setSelected(true);
            normalTab.setSelected(false);
        } else {
            beautyTab.setSelected(false);
            normalTab.setSelected(true);
            beautyPanel.setVisibility(View.GONE);
        }

        if (!colorOverlayEnabled) {
            beautyPanel.setBackgroundColor(Color.parseColor("#cc000000"));
        }

        // Load default face args
        if (faceDefaults == null) {
            faceDefaults = new HashMap<>();
            WTSDK.sdk.getFaceArgDefaultValues(faceDefaults);
        }

        // A saved value takes precedence over the SDK default; with nothing stored under
        // beautify_smooth, this bar starts at the default recorded for FaceType.MO_PI.
        smoothSeekBar.setProgress(
                Preference.getInt("beautify_smooth",
                        faceDefaults.get(FaceType.MO_PI)));

        thinFaceSeekBar.setProgress(
                Preference.getInt("beautify_thin_face",
                        faceDefaults.get(FaceType.SHOU_LIAN)));

        bigEyeSeekBar.setProgress(
                Preference.getInt("beautify_big_eye",
                        faceDefaults.get(FaceType.DA_YAN)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Starts as MO_PI, so a bar whose id matches no case is treated like the smooth bar.
        FaceType faceType = FaceType.MO_PI;
        switch (seekBar.getId()) {
            case R.id.big_eye_seek:
                faceType = FaceType.DA_YAN;
                break;
            case R.id.thin_face_seek:
                faceType = FaceType.SHOU_LIAN;
                break;
            case R.id.smooth_face_seek:
                faceType = FaceType.MO_PI;
                break;
        }

        // Clamps to the 0..100 range before the value is stored or sent; for example 120 becomes
        // 100 and -5 becomes 0.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        currentProgress = progress;
        // Forwards the value only while the beauty tab is selected; otherwise the video is not
        // changed until applyFaceParams reloads the values from Preference.
        if (beautyListener != null && beautyTab.isSelected()) {
            beautyListener.setFaceArg(faceType, progress);
        }

        Timber.d("onProgressChanged >> %s : %s ", faceType, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saving only on release means one drag produces a single Preference write, under the key
        // that matches the bar id.
        currentProgress = Math.max(0, Math.min(100, seekBar.getProgress()));
        if (currentProgress < 0 || currentProgress > 100) {
            return;
        }
        switch (seekBar.getId()) {
            case R.id.big_eye_seek:
                Preference.putInt("beautify_big_eye", currentProgress);
                break;
            case R.id.thin_face_seek:
                Preference.putInt("beautify_thin_face", currentProgress);
                break;
            case R.id.smooth_face_seek:
                Preference.putInt("beautify_smooth", currentProgress);
                break;
        }
    }

    /**
     * Finds the sheet container by the lib_core design_bottom_sheet id and opens it fully,
     * skipping the collapsed state and disabling swipe-to-hide; any exception is only printed, so
     * the dialog still shows.
     */
    private void expandBottomSheet() {
        try {
            View bottomSheetView = findViewById(net.fenberen.android.lib_core.R.id.design_bottom_sheet);
            if (bottomSheetView != null) {
                BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(bottomSheetView);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setHideable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the three saved values, or the SDK defaults where none are saved, to the listener in
     * one pass; with no listener it returns before loading anything.
     */
    private void applyFaceParams() {
        if (beautyListener == null) {
            return;
        }
        if (faceDefaults == null) {
            faceDefaults = new HashMap<>();
            WTSDK.sdk.getFaceArgDefaultValues(faceDefaults);
        }

        beautyListener.setFaceArg(FaceType.MO_PI,  Preference.getInt("beautify_smooth",
                faceDefaults.get(FaceType.MO_PI)));

        beautyListener.setFaceArg(FaceType.SHOU_LIAN,  Preference.getInt("beautify_thin_face",
                faceDefaults.get(FaceType.SHOU_LIAN)));

        beautyListener.setFaceArg(FaceType.DA_YAN,  Preference.getInt("beautify_big_eye",
                faceDefaults.get(FaceType.DA_YAN)));
    }

    /**
     * Target for every face-arg update; while it is null, tab switches and slider moves change
     * only the UI.
     */
    public void setBeautyListener(SnowStickerManager beautyListener) {
        this.beautyListener = beautyListener;
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_beautify;
    }
}
