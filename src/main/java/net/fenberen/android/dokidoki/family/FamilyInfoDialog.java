/*
 * Shows a centered dialog in which a user's family relation in a show can be changed. The
 * constructor inflates the layout and wires the buttons. It then builds a FamilyItemController and
 * adds that controller's rows to the container. Confirm asks the controller to submit the checked
 * type and closes, close just dismisses, and the profile text opens the member list. When the
 * controller yields no rows the dialog dismisses itself, and show does nothing once the activity
 * is finishing.
 */
package net.fenberen.android.dokidoki.family;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import logging.log.Logger2;

import java.util.ArrayList;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.detail.FamilyMemberListFragment;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.widget.ProImageView;
import net.fenberen.android.lib_core.widget.ProTextView;

public class FamilyInfoDialog extends AppCompatDialog {
    private Show showInfo;
    private Resources resources;
    private FamilyItemController itemsManager;
    private View contentView;
    private LinearLayout itemContainer;
    ArrayList<FamilyItemController.FamilyItemHolder> itemHolders;

    private TextView profileView;
    private ProTextView confirmButton;
    private ProImageView closeButton;

    Dialog dialog;

    protected BaseActivity activity;

    public FamilyInfoDialog(@NonNull BaseActivity activity, User user, Show showInfo) {
        super(activity, R.style.DokiCountDownDialog);
        this.showInfo = showInfo;
        this.activity = activity;
        resources = this.activity.getResources();
        resources.getDisplayMetrics();

        contentView = View.inflate(this.activity, R.layout.family_dialog, null);
        RelativeLayout mainContent = contentView.findViewById(R.id.rl_family_top);
        profileView = contentView.findViewById(R.id.tv_family_profile);
        TextView infoView = contentView.findViewById(R.id.tv_family_info);
        itemContainer = contentView.findViewById(R.id.ll_family_press);
        confirmButton = contentView.findViewById(R.id.ptv_confirm);
        closeButton = contentView.findViewById(R.id.img_close);

        // Listeners are set before itemsManager exists; they only read it on click, by which time
        // the constructor has assigned it.
        initViews();

        setContentView(contentView);

        // The back key dismisses the dialog; a tap outside it does not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        itemsManager = new FamilyItemController(this.activity, user, this.showInfo, this);
        itemHolders = itemsManager.getItemHolders();
        // The controller returns an empty list only when user is null, so a null user closes the
        // dialog before it is ever shown.
        if (itemHolders == null || itemHolders.size() <= 0) {
            Logger2.log("mFamilyItemHolderList is null or empty");
            dismiss();
            return;
        } else {
            // Clears whatever the layout put in the container, so only controller rows remain.
            itemContainer.removeAllViews();
            for (FamilyItemController.FamilyItemHolder itemHolder : itemHolders) {
                itemContainer.addView(itemHolder.rootView);
            }
        }

    }

    public void initViews() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is asynchronous; the dialog closes without waiting for the server's
                // answer.
                itemsManager.submitFamilyType();
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        profileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a show there is no key for the member list, so the tap is ignored.
                if (showInfo == null) {
                    return;
                }

                FamilyMemberListFragment fragment;

                // The host's uid is used when present; the room id is the fallback key for the
                // list.
                if (showInfo.user != null) {
                    fragment = FamilyMemberListFragment.newInstance(showInfo.user.uid);
                } else {
                    fragment = FamilyMemberListFragment.newInstance(showInfo.roomId);
                }
                activity.startFromRoot(fragment);
                dismiss();
                // Also closes a second dialog when one has been assigned to this package-visible
                // field.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void show() {
        // Callers may call show at any time; over a finishing activity it silently does nothing.
        if (!isActivityAlive()) {
            return;
        }
        super.show();
    }

    public boolean isActivityAlive() {
        return !activity.isFinishing();
    }
}
