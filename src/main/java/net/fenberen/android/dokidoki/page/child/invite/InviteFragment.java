/*
 * Shows the invitation screen: a reward, the user's invitation code, a title, text and an image
 * from an InvitationInfo that the presenter delivers through showInvitation. refreshViews switches
 * between the code area and a login button based on login state, and showInvitation calls it
 * first, so its reset runs before the info is applied. The six share buttons map to channel
 * numbers 1 to 6 for InvitePresenter.share. A code typed into inputEdit is applied through the
 * presenter from either the apply button or the keyboard's send action. The apply button stays
 * unclickable until showError turns it back on. Before most actions, AccountManager.loginDefault()
 * is called, and a true result stops the action.
 */
package net.fenberen.android.dokidoki.page.child.invite;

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

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.InvitationInfo;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.InputManagerUtils;
import net.fenberen.android.lib_core.util.ToastUtils;
import net.fenberen.android.lib_core.widget.ProEditText;
import net.fenberen.android.lib_core.widget.ProImageButton;

public class InviteFragment extends DokiBaseFragment implements InviteView {

    private LinearLayout rootLayout;
    private FrameLayout codeLayout;
    private SimpleDraweeView inviteImage;
    private TextView totalRewardText;
    private TextView invitationCodeText;
    private TextView titleText;
    private TextView contentText;
    private TextView shareCodeText;
    private ImageView twitterButton;
    private ImageView facebookButton;
    private ImageView lineButton;
    private ImageView messageButton;
    private ImageView emailButton;
    private ImageView linkButton;
    private ProEditText inputEdit;
    private Button loginButton;
    private Button applyButton;
    private Button actionButton;
    private ProImageButton closeButton;
    /**
     * Used only by focusInput, as a target for focus away from inputEdit.
     */
    private EditText focusEdit;

    /**
     * One listener shared by all six share buttons, which picks the channel from the clicked
     * view's id.
     */
    private View.OnClickListener shareClickListener;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    public static InviteFragment newInstance() {
        return new InviteFragment();
    }

    protected InvitePresenter newPresenter(Bundle savedInstanceState) {
        return new InvitePresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_invite;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        rootLayout = (LinearLayout) findViewById(R.id.layout_invite);
        codeLayout = (FrameLayout) findViewById(R.id.layout_code);
        totalRewardText = (TextView) findViewById(R.id.text_total_reward);
        titleText = (TextView) findViewById(R.id.text_title);
        contentText = (TextView) findViewById(R.id.text_content);
        shareCodeText = (TextView) findViewById(R.id.text_share_code);

        invitationCodeText = (TextView) findViewById(R.id.text_invitation_code);
        inputEdit = (ProEditText) findViewById(R.id.edit_input);
        loginButton = (Button) findViewById(R.id.button_login);
        applyButton = (Button) findViewById(R.id.button_apply);
        actionButton = (Button) findViewById(R.id.button_action);
        closeButton = (ProImageButton) findViewById(R.id.back);
        inviteImage = (SimpleDraweeView) findViewById(R.id.drawee_invite);
        twitterButton = (ImageView) findViewById(R.id.btn_share_twitter);
        facebookButton = (ImageView) findViewById(R.id.btn_share_facebook);
        lineButton = (ImageView) findViewById(R.id.btn_share_line);
        messageButton = (ImageView) findViewById(R.id.btn_share_message);
        emailButton = (ImageView) findViewById(R.id.btn_share_email);
        linkButton = (ImageView) findViewById(R.id.btn_share_link);
        focusEdit = (EditText) findViewById(R.id.et_request_focus);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from loginDefault stops the share before any channel is chosen.
                if (AccountManager.getInstance().loginDefault()) {
                    return;
                }
                int shareTo = 0;
                switch (v.getId()) {
                    case R.id.btn_share_twitter:
                        shareTo = 1;
                        break;
                    case R.id.btn_share_facebook:
                        shareTo = 2;
                        break;
                    case R.id.btn_share_line:
                        shareTo = 3;
                        break;
                    case R.id.btn_share_message:
                        shareTo = 4;
                        break;
                    case R.id.btn_share_email:
                        shareTo = 5;
                        break;
                    case R.id.btn_share_link:
                        shareTo = 6;
                        break;
                    default:
                        return;
                }
                ((InvitePresenter) mPresenter).share(shareTo);
            }
        };

        twitterButton.setOnClickListener(shareClickListener);
        facebookButton.setOnClickListener(shareClickListener);
        lineButton.setOnClickListener(shareClickListener);
        messageButton.setOnClickListener(shareClickListener);
        emailButton.setOnClickListener(shareClickListener);
        linkButton.setOnClickListener(shareClickListener);

        // Tapping the background removes focus from the code field and closes the keyboard.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.clearFocus();
                hideSoftInput();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return value is ignored; this button exists only to start login.
                AccountManager.getInstance().loginDefault();
            }
        });

        // Dims the button's background to alpha 128 while it is pressed and restores 255 on up or
        // cancel. The code is applied only when loginDefault returns false and the field is not
        // empty.
        applyButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        applyButton.getBackground().setAlpha(128);
                        break;
                    case MotionEvent.ACTION_UP:
                        applyButton.getBackground().setAlpha(255);
                        // Applying the code happens on ACTION_UP, not on click; the keyboard send
                        // action applies the code itself.
                        if (!AccountManager.getInstance().loginDefault()) {
                            if (inputEdit.getText().length() != 0) {
                                ((InvitePresenter) mPresenter).applyInvitationCode(inputEdit.getText().toString());
                                // The button stays unclickable until showError turns it back on.
                                applyButton.setClickable(false);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        applyButton.getBackground().setAlpha(255);
                        break;
                }
                // Returns false so the touch is not consumed and normal button handling still
                // runs.
                return false;
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InvitePresenter) mPresenter).onClickAction();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressedSupport so the keyboard is hidden before finishing.
                onBackPressedSupport();
            }
        });

        invitationCodeText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies only a non-empty code and shows a confirmation toast. It returns false,
                // so the long press is not marked as handled.
                if (invitationCodeText.getText().length() != 0) {
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(invitationCodeText.getText());
                    ToastUtils.showToast(getString(R.string.Tip_CopyIdSucceed));
                }
                return false;
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send action hides the keyboard and applies the code under the same checks as
                // the apply button. It returns true even when nothing is applied, so the send key
                // is always consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    hideSoftInput();
                    if (!AccountManager.getInstance().loginDefault() && inputEdit.getText().length() != 0) {
                        ((InvitePresenter) mPresenter).applyInvitationCode(inputEdit.getText().toString());
                        applyButton.setClickable(false);
                    }
                    return true;
                }
                return false;
            }
        });
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When loginDefault returns true, the touch is consumed and the keyboard hidden,
                // so the field never gets focus or input.
                if (AccountManager.getInstance().loginDefault()) {
                    hideSoftInput();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Sets the first visibility from login state alone, before any InvitationInfo arrives.
        refreshViews();
    }

    @Override
    public void showInvitation(InvitationInfo info) {
        // refreshViews hides totalRewardText again, so it comes back only for a non-empty reward.
        // A null or "" reward keeps it hidden.
        refreshViews();

        // Update invite info and views
        if ((null != info.reward) && !info.reward.isEmpty()) {
            totalRewardText.setText(info.reward);
            totalRewardText.setVisibility(View.VISIBLE);
        }
        // A null code keeps the previous text; title and content are always overwritten.
        if (null != info.invitationCode) {
            invitationCodeText.setText(info.invitationCode);
        }
        titleText.setText(info.title);
        contentText.setText(info.content);
        // Loads the image at a fixed 207 by 154 dp.
        ImageManager.loadImageToView(info.imageInfo, inviteImage, DisplayUtils.dpToPx(207), DisplayUtils.dpToPx(154));

    }

    @Override
    public void showError(Boolean aBoolean, String data) {
        // Turns the apply button back on so the user can submit again after a failed attempt.
        applyButton.setClickable(true);
        ToastHelper.show(data);
    }

    public void refreshViews() {
        // When logged in, shows the code area and share text. When logged out, shows only the
        // login button. The reward text is hidden in both cases until showInvitation sets it.
        if (AccountManager.getInstance().isLogin()) {
            codeLayout.setVisibility(View.VISIBLE);
            shareCodeText.setVisibility(View.VISIBLE);
            totalRewardText.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
        } else {
            codeLayout.setVisibility(View.GONE);
            shareCodeText.setVisibility(View.GONE);
            totalRewardText.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Hides the keyboard first so it does not stay open after the fragment closes. Always
        // returns true, consuming the back press.
        hideSoftInput();
        finish();
        return true;
    }

    @Override
    public void focusInput() {
        // After 500 ms, moves focus to focusEdit and hides the keyboard. The check for a valid
        // activity and a non-null focusEdit stops it from running if the screen was closed during
        // the delay.
        Framework.getApp().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils.isActivityValid(_mActivity) || null == focusEdit) {
                    return;
                }
                focusEdit.requestFocus();
                InputManagerUtils.hideSoftInput(_mActivity, focusEdit);

            }
        }, 500);
    }
}
