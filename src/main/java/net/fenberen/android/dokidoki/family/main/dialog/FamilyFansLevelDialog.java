/*
 * Shows the current user's standing in a family from a FamilySummary (join number, join date, fan
 * level and avatar) and offers a way to leave the family. Leaving first goes through a
 * confirmation AlertDialog and then calls FamilyApi.updateFamilyRelation. Only a response with
 * errCode 0 closes this dialog and posts a BlankEvent through EventManager. The quitDialog field
 * is shared between the posted runnable that creates it and the button listeners that close it.
 * Views are filled again each time the window attaches.
 */
package net.fenberen.android.dokidoki.family.main.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.service.FamilyApi;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.bean.UpdateFamilyRelationResponse;
import net.fenberen.android.dokidoki.family.event.BlankEvent;
import net.fenberen.android.dokidoki.util.FansLevelUtils;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class FamilyFansLevelDialog extends BaseDialog {

    private RelativeLayout centerContainer;
    private SimpleDraweeView headerImage;
    private View closeButton;
    private TextView titleText;
    private RelativeLayout headerContainer;
    private TextView fansLevelText;
    private ImageView fansLevelIcon;
    private TextView joinDateText;
    private View exitButton;

    /**
     * initViews reads its join and userLv parts, and the quit request reads brief.uid, so all
     * three must be present.
     */
    private FamilySummary familySummary;

    public FamilyFansLevelDialog(Context context, FamilySummary summary) {
        super(context);

        this.familySummary = summary;
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_family_level_fans;
    }

    @Override
    protected void bindViews() {
        centerContainer = (RelativeLayout) findViewById(R.id.rl_center_container);
        headerImage = (SimpleDraweeView) findViewById(R.id.sdv_family_header);
        closeButton = findViewById(R.id.btn_family_close);
        titleText = (TextView) findViewById(R.id.tv_family_title);
        headerContainer = (RelativeLayout) findViewById(R.id.rl_header_container);
        fansLevelText = (TextView) findViewById(R.id.tv_fans_level);
        fansLevelIcon = (ImageView) findViewById(R.id.iv_fans_level);
        joinDateText = (TextView) findViewById(R.id.tv_join_date);
        exitButton = findViewById(R.id.btn_exit_family);
    }

    @Override
    protected void bindListener() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation is built inside a Runnable posted to the app's handler rather
                // than directly in this click callback.
                Framework.getApp().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage(ResUtils.getString(R.string.Family_QuitFamilyAlert));
                        // Not cancelable, so back and outside taps do nothing; only the two
                        // buttons close it.
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.Family_QuitFamily, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Sends the current user's uid, the family uid from the brief and
                                // the value 0. The listener is raw, so onSuccess receives an
                                // Object that is cast to UpdateFamilyRelationResponse.
                                FamilyApi.updateFamilyRelation(AccountManager.getInstance().getCurrentUser().uid, familySummary.brief.uid, 0, new ResponseListener() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        handleRelationResponse((UpdateFamilyRelationResponse) object);
                                    }

                                    @Override
                                    public void onFailure(VolleyError error) {
                                        // Every failure shows the same no-network text, whatever
                                        // the error says, and this dialog stays open.
                                        ToastUtils2.show(ResUtils.getString(R.string.Tip_NoNetwork));
                                    }

                                    public void handleRelationResponse(UpdateFamilyRelationResponse response) {
                                        // A null response is ignored. A non-zero errCode shows
                                        // errMsg when there is one and leaves this dialog open.
                                        if (response != null) {
                                            if (response.errCode == 0) {
                                                ToastUtils2.show(R.string.Common_Done);
                                                dismiss();
                                                // The event is posted after this dialog is
                                                // dismissed, and only on errCode 0.
                                                EventManager.postDefaultEvent(new BlankEvent());
                                            } else {
                                                if (!StringUtils.isEmpty(response.errMsg)) {
                                                    ToastUtils2.show(response.errMsg);
                                                }
                                            }
                                        }
                                    }
                                });
                                // The confirmation closes as soon as the request is sent, before
                                // any response comes back.
                                quitDialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                quitDialog.dismiss();
                            }
                        });
                        // quitDialog is assigned before show, so both button listeners find it set
                        // when they are tapped.
                        quitDialog = builder.create();
                        quitDialog.show();
                    }
                });
            }
        });
    }

    /**
     * Holds the latest confirmation; each tap on exit builds a new one and overwrites this
     * reference.
     */
    private AlertDialog quitDialog;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupWindow();
        initViews();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Width is the screen width minus 2 × 60dp, for example 720px on a 1080px screen at 3x
            // density.
            attrs.width = window.getWindowManager().getDefaultDisplay().getWidth() - DisplayUtils.dpToPx(30 + 30) * 2;
            attrs.gravity = Gravity.CENTER_HORIZONTAL;
            window.setAttributes(attrs);
        }
    }

    @Override
    protected void initViews() {

        // The title shows the join id with a "NO." prefix, for example "NO.42".
        titleText.setText("NO." + familySummary.join.id);
        try {
            // join.time is treated as seconds and multiplied by 1000L, done in long arithmetic so
            // it cannot overflow int; for example 2 becomes 2000 ms. The date is formatted as
            // yyyy/MM/dd in the device's default time zone and followed by the Family_JoinFamily
            // text.
            String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date(familySummary.join.time * 1000L));
            joinDateText.setText(date + Framework.getApp().getResources().getString(R.string.Family_JoinFamily));
        } catch (Exception e) {
        }
        // The icon comes from FansLevelUtils for the user's level, and the text shows the same
        // level as a plain number.
        fansLevelIcon.setImageResource(FansLevelUtils.getLevelIcon(getContext(), familySummary.userLv.level));
        fansLevelText.setText(String.valueOf(familySummary.userLv.level));

        // Loads the current user's avatar, not the family's, at a requested 55dp by 55dp.
        ImageManager.loadImageToView(AccountManager.getInstance().getCurrentUser().avatarUrl, headerImage, DisplayUtils.dpToPx(55), DisplayUtils.dpToPx(55));
    }
}
