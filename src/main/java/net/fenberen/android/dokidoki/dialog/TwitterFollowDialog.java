/*
 * Dialog that shows a Prompt's title and content with a single Twitter follow button. A tap
 * without an active Twitter session starts a login and leaves the dialog open. With a session, the
 * tap asks FollowManager to follow. On success it shows a toast, reports the prompt's action
 * through DokiApi and closes. On failure it just closes.
 */
package net.fenberen.android.dokidoki.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.twitter.sdk.android.core.TwitterCore;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.prompt.bean.Prompt;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.follow.FollowManager;
import net.fenberen.android.lib_core.follow.IFollowListener;

public class TwitterFollowDialog extends BaseDialog {
    private ImageButton followButton;
    private TextView titleView;
    private TextView contentView;
    /**
     * Needs to be non-null when initViews runs, since its title and content are read there.
     */
    private Prompt prompt;

    public TwitterFollowDialog(Context context, Prompt prompt) {
        super(context);
        this.prompt = prompt;
        // Called after prompt is assigned because initViews reads it.
        initViews();
    }

    @Override
    protected int createContentView() {
        return 2131493006;
    }

    @Override
    protected void bindViews() {
        followButton = findViewById(R.id.btn_follow_twitter);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
    }

    @Override
    protected void initViews() {
        titleView.setText(prompt.title);
        contentView.setText(prompt.content);
    }

    @Override
    protected void bindListener() {
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an active session, login of type 1 starts on the last created
                // BaseActivity, and the method returns, so the user has to tap again to follow.
                if (TwitterCore.getInstance().getSessionManager().getActiveSession() == null) {
					AccountManager.getInstance().loginWithType(Framework.getApp().getLastCreatedBaseActivity(), 1);
                    return;
                }
                FollowManager.getInstance().followDokiTwitter(new IFollowListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtils2.ToastHelper.show(2131820712);
                        // Only prompts that carry an action are reported.
                        if(prompt != null && prompt.action != null){
                            Map<String, Object> data = new HashMap<>();
                            data.put("type", prompt.action.type);
                            data.put("target", prompt.action.target);
                            // A parameters map is added only when the prompt has at least one
                            // button, and it takes the first button's id as a string.
                            if(prompt.buttons != null && prompt.buttons.size() > 0){
                                Map<String, Object> param = new HashMap<>();
                                param.put("type", "prompt");
                                param.put("target", prompt.action.target);
                                param.put("button_id", prompt.buttons.get(0).id + "");
                                data.put("parameters", param);
                            }
                            // Both id and timestamp use whole seconds since the epoch. At 1234 s
                            // the id is "prompt_1234" and the timestamp is the long 1234.
                            data.put("id", "prompt_" + System.currentTimeMillis()/1000);
                            data.put("timestamp", System.currentTimeMillis()/1000);
                            // A one-element array holding the action map, sent with an empty
                            // callback, so the result is not handled here.
                            Map<String, Object>[] action = new Map[]{data};
                            DokiApi.submitActionsNow(action, new ApiCallback<Object>() {});
                        }
                        timber.log.Timber.d("follow twitter success", new Object[0]);
                        dismiss();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failed follow closes the dialog with no toast and no report.
                        dismiss();
                    }
                });
            }
        });
    }


}
