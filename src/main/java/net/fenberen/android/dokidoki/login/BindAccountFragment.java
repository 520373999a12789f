/*
 * Shows the signed-in user's profile and one bind button per platform code 0 to 3, letting the
 * user bind a platform or unbind a non-main one. BindAccountPresenter loads the platform list
 * through AccountManager and passes it to showPlatforms, which styles each bound button and
 * records its code; updateButtons then resets every unrecorded button to the unbound look. Clicks
 * ask the presenter whether a code is bound: unbound codes start binding, the main platform only
 * shows a toast, and other bound ones open a confirmation dialog that calls unbindPlatform.
 */
package net.fenberen.android.dokidoki.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.PlatformBean;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * mPresenter comes from createPresenter and answers the platform lookups the click handlers make.
 */
public class BindAccountFragment extends AppFragment<BindAccountPresenter> implements BindAccountView {

    private View backButton;
    private TextView facebookButton;
    private TextView platform1Button;
    private TextView googleButton;
    private TextView platform3Button;
    private TextView facebookNameText;
    private TextView platform1NameText;
    private TextView googleNameText;
    private TextView platform3NameText;
    private LinearLayout loadContainer;// just for onLoading;
    /**
     * Switches loadContainer between loading, success and empty states; it is set in bindViews,
     * and the load-state methods use it without a null check.
     */
    private LoadViewHelper loadViewHelper;
    private TextView hintText;
    private ImageView badgeImage;
    private TextView nameText;
    private TextView idText;
    private SimpleDraweeView avatarView;
    /**
     * Latest unbind confirmation dialog; its button handlers dismiss it through this field, which
     * each showUnbindDialog call overwrites.
     */
    private AlertDialog dialog;


    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131493072;
    }

    @Override
    protected BindAccountPresenter createPresenter(Bundle savedInstanceState) {
        return new BindAccountPresenter();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showPlatforms(List<PlatformBean> platforms) {
        // Codes of platforms styled as bound in this pass; updateButtons resets every code not
        // collected here.
        List<Integer> temp = new ArrayList<Integer>();
        // A null or empty list skips the loop, so all four buttons, the badge and the text colours
        // get the unbound look.
        if (platforms == null || platforms.size() == 0) {
            // no bind platform
            updateButtons(temp);
            return;
        } else {
            // Each case styles one button as bound: its text depends on isMain, the background and
            // grey text mark it bound, and the screen name shows with an @ prefix. Codes outside 0
            // to 3 match no case and are skipped. For example, entries {0, main} and {2} record
            // codes 0 and 2, load the code-0 badge, and leave codes 1 and 3 for updateButtons to
            // reset.
            for (PlatformBean bean : platforms) {
                switch (bean.platform) {
                    case 0:
                        facebookButton.setText(bean.isMain ? getString(2131820547) : getString(2131820551));
                        facebookButton.setBackgroundResource(2131233047);
                        facebookButton.setTextColor(resolveColor(R.color.a9a9a9));
                        facebookNameText.setText("@" + bean.platformScreenName);
                        facebookNameText.setVisibility(View.VISIBLE);
                        temp.add(0);

                        // The main platform chooses the badge image and turns name and ID text
                        // white; if several entries are main, the last one processed decides the
                        // badge.
                        if (bean.isMain) {
                            GlideHelper.with(BindAccountFragment.this).load(Integer.valueOf(2131230989)).into(badgeImage);
                            idText.setTextColor(Color.WHITE);
                            nameText.setTextColor(Color.WHITE);
                        }
                        break;
                    case 1:
                        platform1Button.setText(bean.isMain ? getString(2131820547) : getString(2131820551));
                        platform1Button.setBackgroundResource(2131233047);
                        platform1Button.setTextColor(resolveColor(R.color.a9a9a9));
                        platform1NameText.setText("@" + bean.platformScreenName);
                        platform1NameText.setVisibility(View.VISIBLE);
                        temp.add(1);

                        if (bean.isMain) {
                            GlideHelper.with(BindAccountFragment.this).load(Integer.valueOf(2131230993)).into(badgeImage);
                            idText.setTextColor(Color.WHITE);
                            nameText.setTextColor(Color.WHITE);
                        }
                        break;
                    case 2:
                        googleButton.setText(bean.isMain ? getString(2131820547) : getString(2131820551));
                        googleButton.setBackgroundResource(2131233047);
                        googleButton.setTextColor(resolveColor(R.color.a9a9a9));
                        googleNameText.setText("@" + bean.platformScreenName);
                        googleNameText.setVisibility(View.VISIBLE);
                        temp.add(2);

                        if (bean.isMain) {
                            GlideHelper.with(BindAccountFragment.this).load(Integer.valueOf(2131230990)).into(badgeImage);
                            idText.setTextColor(Color.WHITE);
                            nameText.setTextColor(Color.WHITE);
                        }
                        break;
                    case 3:
                        platform3Button.setText(bean.isMain ? getString(2131820547) : getString(2131820551));
                        platform3Button.setBackgroundResource(2131233047);
                        platform3Button.setTextColor(resolveColor(R.color.a9a9a9));
                        platform3NameText.setText("@" + bean.platformScreenName);
                        platform3NameText.setVisibility(View.VISIBLE);
                        temp.add(3);

                        if (bean.isMain) {
                            GlideHelper.with(BindAccountFragment.this).load(Integer.valueOf(2131230991)).into(badgeImage);
                            idText.setTextColor(Color.WHITE);
                            nameText.setTextColor(Color.WHITE);
                        }
                        break;
                }
            }
            // Runs after the loop so the reset sees the full set of bound codes.
            updateButtons(temp);
        }

    }

    /**
     * Resets each button whose code is absent from list to the unbound text, background and colour
     * and hides its screen name; buttons whose code is in list keep the bound styling
     * showPlatforms gave them.
     */
    private void updateButtons(List<Integer> list) {
        if (!list.contains(0)) {
            facebookButton.setText(getString(2131820544));
            facebookButton.setBackgroundResource(2131233046);
            facebookButton.setTextColor(resolveColor(R.color.a02));
            facebookNameText.setVisibility(View.GONE);
        }
        if (!list.contains(1)) {
            platform1Button.setText(getString(2131820544));
            platform1Button.setBackgroundResource(2131233046);
            platform1Button.setTextColor(resolveColor(R.color.a02));
            platform1NameText.setVisibility(View.GONE);
        }
        if (!list.contains(2)) {
            googleButton.setText(getString(2131820544));
            googleButton.setBackgroundResource(2131233046);
            googleButton.setTextColor(resolveColor(R.color.a02));
            googleNameText.setVisibility(View.GONE);
        }
        if (!list.contains(3)) {
            platform3Button.setText(getString(2131820544));
            platform3Button.setBackgroundResource(2131233046);
            platform3Button.setTextColor(resolveColor(R.color.a02));
            platform3NameText.setVisibility(View.GONE);
        }

        // An empty list means nothing is bound, so the default badge and dark text replace any
        // main-platform styling left by an earlier call.
        if (list.size() == 0) {
            GlideHelper.with(BindAccountFragment.this).load(Integer.valueOf(2131230992)).into(badgeImage);
            idText.setTextColor(Color.parseColor("#240101"));
            nameText.setTextColor(Color.parseColor("#240101"));
        }

        // Hint visibility comes from AccountManager.hasNoPlatforms, not from list.
        if (AccountManager.getInstance().hasNoPlatforms()) {
            hintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // The fields set here are used without null checks by the listener setup, showPlatforms
        // and the load-state methods.
        backButton = findViewById(R.id.back_button);
        facebookButton = (TextView) findViewById(R.id.btn_bind_facebook);
        platform1Button = (TextView) findViewById(R.id.btn_bind_twitter);
        googleButton = (TextView) findViewById(R.id.btn_bind_google);
        platform3Button = (TextView) findViewById(R.id.btn_phone);

        facebookNameText = findViewById(R.id.tv_facebook);
        platform1NameText = findViewById(R.id.tv_twitter);
        googleNameText = findViewById(R.id.tv_google);
        platform3NameText = findViewById(R.id.tv_phone);

        loadContainer = findViewById(R.id.load_container);
        hintText = findViewById(R.id.cannot_bind_hint_textView);
        badgeImage = findViewById(R.id.bg_image_view);

        loadViewHelper = LoadViewHelper.bind(loadContainer);

        nameText = (TextView) findViewById(R.id.tv_nick_name);
        idText = (TextView) findViewById(R.id.tv_user_id);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // personal info
        if (AccountManager.getInstance().getCurrentUser() != null) {
            // The avatar is loaded at 50 dp square, converted to pixels, and the ID gets an ID:
            // prefix; without a current user these views keep their layout values.
            User user = AccountManager.getInstance().getCurrentUser();
            ImageManager.loadImageToView(user.avatarUrl, avatarView, DisplayUtils.dpToPx(50.0F), DisplayUtils.dpToPx(50.0F));
            nameText.setText(user.getScreenName());
            idText.setText("ID:" + user.displayId);
        }
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // back button listener
        backButton.setOnClickListener(v -> finish());
        // bind platform listener
        facebookButton.setOnClickListener(v -> {
            // Every platform button follows this rule for its own code. Until the presenter
            // receives its first platform list, findPlatform returns null, so a click then always
            // starts binding.
            PlatformBean bean = mPresenter.findPlatform(0);
            if (bean == null) {
                mPresenter.bindPlatform(0);
            } else if (bean.isMain) {
                ToastHelper.show(2131821953);
            } else {
                showUnbindDialog(0);
            }
        });
        platform1Button.setOnClickListener(v -> {
            PlatformBean bean = mPresenter.findPlatform(1);
            if (bean == null) {
                mPresenter.bindPlatform(1);
            } else if (bean.isMain) {
                ToastHelper.show(2131821953);
            } else {
                showUnbindDialog(1);
            }
        });
        googleButton.setOnClickListener(v -> {
            PlatformBean bean = mPresenter.findPlatform(2);
            if (bean == null) {
                mPresenter.bindPlatform(2);
            } else if (bean.isMain) {
                ToastHelper.show(2131821953);
            } else {
                showUnbindDialog(2);
            }
        });
        platform3Button.setOnClickListener(v -> {
            PlatformBean bean = mPresenter.findPlatform(3);
            if (bean == null) {
                mPresenter.bindPlatform(3);
            } else if (bean.isMain) {
                ToastHelper.show(2131821953);
            } else {
                showUnbindDialog(3);
            }
        });
    }

    @Override
    public void showLoadingView() {
        // The load-state calls from the presenter are forwarded to loadViewHelper.
        loadViewHelper.showLoadingView();
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
    }

    @Override
    public void showLoadFailView() {

    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true marks the back press as consumed after closing the fragment.
        finish();
        return true;
    }

    private int resolveColor(int colorId) {
        // Colours are resolved through the application's resources, so no fragment context is
        // read.
        return Framework.getApp().getResources().getColor(colorId);
    }

    public static BindAccountFragment newInstance() {
        // The arguments Bundle is empty; nothing in this fragment reads arguments.
        Bundle args = new Bundle();
        BindAccountFragment fragment = new BindAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showUnbindDialog(final int platform) {
        // The dialog is built inside a runnable posted to the app's handler, so getContext is read
        // only when that runnable runs.
        Framework.getApp().getHandler().post(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(ResUtils.getString(2131820552));
            // Not cancelable, so only the two buttons close it.
            builder.setCancelable(false);
            builder.setPositiveButton(2131820551, (dialogInterface, i) -> {
                // Without a presenter the dialog just closes; otherwise unbinding starts and the
                // dialog closes right away, without waiting for the result.
                if (mPresenter == null) {
                    dialog.dismiss();
                } else {
                    mPresenter.unbindPlatform(platform);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(net.fenberen.android.lib_core.R.string.Common_Cancel, (dialogInterface, i) -> dialog.dismiss());
            dialog = builder.create();
            dialog.show();
        });
    }
}
