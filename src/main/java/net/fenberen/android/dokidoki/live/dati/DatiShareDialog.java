/*
 * Shows a full-screen quiz result dialog that reuses one layout for eight result stages (0 to 7),
 * logs tracking events, and lets the user share to Twitter, Facebook or LINE, follow the quiz
 * host, or post the result to family. setStage stores the stage and calls show, which reapplies
 * that stage's views through showStage. Each stage first applies a wrong-answer or late baseline
 * and then overrides single views. The stored state field is read again later by click handling,
 * tracking labels and result reporting. Views are bound in initViews, which the base constructor
 * calls, so the setters below work as soon as the dialog is constructed.
 */
package net.fenberen.android.dokidoki.live.dati;

import android.content.ActivityNotFoundException;
import android.graphics.Typeface;
import androidx.legacy.widget.Space;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.service.ApiService;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.live.dati.bean.DatiBaseDialog;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.prenotice.FollowStateEvent;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.util.ResUtils;

public class DatiShareDialog extends DatiBaseDialog implements View.OnClickListener{

    /**
     * Stage from 0 to 7, chosen by setStage; it defaults to 0, which gives the wrong-answer
     * layout. onClick, share, reportResult and the tracking methods read it when they run, not
     * when the dialog was shown.
     */
    protected int state;
    /**
     * View fields must keep no initializers: initViews assigns them during the super constructor,
     * and Java runs field initializers after super returns, so an initializer would overwrite
     * those views.
     */
    private ImageView helpButton;
    private ImageView closeButton;
    private TextView incomeText;
    private ImageView mainImage;
    private Space mainTextMarginTop;
    private TextView mainText;
    private TextView mainText2;
    private TextView subText;
    private Button actionButton;
    private TextView reviveCodeText;
    private TextView subTextBottom;
    private ImageView twitterButton;
    private ImageView facebookButton;
    private ImageView lineButton;
    private TextView familyButton;
    // stage -> label used in tracking event names
    private Map<Integer, String> resultLabels = new HashMap<>();

    /**
     * Fills the label map after super returns, which is after initViews has run. A stage with no
     * entry yields null, and string concatenation writes that as the text null in event names.
     */
    public DatiShareDialog(BaseActivity context){
        super(context);
        resultLabels.put(0, "wrong");
        resultLabels.put(1, "wrong");
        resultLabels.put(4, "late");
        resultLabels.put(5, "late");
        resultLabels.put(3, "allright");
        resultLabels.put(2, "final");
        resultLabels.put(6, "wrong");
        resultLabels.put(7, "wrong");
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_dialog_dati_share;
    }

    @Override
    public void initViews() {
        helpButton = (ImageView)findViewById(R.id.dati_share_help);
        closeButton = (ImageView)findViewById(R.id.dati_share_close);
        incomeText = (TextView)findViewById(R.id.dati_share_income);
        mainImage = (ImageView)findViewById(R.id.dati_share_main_image);
        mainTextMarginTop = (Space)findViewById(R.id.dati_share_main_text_margin_top);
        mainText = (TextView)findViewById(R.id.dati_share_main_text);
        mainText2 = (TextView)findViewById(R.id.dati_share_main_text_2);
        subText = (TextView)findViewById(R.id.dati_share_sub_text);
        actionButton = (Button)findViewById(R.id.dati_share_button);
        reviveCodeText = (TextView)findViewById(R.id.dati_share_revive_code);
        subTextBottom = (TextView)findViewById(R.id.dati_share_sub_text_bottom);
        twitterButton = (ImageView)findViewById(R.id.dati_share_twitter);
        facebookButton = (ImageView)findViewById(R.id.dati_share_facebook);
        lineButton = (ImageView)findViewById(R.id.dati_share_line);
        familyButton = (TextView)findViewById(R.id.dati_share_to_family);

        helpButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        incomeText.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        lineButton.setOnClickListener(this);
        familyButton.setOnClickListener(this);
    }

    /**
     * The base show displays nothing while the activity is finishing, but showStage still runs and
     * updates the views.
     */
    @Override
    public void show()
    {
        super.show();
        this.showStage(this.state);
    }

    /**
     * Calling this again on an open dialog switches it to the new stage in place.
     */
    public void setStage(int state)
    {
        this.state = state;
        this.show();
    }

    /**
     * Views keep their earlier settings between calls, and each case sets only some of them.
     * actionButton visibility, for example, is set only in stages 3 to 5 (through showLateLayout
     * and case 5), so the other stages leave it as the layout or an earlier stage left it.
     */
    public void showStage(int state)
    {
        switch(state) {
            case 0:
                EventTracker.getInstance().logEvent("qa_hunter", "count_alert_wrong");
                showWrongLayout();
                familyButton.setSelected(false);
                break;
            // Preselects the family toggle when at least 10 answers were given. For example, 12
            // answers leaves it selected and 9 answers leaves it unselected.
            case 1:
                EventTracker.getInstance().logEvent("qa_hunter", "count_alert_wrong");
                showWrongLayout();
                // Undoes the subText hiding done by showWrongLayout.
                subText.setVisibility(View.VISIBLE);
                if (QuizManager.getInstance().getAnswerCount() >= 10) {
                    familyButton.setSelected(true);
                } else {
                    familyButton.setSelected(false);
                }
                break;
            case 2: // 答题已经结束
                EventTracker.getInstance().logEvent("qa_hunter", "count_alert_final_other");
                showWrongLayout();
                mainText.setText(R.string.QA_AlertGetEasterCard);
                subText.setText(R.string.QA_AlertComeOn);
                subText.setVisibility(View.VISIBLE);
                familyButton.setSelected(true);
                break;
            // This is the only stage that shows the income link and reward image. share also uses
            // it to switch to the winner share source.
            case 3: // 全部答对
                EventTracker.getInstance().logEvent("qa_hunter", "count_alert_final_allright");
                helpButton.setVisibility(View.GONE);
                incomeText.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.dati_result_reward);
                mainImage.setVisibility(View.VISIBLE);
                mainText.setVisibility(View.GONE);
                mainText2.setVisibility(View.VISIBLE);
                subText.setVisibility(View.GONE);
                reviveCodeText.setText(R.string.QA_AlertShareToFriend);
                reviveCodeText.setVisibility(View.VISIBLE);
                subTextBottom.setVisibility(View.GONE);
                familyButton.setSelected(true);
                familyButton.setVisibility(View.VISIBLE);
                mainTextMarginTop.setVisibility(View.GONE);
                break;
            case 4: // 来晚了
                EventTracker.getInstance().logEvent("qa_hunter", "count_alert_late");
                showLateLayout();
                break;
            // Late variant with an image. The follow button is hidden here, and onClick ignores it
            // in this stage anyway.
            case 5:
                EventTracker.getInstance().logEvent("qa_hunter", "count_alert_late");
                showLateLayout();
                mainImage.setImageResource(R.drawable.dati_started_hint_image);
                mainImage.setVisibility(View.VISIBLE);
                mainTextMarginTop.setVisibility(View.GONE);
                mainText.setText(R.string.QA_AlertComeLateTitle);
                subText.setText(R.string.QA_AlertComeLateContent);
                actionButton.setVisibility(View.GONE);
                break;
            case 6:
                EventTracker.getInstance().logEvent("qa_hunter", "count_alert_wrong");
                showWrongLayout();
                mainText.setText(R.string.QA_AlertGetEasterCard);
                break;
            case 7:
                EventTracker.getInstance().logEvent("qa_hunter", "count_alert_wrong");
                showWrongLayout();
                subText.setVisibility(View.VISIBLE);
                if (QuizManager.getInstance().getAnswerCount() >= 10) {
                    familyButton.setSelected(true);
                } else {
                    familyButton.setSelected(false);
                }
                mainText.setText(R.string.QA_AlertGetEasterCard);
                break;
        }
    }

    /**
     * Baseline for stages 0, 1, 2, 6 and 7. It hides subText and sets the wrong-answer title, so
     * cases that need a different title or visible subText override them afterward.
     */
    void showWrongLayout() {
        helpButton.setVisibility(View.VISIBLE);
        incomeText.setVisibility(View.GONE);
        mainImage.setImageResource(R.drawable.dati_error_revive);
        mainImage.setVisibility(View.VISIBLE);
        mainTextMarginTop.setVisibility(View.GONE);
        mainText.setVisibility(View.VISIBLE);
        mainText.setText(R.string.QA_QuestionWrong);
        reviveCodeText.setVisibility(View.VISIBLE);
        mainText2.setVisibility(View.GONE);
        subText.setVisibility(View.GONE);
        subTextBottom.setVisibility(View.VISIBLE);
        familyButton.setVisibility(View.VISIBLE);
    }

    /**
     * Baseline for stages 4 and 5. It hides the family toggle, and reportResult also skips these
     * stages, so a late result is never posted.
     */
    void showLateLayout() {

        incomeText.setVisibility(View.GONE);
        helpButton.setVisibility(View.GONE);
        mainImage.setVisibility(View.GONE);
        mainTextMarginTop.setVisibility(View.VISIBLE);
        mainText.setText(R.string.QA_AlertComeLateTitle);
        mainText.setVisibility(View.VISIBLE);
        mainText2.setVisibility(View.GONE);
        subText.setText(R.string.QA_AlertFollowDiscription);
        subText.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.QA_AlertBeginTitle);
        actionButton.setVisibility(View.VISIBLE);
        subTextBottom.setVisibility(View.VISIBLE);
        familyButton.setVisibility(View.GONE);
    }

    /**
     * The family toggle only flips its selected state here. share reads that state to decide
     * whether to post the result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dati_share_help:
                CommonActivity.startWithUrl(activity, HttpURLCreator.createUrl("/webdoki/special/quiz_rule"));
                break;
            case R.id.dati_share_close:
                DatiShareDialog.this.dismiss();
                break;
            case R.id.dati_share_income:
                CommonActivity.startWithFragment(activity, null, "IncomeFragment");
                break;
            case R.id.dati_share_button:
                // The action button follows the host only in stage 4. In stage 5 it is hidden, and
                // in other stages a tap does nothing.
                if(this.state == 4) {
                    followHost();
                }
                break;
            case R.id.dati_share_twitter:
                trackShareClick("twitter");
                share(ShareHelper.SharePlatform.TWITTER);
                break;
            case R.id.dati_share_facebook:
                trackShareClick("facebook");
                share(ShareHelper.SharePlatform.FACEBOOK);
                break;
            case R.id.dati_share_line:
                trackShareClick("line");
                share(ShareHelper.SharePlatform.LINE);
                break;
            case R.id.dati_share_to_family:
                familyButton.setSelected(!familyButton.isSelected());
                break;
        }
    }

    /**
     * Logs a general event and a platform-specific event. For example, stage 3 with element
     * twitter logs click_allright_share and then click_allright_share_twitter.
     */
    void trackShareClick(String element) {
        EventTracker.getInstance().logEvent("qa_hunter", "click_" + resultLabels.get(state) + "_share");
        EventTracker.getInstance().logEvent("qa_hunter", "click_" + resultLabels.get(state) + "_share_" + element);
    }

    /**
     * Posts the result before sharing when the family toggle is selected. It then starts the share
     * and dismisses the dialog at once, without waiting for the listener. The listener's tracking
     * still reads the state field when its callbacks fire.
     */
    void share(final ShareHelper.SharePlatform platform) {
        if (familyButton.isSelected()) {
            reportResult();
        }
        ShareHelper.ShareInfo info = new ShareHelper.ShareInfo(ShareHelper.ShareSource.DATI_INVITATION, platform);
        // Stage 3 switches the source to the winner variant and attaches the current show id.
        // Every other stage shares as a plain invitation.
        if (this.state == 3) {
            info.source = ShareHelper.ShareSource.DATI_INVITATION_WIN;
            info.showId = LiveManager.getInstance().getShowId();
        }
        ShareHelper.shareWithSubmitActions(info, new IShareListener() {
            @Override
            public void onSuccess() {
                trackShareResult(platform.getPlatformName(), "success");
            }

            @Override
            public void onCancel() {
                trackShareResult(platform.getPlatformName(), "cancel");
            }

            @Override
            public void onError(Exception e) {
                // ActivityNotFoundException means no app could handle the share, so it gets its
                // own toast and the unavailable result. Any other exception counts as fail.
                if (e instanceof ActivityNotFoundException) {
                    ToastHelper.show(ResUtils.getString(R.string.Tip_AppShareUnavailable));
                    trackShareResult(platform.getPlatformName(), "unavailable");
                } else {
                    ToastHelper.show(ResUtils.getString(R.string.Tip_ShareFail));
                    trackShareResult(platform.getPlatformName(), "fail");
                }
            }
        });
        this.dismiss();
    }

    /**
     * Event names take the form click_<label>_share_<platform>_<result>. For example, stage 4 with
     * a cancelled share gives click_late_share_<platform name>_cancel.
     */
    void trackShareResult(String platform, String result) {
        EventTracker.getInstance().logEvent("qa_hunter", "click_" + resultLabels.get(state) + "_share_" + platform + "_" + result);
    }

    /**
     * Does nothing for late stages 4 and 5 or for a logged-out user. Stage 3 sends all_hit and
     * every other stage sends normal, together with the current answer count. The response is
     * ignored in both callbacks.
     */
    void reportResult() {
        if (state == 4 || state == 5) {
            return;
        }
        String victoryFlag = "normal";
        if (state == 3) {
            victoryFlag = "all_hit";
        }
        if (AccountManager.getInstance().isLogin()) {
            ApiService.postQuizResultToFamily(victoryFlag, QuizManager.getInstance().getAnswerCount(), "", new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onFailure(VolleyError volleyError) {

                }
            });
        }
    }

    /**
     * A logged-out user is sent to login and the button stays enabled. Otherwise the button is
     * disabled while the request runs so repeated taps cannot send it twice.
     */
    private void followHost() {
        if(!AccountManager.getInstance().isLogin()) {
            CommonActivity.startWithFragment(this.activity, null, "LoginFragment");
            return;
        }

        this.actionButton.setEnabled(false);
        ApiService.followQuizAccount(new ResponseListener<Object>() {
            @Override
            public boolean allowResponse() {
                // Ties delivery of the response to the dialog still being shown.
                return DatiShareDialog.this.isShowing();
            }

            @Override
            public void onSuccess(Object result) {
                // On success the button stays disabled and shows the following label. The posted
                // event carries the host id so other listeners can update their follow state.
                DatiShareDialog.this.actionButton.setText(R.string.Common_Following);
                EventManager.postDefaultEvent(new FollowStateEvent(LiveManager.getInstance().getHostId(), true));
            }

            @Override
            public void onFailure(VolleyError error) {
                ToastHelper.show(ResUtils.getString(R.string.Common_Network_Error));
                // Re-enabling the button on failure lets the user retry.
                DatiShareDialog.this.actionButton.setEnabled(true);
            }
        });
    }

    /**
     * A null code keeps the current text. Stage 3 in showStage overwrites this view's text, so a
     * code set before setStage(3) is replaced.
     */
    public void setReviveCode(String code) {
        if(code != null) {
            this.reviveCodeText.setText(code);
        }
    }

    /**
     * Colors the first count-digits-plus-one characters, which assumes the formatted string starts
     * with the number. For example, count 120 has 3 digits, so the span covers indices 0 to 4.
     * showStage rewrites subText in stages 2, 4 and 5, so call this after setStage for those
     * stages.
     */
    public void setPrevailCount(int count) {
        SpannableString spannableString = new SpannableString(ResUtils.getString(R.string.QA_NumPrevailPeople, count));
        int lastIndex = String.valueOf(count).length() + 1;
        spannableString.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.dati_share_hint_text)), 0,
                lastIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        this.subText.setText(spannableString);
    }

    public void setRewardMoney(int money) {
        String str = ResUtils.getString(R.string.QA_AlertGetMoney, money);
        SpannableString spannableString = new SpannableString(str);
        // Finds the first occurrence of the digits and styles them plus one following character.
        // For example, money 500 found at index 3 gives the span 3 to 7, colored, 18dp (the second
        // argument means the size is in dp) and bold.
        int startIndex = str.indexOf(String.valueOf(money));
        int endIndex = startIndex + String.valueOf(money).length() + 1;
        spannableString.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.dati_share_hint_text)), startIndex,
                endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), startIndex,
                endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex,
                endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        this.mainText2.setText(spannableString);
    }
}
