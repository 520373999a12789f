/*
 * Shows a tap-through overlay guide of up to three steps, each setting a title, a positioned arrow
 * drawable and a progress line. The step count drops by one for each feature check in initViews
 * that fails. The same checks decide which step appears first on attach and which steps nextStep
 * skips. Each tap moves forward, and moving past step 3 removes the view from its container.
 * Detaching posts a SimpleBaseEventB, and the static isShowing flag follows show and dismiss
 * across instances.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.event.SimpleBaseEventB;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * 引导
 * 1. 美颜小游戏介绍
 * 2. 卡拉ok介绍
 */
public class AnchorBottomGuideView extends RelativeLayout {

	/**
	 * Static, so every instance shares it; show sets it and dismiss clears it, but detaching alone
	 * does not.
	 */
	public static boolean isShowing;

	private TextView titleView;
	private TextView descriptionView;
	private View arrowView;


	private ViewGroup parentContainer;

	/**
	 * 当前步骤
	 */
	private int currentStep = 1;

	/**
	 * 总显示步骤
	 */
	private int totalSteps = 3;

	/**
	 * 目前是第几次显示
	 */
	private int shownCount = 1;


	public AnchorBottomGuideView(Context context) {
		this(context, null);
	}

	public AnchorBottomGuideView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public AnchorBottomGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.view_anchor_view_guide, this);
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		descriptionView = (TextView) findViewById(R.id.tv_description);
		arrowView = findViewById(R.id.v_arrow);


		// The whole overlay is the click target, so a tap anywhere moves the guide forward.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextStep();
			}
		});


		// Starts at 3 and loses one for each unsupported step, so it matches the number of steps
		// actually shown; e.g. with only karaoke unsupported it becomes 2, and the guide reads 1
		// of 2, then 2 of 2.
		if (!CommonUtils.isBeautifyMiniSupported() || LiveManager.getInstance().isSpecialShow()) {
			totalSteps--;
		}

		if (!CommonUtils.isKaraokeMiniSupported()) {
			totalSteps--;
		}
	}


	public void show(ViewGroup parent, int[] location) {
		isShowing = true;
		parentContainer = parent;
		parent.addView(this);
	}

	public void dismiss() {
		isShowing = false;
		// Falls back to the current parent when show was not used to attach this view.
		if (parentContainer == null) {
			if (getParent() instanceof ViewGroup) {
				parentContainer = (ViewGroup) getParent();
			}
		}
		if (parentContainer != null) {
			parentContainer.removeView(this);
		}
	}

	/**
	 * 仅用来屏蔽点击
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children still get the event through super, but returning true claims every touch so
		// nothing under the overlay reacts while it is shown.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reset on each attach; the posted showInitialStep then picks the real first step, which
		// may overwrite this with 2 or 3.
		currentStep = 1;
		post(new Runnable() {
			@Override
			public void run() {
				showInitialStep();
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Posted on every detach, whether the view left through dismiss or because its parent went
		// away.
		EventManager.postDefaultEvent(new SimpleBaseEventB());
	}

	/**
	 * 跳至下一步
	 */
	public void nextStep() {
		// A skipped step recurses so the next one is shown instead; from step 3 the counter
		// reaches 4, which setStep treats as the end and dismisses.
		currentStep++;
		if (currentStep == 1) {
			if (!CommonUtils.isBeautifyMiniSupported() || LiveManager.getInstance().isSpecialShow()) {
				nextStep();
				return;
			}
		}

		if (currentStep == 2) {
			if (!CommonUtils.isKaraokeMiniSupported()) {
				nextStep();
				return;
			}
		}

		setStep(currentStep);
	}

	private void setStep(int step) {
		switch (step) {
			case 1:
				titleView.setText(R.string.IM_LS_GL_WBBXWBMGL);
				if (arrowView.getLayoutParams() instanceof MarginLayoutParams) {
					((MarginLayoutParams) arrowView.getLayoutParams()).setMargins(DisplayUtils.dpToPx(24), 0, DisplayUtils.dpToPx(24), 0);
				}
				arrowView.setBackgroundResource(R.drawable.gray_arrow_down);
				// The display uses shownCount rather than the step number, so numbering stays
				// consecutive when steps are skipped.
				descriptionView.setText(ResUtils.getString(R.string.IM_LS_GL_D0SD1, shownCount, totalSteps));
				currentStep = step;
				shownCount++;
				break;
			case 2:
				titleView.setText(R.string.IM_LS_GL_WZCGBMXWK);
				if (arrowView.getLayoutParams() instanceof LayoutParams) {
					((MarginLayoutParams) arrowView.getLayoutParams()).setMargins(DisplayUtils.dpToPx(24), 0, DisplayUtils.dpToPx(24), 0);
				}
				arrowView.setBackgroundResource(R.drawable.gray_arrow_left);
				descriptionView.setText(ResUtils.getString(R.string.IM_LS_GL_D0SD1, shownCount, totalSteps));
				currentStep = step;
				shownCount++;
				break;
			case 3:
				// The title depends on whether the beauty step was part of this run, using the
				// same test as initViews.
				if (CommonUtils.isBeautifyMiniSupported() && !LiveManager.getInstance().isSpecialShow()) {
					titleView.setText(R.string.IM_LS_GL_FXGNKGZSKT);
				} else {
					titleView.setText(R.string.IM_LS_GL_ZCGZKTFXTY);
				}
				if (arrowView.getLayoutParams() instanceof MarginLayoutParams) {
					((MarginLayoutParams) arrowView.getLayoutParams()).setMargins(DisplayUtils.dpToPx(48), 0, DisplayUtils.dpToPx(8), 0);
				}
				arrowView.setBackgroundResource(R.drawable.gray_arrow_right);

				// When this is the only step, a single-step description replaces the progress
				// count.
				if (totalSteps == 1) {
					descriptionView.setText(ResUtils.getString(R.string.IM_LS_GL_DCJS));
				} else {
					descriptionView.setText(ResUtils.getString(R.string.IM_LS_GL_D0SD1, shownCount, totalSteps));
				}

				currentStep = step;
				shownCount++;
				break;
			// Any step past 3 ends the guide.
			default:
				dismiss();
				break;
		}
	}

	private void showInitialStep() {
		// Same conditions as initViews, so the first step agrees with totalSteps; if neither
		// feature is supported, only step 3 is shown.
		boolean showBeautyStep = CommonUtils.isBeautifyMiniSupported()
				&& !LiveManager.getInstance().isSpecialShow();
		boolean showKaraokeStep = CommonUtils.isKaraokeMiniSupported();

		if (showBeautyStep && showKaraokeStep) {
			setStep(1);
		} else if (showBeautyStep) {
			setStep(1);
		} else if (showKaraokeStep) {
			setStep(2);
		} else {
			setStep(3);
		}
	}

}
