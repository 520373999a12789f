/*
 * Specialises the SettingBar base with a title, an optional icon, a badge beside the icon and a
 * bracketed value, using the settingbar_item layout. All three constructors end in initViews2,
 * which caches the child views by id and moves the title in when the icon starts out hidden. The
 * public setters then update those cached views.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.lib_core.widget.SettingBar;

public class PersonalSettingBar extends SettingBar {
    public PersonalSettingBar(Context context) {
		this(context, null);
	}

	public PersonalSettingBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PersonalSettingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews2();
	}

	private TextView titleView;
	private ImageView iconView;
	private TextView leftValueView;
	private TextView iconNumView;
	@Override
	protected int getLayout() {
		return R.layout.settingbar_item;
	}

	/**
	 * Runs once, after super(...) returns, so the 20dp title margin reflects the icon's visibility
	 * at construction only. Hiding or showing the icon later does not move the title, and the
	 * margin is applied only when the title's params are RelativeLayout params.
	 */
	private void initViews2() {
		titleView = (TextView) findViewById(R.id.settingbar_title);
		iconView = (ImageView) findViewById(R.id.settingbar_icon);
		leftValueView = (TextView) findViewById(R.id.settingbar_left_value);
		iconNumView = (TextView) findViewById(R.id.setting_icon_num);
		ViewStub claimStub = (ViewStub) findViewById(R.id.view_stub);
		if (iconView.getVisibility() == View.GONE){
			ViewGroup.LayoutParams params = titleView.getLayoutParams();
			if (params instanceof RelativeLayout.LayoutParams){
				((RelativeLayout.LayoutParams) params).setMargins(DensityUtils.dpToPx(getContext(), 20), 0, 0, 0);
				titleView.setLayoutParams(params);
			}
		}
	}

	public void setIconNum(String num){
		// The badge shows only when there is text and the icon is visible; an empty or null num,
		// or an invisible or gone icon, hides it.
		if (!TextUtils.isEmpty(num) && iconView.getVisibility() == View.VISIBLE){
			iconNumView.setVisibility(View.VISIBLE);
			iconNumView.setText(num);
		} else {
			iconNumView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置图片资源
	 *
	 * @param resID
	 */
	public void setImageResource(int resID) {
		if(iconView != null) {
			iconView.setImageResource(resID);
		}
	}

	public void setLeftValue(String value) {
		// A non-empty value is wrapped in brackets, so "3" shows as "(3)"; an empty or null value
		// goes to setText unchanged.
		if(!TextUtils.isEmpty(value)){
			leftValueView.setText("(" + value + ")");
		} else {
			leftValueView.setText(value);
		}
	}
}
