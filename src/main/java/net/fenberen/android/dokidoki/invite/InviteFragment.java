/*
 * Renders the invite screen as the view half of a presenter pair: InvitePresenter pushes
 * invitation data and submit results through the InviteView callbacks, and user actions go back
 * through mPresenter. bindViews must run before initViews and bindListeners, since both read the
 * view fields it fills. Visibility of the share area, login hint, reward text and login button
 * follows the login state each time refreshViewState runs, at init and again whenever invitation
 * data arrives. Sharing, submitting a code and touching the input all first call
 * AccountManager.loginDefault and stop when it returns true. The submit button is made unclickable
 * on submit and clickable again when a result comes back.
 */
package net.fenberen.android.dokidoki.invite;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.InvitationInfo;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.InputManagerUtils;
import net.fenberen.android.lib_core.util.ToastUtils;
import net.fenberen.android.lib_core.widget.ProEditText;
import net.fenberen.android.lib_core.widget.ProImageButton;

/**
 * 邀请码
 */

public class InviteFragment extends AppFragment<InvitePresenter> implements InviteView {

    private LinearLayout rootLayout;
    private FrameLayout shareContainer;
    private TextView textReward;
    private TextView textTitle;
    private TextView textContent;
    private TextView textLoginHint;
    private SimpleDraweeView bannerImage;
    private TextView textInviteCode;
    private ProEditText editInviteCode;
    private Button buttonLogin;
    private Button buttonSubmit;
    private Button buttonHelp;
    private ProImageButton buttonBack;
    /**
     * Focus target that focusInviteInput moves focus to before hiding the keyboard, so focus can
     * be taken off the invite code field.
     */
    private EditText editFocusTarget;

    private ImageView iconTwitter;
    private ImageView iconFacebook;
    private ImageView iconLine;
    private ImageView iconSms;
    private ImageView iconMail;
    private ImageView iconClipboard;

    /**
     * One listener shared by all six share icons; it tells them apart by view id.
     */
    private View.OnClickListener shareClickListener;

    public static InviteFragment newInstance() {
        return new InviteFragment();
    }

    @Override
    protected InvitePresenter createPresenter(Bundle savedInstanceState) {
        return new InvitePresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_invite;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        shareContainer = (FrameLayout) findViewById(R.id.share_container);
        textReward = (TextView) findViewById(R.id.text_reward);
        textTitle = (TextView) findViewById(R.id.text_title);
        textContent = (TextView) findViewById(R.id.text_content);
        textLoginHint = (TextView) findViewById(R.id.text_login_hint);
        textInviteCode = (TextView) findViewById(R.id.text_invite_code);
        editInviteCode = (ProEditText) findViewById(R.id.edit_invite_code);
        buttonLogin = (Button) findViewById(R.id.button_login);
        buttonSubmit = (Button) findViewById(R.id.button_submit);
        buttonHelp = (Button) findViewById(R.id.button_help);
        buttonBack = (ProImageButton) findViewById(R.id.button_back);
        bannerImage = (SimpleDraweeView) findViewById(R.id.image_banner);

        iconTwitter = (ImageView) findViewById(R.id.icon_twitter);
        iconFacebook = (ImageView) findViewById(R.id.icon_facebook);
        iconLine = (ImageView) findViewById(R.id.icon_line);
        iconSms = (ImageView) findViewById(R.id.icon_sms);
        iconMail = (ImageView) findViewById(R.id.icon_mail);
        iconClipboard = (ImageView) findViewById(R.id.icon_clipboard);

        editFocusTarget = (EditText) findViewById(R.id.edit_focus_target);
    }

    /**
     * Logged in shows the share area and login hint; logged out shows only the login button. The
     * reward text is hidden in both branches, and only showInvitationInfo turns it back on, when
     * the server sends a non-empty reward.
     */
    public void refreshViewState() {
        if (AccountManager.getInstance().isLogin()) {
            shareContainer.setVisibility(View.VISIBLE);
            textLoginHint.setVisibility(View.VISIBLE);

            textReward.setVisibility(View.GONE);
            buttonLogin.setVisibility(View.GONE);
        } else {
            shareContainer.setVisibility(View.GONE);
            textLoginHint.setVisibility(View.GONE);

            textReward.setVisibility(View.GONE);
            buttonLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        refreshViewState();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Maps each icon id to the type number InvitePresenter.shareTo expects, 1 through 6 in
        // icon order; when loginDefault returns true the tap is consumed and nothing is shared.
        shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没登录先登录
                if (AccountManager.getInstance().loginDefault()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.icon_twitter:
                        mPresenter.shareTo(1);
                        break;
                    case R.id.icon_facebook:
                        mPresenter.shareTo(2);
                        break;
                    case R.id.icon_line:
                        mPresenter.shareTo(3);
                        break;
                    case R.id.icon_sms:
                        mPresenter.shareTo(4);
                        break;
                    case R.id.icon_mail:
                        mPresenter.shareTo(5);
                        break;
                    case R.id.icon_clipboard:
                        mPresenter.shareTo(6);
                        break;
                }
            }
        };
        iconTwitter.setOnClickListener(shareClickListener);
        iconFacebook.setOnClickListener(shareClickListener);
        iconLine.setOnClickListener(shareClickListener);
        iconSms.setOnClickListener(shareClickListener);
        iconMail.setOnClickListener(shareClickListener);
        iconClipboard.setOnClickListener(shareClickListener);

        // Tapping anywhere on the background drops focus from the code field and closes the
        // keyboard.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editInviteCode.clearFocus();
                hideSoftInput();
            }
        });

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.getInstance().loginDefault();
            }
        });

        // Submission is driven from raw touch events rather than a click listener: the background
        // drops to alpha 128 of 255 on press, is restored on release or cancel, and the submit
        // itself runs on ACTION_UP.
        buttonSubmit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下时改变透明度
                        buttonSubmit.getBackground().setAlpha(128);
                        break;
                    // The code is sent only when the user is logged in and the field is non-empty,
                    // and the button stays unclickable until showInviteResult restores it.
                    case MotionEvent.ACTION_UP:
                        // 松开还原透明度,按钮恢复原状
                        buttonSubmit.getBackground().setAlpha(255);
                        // 没登录先登录
                        if (!AccountManager.getInstance().loginDefault()) {
                            // 判断是否为空
                            if (editInviteCode.getText().length() != 0) {
                                // 防止连续点击
                                mPresenter.submitInviteCode(editInviteCode.getText().toString());
                                // 按钮不可点击
                                buttonSubmit.setClickable(false);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // 松开还原透明度,按钮恢复原状
                        buttonSubmit.getBackground().setAlpha(255);
                        break;
                }
                // Returning false leaves the event to the button's own handling, so its pressed
                // state and normal touch processing still happen.
                return false;
            }
        });

        buttonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openInviteHelp();
            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });

        // 邀请人的邀请码添加复制邀请码功能
        textInviteCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // An empty code has nothing to copy, so the long press is left unconsumed.
                if (textInviteCode.getText().length() == 0) {
                    return false;
                }

                // Copies the displayed code with the older setText clipboard call and confirms
                // with a toast; returning false leaves the long press unconsumed.
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(textInviteCode.getText());
                ToastUtils.showToast(getString(R.string.Setting_Profile_CopyDoneTips));
                return false;
            }
        });

        editInviteCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's send action is handled; any other action returns false and
                // keeps its default behavior.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    hideSoftInput();
                    // performClick does not produce touch events, so the onTouch submit logic
                    // above is repeated here.
                    if (!AccountManager.getInstance().loginDefault()) {
                        if (editInviteCode.getText().length() != 0) {
                            mPresenter.submitInviteCode(editInviteCode.getText().toString());
                            buttonSubmit.setClickable(false);
                        }
                    }
                    // The send action is consumed even when nothing was submitted, such as for an
                    // empty field or a logged-out user.
                    return true;
                }
                return false;
            }
        });

        editInviteCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While logged out, touching the field goes down the loginDefault path, closes the
                // keyboard and consumes the touch, so the field does not react to it; logged-in
                // touches pass through.
                if (AccountManager.getInstance().loginDefault()) {
                    hideSoftInput();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The hardware back key and buttonBack both end here: the keyboard is hidden, the fragment
     * finished, and true marks the press as handled.
     */
    @Override
    public boolean onBackPressedSupport() {
        hideSoftInput();
        finish();
        return true;
    }

    @Override
    public void showInvitationInfo(InvitationInfo info) {
        // Re-applies the login visibility first, which also hides the reward text, so a reload
        // without a reward leaves it hidden.
        refreshViewState();

        if (info.reward != null && !info.reward.isEmpty()) {
            textReward.setText(info.reward);
            textReward.setVisibility(View.VISIBLE);
        }
        // A null code keeps the previously shown code, while title and content are always
        // overwritten, even with null.
        if (info.invitationCode != null) {
            textInviteCode.setText(info.invitationCode);
        }
        textTitle.setText(info.title);
        textContent.setText(info.content);
        // The banner is requested at 207 by 154 dp, converted to pixels for the current screen
        // density.
        ImageManager.loadImageToView(info.imageInfo, bannerImage,
                DisplayUtils.dpToPx(207), DisplayUtils.dpToPx(154));
    }

    @Override
    public void focusInviteInput() {
        // Checked 500 ms later on the app handler rather than immediately; it acts only if the
        // keyboard is showing and the focus target exists.
        Framework.getApp().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 键盘显示时让输入框获取焦点并收起键盘
                if (CommonUtils.isKeyboardShowing(_mActivity) && editFocusTarget != null) {
                    editFocusTarget.requestFocus();
                    InputManagerUtils.hideSoftInput(_mActivity, editFocusTarget);
                }
            }
        }, 500);
    }

    /**
     * success is not read: every result, success or failure, re-enables the submit button and
     * toasts the message, which is empty when the server response was not valid.
     */
    @Override
    public void showInviteResult(Boolean success, String resultMessage) {
        // 重新设置按钮响应
        buttonSubmit.setClickable(true);
        ToastHelper.show(resultMessage);
    }
}
