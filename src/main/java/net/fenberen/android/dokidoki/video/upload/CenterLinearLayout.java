/*
 * A LinearLayout that always takes the full screen width. Once attached, it scrolls its children
 * so that, when together they are narrower than the padded width, they sit centred. Content wider
 * than the space keeps its normal left-aligned position.
 */
package net.fenberen.android.dokidoki.video.upload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.fenberen.android.lib_core.util.DisplayUtils;

public class CenterLinearLayout extends LinearLayout {

	public CenterLinearLayout(Context context) {
		super(context);
	}

	public CenterLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Posted so it runs after layout, when child widths are known; if the view has no width
		// yet, nothing is scrolled.
		post(new Runnable() {
			@Override
			public void run() {
				if (getChildCount() > 0 && getWidth() > 0) {
					scrollTo(0, 0);
					int width = 0;
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						// Right margins between children count toward the content width; the last
						// child's right margin does not.
						if (i != getChildCount() - 1) {
							ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
							width += child.getWidth() + layoutParams.rightMargin;
						} else {
							width += child.getWidth();
						}
					}
					// shift the content right by half of the free space to center it
					width = width - (getWidth() - getPaddingLeft() - getPaddingRight());
					// Example: 600 px of children in 1000 px of padded space gives -400, and
					// scrollBy(-200) moves the content 200 px right.
					if (width < 0) {
						scrollBy(width / 2, 0);
					}
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured width is replaced by one built from the screen width, whatever the parent
		// offered.
		setMeasuredDimension(MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
	}
}
