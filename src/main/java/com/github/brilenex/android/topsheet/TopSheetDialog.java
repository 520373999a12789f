/*
 * Shows caller content as a sheet inside a dialog. Each setContentView variant wraps the view in a
 * freshly inflated CoordinatorLayout, places it in the sheet frame and ties a TopSheetBehavior to
 * that frame. The behavior callback dismisses the dialog once the sheet reaches the hidden state,
 * and a tap on the outside view cancels it while it is showing. The theme is the constructor
 * argument, or one taken from the context theme when that argument is 0.
 */
package com.github.brilenex.android.topsheet;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.appcompat.app.AppCompatDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import net.fenberen.android.lib_core.R;

public class TopSheetDialog extends AppCompatDialog {

	private TopSheetBehavior<FrameLayout> behavior;

	public TopSheetDialog(@NonNull Context context, @StyleRes int themeResId) {
		// resolveTheme runs before super, so a themeResId of 0 is replaced by a resolved or
		// fallback style id. The title feature is turned off here because window features have to
		// be requested before any content is set.
		super(context, resolveTheme(context, themeResId));
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void setContentView(@LayoutRes int layoutResId) {
		super.setContentView(createDialogView(layoutResId, null, null));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the window to fill the screen in both directions, so the inflated container is
		// not wrapped to the sheet's own size.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(createDialogView(0, view, null));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(createDialogView(0, view, params));
	}

	private View createDialogView (int contentLayoutId, View contentView, ViewGroup.LayoutParams params) {
		// Each call inflates a new container and replaces behavior, so the latest setContentView
		// call decides which sheet the dialog drives.
		CoordinatorLayout container = (CoordinatorLayout) View.inflate(getContext(), R.layout.top_sheet_dialog, null);

		if (contentLayoutId != 0 && contentView == null) {
			// A layout id is used only when no view is given; passing container as root lets the
			// layout's root layout attributes be read without attaching the view to it.
			contentView = getLayoutInflater().inflate(contentLayoutId, container, false);
		}

		FrameLayout sheetContainer = container.findViewById(R.id.design_top_sheet);
		behavior = TopSheetBehavior.from(sheetContainer);
		behavior.setTopSheetCallback(behaviorCallback);
		if (params == null) {
			sheetContainer.addView(contentView);
		} else {
			sheetContainer.addView(contentView, params);
		}

		if (isCancelOnTouchOutside()) {
			container.findViewById(R.id.top_sheet_touch_outside)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// cancel() runs any cancel listener before the dialog is dismissed.
							if (isShowing())
								cancel();
						}
					});
		}

		return container;
	}

	private TopSheetBehavior.TopSheetCallback behaviorCallback =
			new TopSheetBehavior.TopSheetCallback() {
				@Override
				public void onStateChanged(@NonNull View sheet, int newState) {
					// the sheet has been hidden
					if (newState == TopSheetBehavior.STATE_HIDDEN) {
						dismiss();
					}
				}

				@Override
				public void onSlide(@NonNull View sheet, float slideOffset) {
				}
			};

	/**
	 * Whether a tap outside the sheet cancels the dialog
	 *
	 * @return True if outside touch cancels the dialog
	 */
	private boolean isCancelOnTouchOutside() {
		// Returns a constant, so createDialogView attaches the outside-tap listener on every call.
		return true;
	}

	@Override
	public void show() {
		super.show();
	}

	private static int resolveTheme(Context context, int themeId) {
		if (themeId == 0) {
			// If the provided theme is 0, then retrieve the dialog theme from the context's theme
			TypedValue outValue = new TypedValue();
			// With resolveRefs true, a reference in the theme is followed, so outValue.resourceId
			// holds the final style id.
			if (context.getTheme().resolveAttribute(2130772159, outValue, true)) {
				themeId = outValue.resourceId;
			} else {
				// attribute not set in the theme; fall back to the default top sheet theme
				themeId = R.style.Theme_Design_TopSheetDialog;
			}
		}
		return themeId;
	}
}
