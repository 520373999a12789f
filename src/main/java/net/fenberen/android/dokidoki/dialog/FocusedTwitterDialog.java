/*
 * Shows a prompt's title and content with a button that follows an account on Twitter. The views
 * must be bound before the constructor calls initViews, which also needs a non-null prompt. With
 * no active Twitter session, a click starts a login of type 1 and leaves the dialog open.
 * Otherwise it follows; on success it toasts, reports an action built from the prompt to the
 * server if the prompt has an action, and dismisses. On failure it only logs and dismisses.
 */
package net.fenberen.android.dokidoki.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.service.ApiService;
import net.fenberen.android.dokidoki.prompt.bean.Prompt;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.follow.FollowManager;
import net.fenberen.android.lib_core.follow.IFollowListener;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import timber.log.Timber;

/**
 * 引导关注Twitter对话框<br>
 */
public class FocusedTwitterDialog extends BaseDialog {

    private ImageButton followButton;
    private TextView titleView;
    private TextView contentView;
    private Prompt prompt;

    /**
     * The prompt is assigned before initViews because initViews reads its title and content.
     */
    public FocusedTwitterDialog(Context context, Prompt prompt) {
        super(context);
        this.prompt = prompt;
        initViews();
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_focused_twitter;
    }

    @Override
    protected void bindViews() {
        followButton = (ImageButton) findViewById(R.id.btn_focus);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void bindListener() {
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No active session means the follow cannot run yet, so login is started on the
                // last created BaseActivity instead.
                if (TwitterCore.getInstance().getSessionManager().getActiveSession() == null) {
                    AccountManager.getInstance().loginWithType(Framework.getApp().getLastCreatedBaseActivity(), 1);
                }else {
                    FollowManager.getInstance().followDokiTwitter(new IFollowListener() {
                        @Override
                        public void onSuccess() {
                            ToastHelper.show(R.string.Common_Following);
                            // The action report is skipped entirely when there is no prompt or no
                            // action, but the toast and dismiss still happen.
                            if (null != prompt && null != prompt.action) {
                                Map<String, Object> params = new HashMap<>();
                                params.put("type", prompt.action.type);
                                params.put("target", prompt.action.target);
                                // Only the first button's id is reported, converted to a string;
                                // without buttons the "parameters" entry is left out.
                                if (null != prompt.buttons && prompt.buttons.size() >0) {
                                    Map<String, Object> button = new HashMap<>();
                                    button.put("type", "prompt");
                                    button.put("target", prompt.action.target);
                                    button.put("button_id", prompt.buttons.get(0).id + "");
                                    params.put("parameters", button);
                                }
                                // Both values are in whole seconds: 123456789ms gives the id
                                // "prompt_123456" and the timestamp 123456.
                                params.put("id", "prompt_" + System.currentTimeMillis() / 1000);
                                params.put("timestamp", System.currentTimeMillis() / 1000);
                                // The report's result does not change the dialog. Success is only
                                // logged, failure is ignored, and the dismiss below runs without
                                // waiting for either.
                                ApiService.submitActions("/api/opt/actions/submit/", new Map[]{ params }, new ResponseListener<Object>() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        Timber.d("data : %s", data);
                                    }

                                    @Override
                                    public void onFailure(VolleyError error) {

                                    }
                                });
                            }
                            Timber.d("follow twitter success");
                            dismiss();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Timber.d("follow twitter failure:" + e.getMessage());
                            dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initViews() {
        titleView.setText(prompt.title);
        contentView.setText(prompt.content);
    }
}
