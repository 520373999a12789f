/*
 * Shows which of four external platforms are linked to the account and lets the user link or
 * unlink each one. Platform ids 0 to 3 map to the facebook, twitter, google and line buttons, both
 * in onClick and in showPlatforms. The presenter reports bound platforms through showPlatforms,
 * which styles each bound row and then resets every other row to its unbound look. A click asks
 * the presenter to bind, refuses with a toast for the main account, or opens an unbind
 * confirmation.
 */
package net.fenberen.android.dokidoki.account.accountbind;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.PlatformBean;
import net.fenberen.android.dokidoki.login.BindAccountPresenter;
import net.fenberen.android.dokidoki.login.BindAccountView;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.ResUtils;

public class AccountBindFragment extends DokiBaseFragment
		implements View.OnClickListener, BindAccountView {

	private TextView facebookBindButton;
	private TextView lineBindButton;
	private TextView googleBindButton;
	private TextView twitterBindButton;
	private TextView facebookNameText;
	private TextView googleNameText;
	private TextView lineNameText;
	private TextView twitterNameText;
	private View backView;
	private LinearLayout mainLayout;
	private LoadViewHelper loadViewHelper;
	/**
	 * Holds the latest confirmation dialog; its own button handlers dismiss it through this field.
	 */
	private AlertDialog unbindDialog;

	@Override
	protected BasePresenter createPresenter(Bundle savedInstanceState) {
		// Delegates to an overridable factory typed as BindAccountPresenter, which the casts of
		// mPresenter in onClick and confirmUnbind rely on.
		return createAccountBindPresenter(savedInstanceState);
	}

	public static AccountBindFragment newInstance() {
		Bundle args = new Bundle();
        AccountBindFragment fragment = new AccountBindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected BindAccountPresenter createAccountBindPresenter(Bundle savedInstanceState) {
	    return new BindAccountPresenter();
	}

	@Override
	protected int createContentView(Bundle savedInstanceState) {
		return R.layout.fragment_account_bind;
	}

	@Override
	protected void bindViews(Bundle savedInstanceState) {
		// bindListeners dereferences these fields, so it depends on this method having run first.
		backView = findViewById(R.id.btn_back);
		facebookBindButton = (TextView) findViewById(R.id.btn_bind_facebook);
		twitterBindButton = (TextView) findViewById(R.id.btn_bind_twitter);
		googleBindButton = (TextView) findViewById(R.id.btn_bind_google);
		lineBindButton = (TextView) findViewById(R.id.btn_bind_line);
		facebookNameText = (TextView) findViewById(R.id.tv_facebook_name);
		twitterNameText = (TextView) findViewById(R.id.tv_twitter_name);
		googleNameText = (TextView) findViewById(R.id.tv_google_name);
		lineNameText = (TextView) findViewById(R.id.tv_line_name);
		mainLayout = (LinearLayout) findViewById(R.id.ll_main);
	}

	@Override
	protected void bindListeners(Bundle savedInstanceState) {
		backView.setOnClickListener(this);
		facebookBindButton.setOnClickListener(this);
		twitterBindButton.setOnClickListener(this);
		googleBindButton.setOnClickListener(this);
		lineBindButton.setOnClickListener(this);
		// The show*View methods use this helper, so they need bindListeners to have run.
		loadViewHelper = LoadViewHelper.bind(mainLayout);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

	}

	@Override
	public boolean onBackPressedSupport() {
		finish();
		// Returning true marks the back press as handled after finishing.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_bind_facebook:
				// A null record means the platform is not bound, so the click binds it; a bound
				// main account only shows a toast, and any other bound account goes to
				// confirmation. The twitter, google and line cases repeat this with ids 1, 2 and
				// 3.
				PlatformBean facebook = ((BindAccountPresenter) mPresenter).findPlatform(0);
				if (facebook == null) {
					((BindAccountPresenter) mPresenter).bindPlatform(0);
				} else {
					if (facebook.isMain) {
						ToastHelper.show(R.string.Setting_BindMainAccount_New);
					} else {
						this.confirmUnbind(0);
					}
				}
				break;
			case R.id.btn_bind_twitter:
				PlatformBean twitter = ((BindAccountPresenter) mPresenter).findPlatform(1);
				if (twitter == null) {
					((BindAccountPresenter) mPresenter).bindPlatform(1);
				} else {
					if (twitter.isMain) {
						ToastHelper.show(R.string.Setting_BindMainAccount_New);
					} else {
						this.confirmUnbind(1);
					}
				}
				break;
			case R.id.btn_bind_google:
				PlatformBean google = ((BindAccountPresenter) mPresenter).findPlatform(2);
				if (google == null) {
					((BindAccountPresenter) mPresenter).bindPlatform(2);
				} else {
					if (google.isMain) {
						ToastHelper.show(R.string.Setting_BindMainAccount_New);
					} else {
						this.confirmUnbind(2);
					}
				}
				break;
			case R.id.btn_bind_line:
				PlatformBean line = ((BindAccountPresenter) mPresenter).findPlatform(3);
				if (line == null) {
					((BindAccountPresenter) mPresenter).bindPlatform(3);
				} else
				{
					if (line.isMain) {
						ToastHelper.show(R.string.Setting_BindMainAccount_New);
					} else {
						this.confirmUnbind(3);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void showPlatforms(List<PlatformBean> platforms) {
		List<Integer> platformIds = new ArrayList<Integer>();
		// A null and an empty list take the same path: platformIds stays empty and all four rows
		// are reset to their bind state.
		if (platforms != null && platforms.size() != 0) {
			for (PlatformBean platform : platforms) {
				// Values outside 0 to 3 are skipped; a repeated id restyles the same row and is
				// added twice, which the contains checks ignore.
				switch (platform.platform) {
					case 0:
						// A bound row reads as the main label or the unbind label, which matches
						// onClick refusing to unbind the main account.
						facebookBindButton.setText(platform.isMain ? getString(R.string.AccountNumber_Main) : getString(R.string.AccountNumber_Unbind));
						facebookBindButton.setBackgroundResource(R.drawable.shape_account_bind_button_pressed_bg);
						facebookBindButton.setTextColor(resolveColor(R.color.a06));
						// Shows the platform name with the screen name in parentheses; for
						// example, a screen name x gives the facebook label followed by (x).
						facebookNameText.setText(getString(R.string.Common_Facebook) + "(" + platform.platformScreenName + ")");
						platformIds.add(0);
						break;
					case 1:
						twitterBindButton.setText(platform.isMain ? getString(R.string.AccountNumber_Main) : getString(R.string.AccountNumber_Unbind));
						twitterBindButton.setBackgroundResource(R.drawable.shape_account_bind_button_pressed_bg);
						twitterBindButton.setTextColor(resolveColor(R.color.a06));
						twitterNameText.setText(getString(R.string.Common_Twitter) + "(" + platform.platformScreenName + ")");
						platformIds.add(1);
						break;
					case 2:
						googleBindButton.setText(platform.isMain ? getString(R.string.AccountNumber_Main) : getString(R.string.AccountNumber_Unbind));
						googleBindButton.setBackgroundResource(R.drawable.shape_account_bind_button_pressed_bg);
						googleBindButton.setTextColor(resolveColor(R.color.a06));
						// The google label is a literal string here and in updateUnboundPlatforms,
						// unlike the other three, which come from resources.
						googleNameText.setText("Google(" + platform.platformScreenName + ")");
						platformIds.add(2);
						break;
					case 3:
						lineBindButton.setText(platform.isMain ? getString(R.string.AccountNumber_Main) : getString(R.string.AccountNumber_Unbind));
						lineBindButton.setBackgroundResource(R.drawable.shape_account_bind_button_pressed_bg);
						lineBindButton.setTextColor(resolveColor(R.color.a06));
						lineNameText.setText(getString(R.string.Common_Line) + "(" + platform.platformScreenName + ")");
						platformIds.add(3);
						break;
					default:
						break;
				}
			}
			// Example: records for ids 0 and 2 give platformIds [0, 2], so only the twitter and
			// line rows are reset.
			this.updateUnboundPlatforms(platformIds);
		} else {
			this.updateUnboundPlatforms(platformIds);
		}
	}

	/**
	 * Restores each row whose id is absent to the bind label, the normal background, color a02 and
	 * the bare platform name, undoing bound styling left by an earlier showPlatforms call.
	 */
	private void updateUnboundPlatforms(List<Integer> platformIds) {
		if (!platformIds.contains(0)) {
			facebookBindButton.setText(getString(R.string.AccountNumber_Bind));
			facebookBindButton.setBackgroundResource(R.drawable.shape_account_bind_button_normal_bg);
			facebookBindButton.setTextColor(resolveColor(R.color.a02));
			facebookNameText.setText(getString(R.string.Common_Facebook));
		}
		if (!platformIds.contains(1)) {
			twitterBindButton.setText(getString(R.string.AccountNumber_Bind));
			twitterBindButton.setBackgroundResource(R.drawable.shape_account_bind_button_normal_bg);
			twitterBindButton.setTextColor(resolveColor(R.color.a02));
			twitterNameText.setText(getString(R.string.Common_Twitter));
		}
		if (!platformIds.contains(2)) {
			googleBindButton.setText(getString(R.string.AccountNumber_Bind));
			googleBindButton.setBackgroundResource(R.drawable.shape_account_bind_button_normal_bg);
			googleBindButton.setTextColor(resolveColor(R.color.a02));
			googleNameText.setText("Google");
		}
		if (!platformIds.contains(3)) {
			lineBindButton.setText(getString(R.string.AccountNumber_Bind));
			lineBindButton.setBackgroundResource(R.drawable.shape_account_bind_button_normal_bg);
			lineBindButton.setTextColor(resolveColor(R.color.a02));
			lineNameText.setText(getString(R.string.Common_Line));
		}
	}

	private void confirmUnbind(final int platform) {
		// The dialog is built and shown in a later run of the app handler, so confirmUnbind
		// returns before unbindDialog is assigned.
		Framework.getApp().getHandler().post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage(ResUtils.getString(R.string.AccountNumber_UnbindDescription));
				// Not cancelable, so back and outside taps do nothing; only the two buttons close
				// it.
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.AccountNumber_Unbind, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a presenter the dialog just closes; otherwise the captured
						// platform id is unbound first.
						if (mPresenter == null) {
							unbindDialog.dismiss();
						} else {
							((BindAccountPresenter) mPresenter).unbindPlatform(platform);
							unbindDialog.dismiss();
						}
					}
				});
				builder.setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						unbindDialog.dismiss();
					}
				});
				// Stored before show so the button handlers, which run later, can dismiss it
				// through the field.
				unbindDialog = builder.create();
				unbindDialog.show();
			}
		});
	}

	private int resolveColor(int colorId) {
		// Colors come from the application's resources rather than from this fragment's context.
		return Framework.getApp().getResources().getColor(colorId);
	}

	@Override
	public void showLoadFailView() {

	}

	@Override
	public void showLoadingView() {
		// The loading, success and empty states all go through loadViewHelper, while the failure
		// and hide methods do nothing here.
		loadViewHelper.showLoadingView();
	}

	public void hideLoading() {

	}

	@Override
	public void showLoadSuccessView() {
		loadViewHelper.showLoadSuccessView();
	}

	@Override
	public void showEmptyView() {
		loadViewHelper.showEmptyView();
	}
}
