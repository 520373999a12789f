/*
 * Shows the end-of-match result in a dialog with a transparent window background and match-parent
 * content, which the back key and outside taps cannot dismiss. The constructor inflates the
 * layout, looks up every view, attaches the button listeners and then fills the views from the
 * GameResult and the signed-in user, in that order because each step needs the views of the one
 * before. The three buttons only forward to GameResultDialogListener, passing the dialog itself,
 * so closing it and any navigation are left to the listener.
 */
package net.fenberen.android.dokidoki.page.game;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class GameResultDialog extends androidx.appcompat.app.AppCompatDialog {

    private GameResult gameResult;
    private GameResultDialogListener listener;

    private SimpleDraweeView selfAvatar;
    private SimpleDraweeView selfAvatarSmall;
    private View winnerBadge;
    private ImageView resultIcon;
    private SimpleDraweeView opponentAvatar;
    private TextView selfNameText;
    private ImageView selfGenderIcon;
    private TextView opponentNameText;
    private ImageView opponentGenderIcon;
    private TextView resultText;
    private TextView todayScoreText;
    private TextView scoreText;
    private TextView profileButton;
    private TextView confirmButton;
    private TextView cancelButton;


    public GameResultDialog(Context context, GameResult gameResult, GameResultDialogListener listener) {
        super(context);

        this.gameResult = gameResult;
        this.listener = listener;

        // Clears the window background so only the inflated layout's own drawing shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated with a null parent, so the MATCH_PARENT params passed here decide the content
        // size.
        setContentView(getLayoutInflater().inflate(createContentView(), null, false), params);

        bindViews();
        bindListener();

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initViews();
    }

    /**
     * A subclass overriding this must keep the three button ids, since bindListener calls
     * setOnClickListener on them without a null check.
     */
    protected int createContentView() {
        return R.layout.game_result_dialog;
    }

    protected void bindViews() {
        selfAvatar = findViewById(R.id.game_result_self_avatar);
        selfAvatarSmall = findViewById(R.id.game_result_self_avatar_small);
        opponentAvatar = findViewById(R.id.game_result_opponent_avatar);
        profileButton = findViewById(R.id.game_result_profile_button);
        confirmButton = findViewById(R.id.game_result_confirm_button);
        cancelButton = findViewById(R.id.game_result_cancel_button);
        resultIcon = findViewById(R.id.game_result_result_icon);
        winnerBadge = findViewById(R.id.game_result_winner_badge);
        selfNameText = findViewById(R.id.game_result_self_name_txt);
        opponentNameText = findViewById(R.id.game_result_opponent_name_txt);
        todayScoreText = findViewById(R.id.game_result_today_score_txt);
        selfGenderIcon = findViewById(R.id.game_result_self_gender);
        opponentGenderIcon = findViewById(R.id.game_result_opponent_gender);
        resultText = findViewById(R.id.game_result_result_txt);
        scoreText = findViewById(R.id.game_result_score_txt);

    }

    /**
     * listener is checked at click time, so with a null listener the buttons do nothing.
     */
    protected void bindListener() {
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends the opponent's uid; gameResult and its oppo_user are read when the
                    // button is clicked, not when the listener is attached.
                    listener.onProfileClick(net.fenberen.android.dokidoki.page.game.GameResultDialog.this, gameResult.oppo_user.uid);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(net.fenberen.android.dokidoki.page.game.GameResultDialog.this);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(net.fenberen.android.dokidoki.page.game.GameResultDialog.this);
                }
            }
        });
    }

    protected void initViews() {
        // Without a result the views keep whatever the layout defines.
        if (gameResult == null) {
            return;
        }

        // Everything below runs in one try block: if any step throws, e.g. when the current user
        // or opponent is missing, a generic error toast is shown, views already filled keep their
        // new values and the rest keep the layout defaults.
        try {
            User currentUser = AccountManager.getInstance().getCurrentUser();

            // 头像
            ImageManager.loadImageToView(currentUser.avatarUrl, selfAvatar, DisplayUtils.dpToPx(80.0F), DisplayUtils.dpToPx(80.0F));
            // The small self avatar and the opponent avatar load at 70dp, the large self avatar at
            // 80dp.
            ImageManager.loadImageToView(currentUser.avatarUrl, selfAvatarSmall, DisplayUtils.dpToPx(70.0F), DisplayUtils.dpToPx(70.0F));
            ImageManager.loadImageToView(gameResult.oppo_user.avatarUrl, opponentAvatar, DisplayUtils.dpToPx(70.0F), DisplayUtils.dpToPx(70.0F));

            selfNameText.setText(currentUser.getScreenName());
            opponentNameText.setText(gameResult.oppo_user.getScreenName());

            // 性别
            setGenderIcon(selfGenderIcon, currentUser.gender);
            // Next, both score lines are built as self then opponent by looking up each uid:
            // today's scores of 3 and 1 show "3 : 1", and historic ones show the label followed by
            // "3:1" with no spaces.
            setGenderIcon(opponentGenderIcon, gameResult.oppo_user.gender);

            // 当天分数
            todayScoreText.setText(String.valueOf(gameResult.today_score.get(currentUser.uid))
                    + " : " + String.valueOf(gameResult.today_score.get(gameResult.oppo_user.uid)));

            // 历史对战分数
            scoreText.setText(ResUtils.getString(R.string.Game_ArenaHistoricScore)
                    + " " + String.valueOf(gameResult.score.get(currentUser.uid))
                    + ":" + String.valueOf(gameResult.score.get(gameResult.oppo_user.uid)));


            // 胜负情况
            if (TextUtils.equals(gameResult.winner, currentUser.uid)) {
                // Reached when winner equals the current user's uid; only this branch shows the
                // winner badge and uses the win button backgrounds.
                resultIcon.setImageResource(R.drawable.win);
                winnerBadge.setVisibility(View.VISIBLE);
                resultText.setText(R.string.Game_Arena_ResultWin);

                profileButton.setBackgroundResource(R.drawable.game_result_win_profile_button);
                confirmButton.setBackgroundResource(R.drawable.game_result_win_confirm_button);

            } else if (TextUtils.equals(gameResult.winner, gameResult.oppo_user.uid)) {
                resultIcon.setImageResource(R.drawable.lose);
                winnerBadge.setVisibility(View.GONE);
                resultText.setText(R.string.Game_Arena_ResultLose);

                profileButton.setBackgroundResource(R.drawable.game_result_lose_profile_button);
                confirmButton.setBackgroundResource(R.drawable.game_result_lose_confirm_button);

            } else {
                // Any winner value that matches neither uid ends here, and the draw reuses the
                // loss button backgrounds.
                resultIcon.setImageResource(R.drawable.draw);
                winnerBadge.setVisibility(View.GONE);
                resultText.setText(R.string.Game_Arena_ResultDraw);

                profileButton.setBackgroundResource(R.drawable.game_result_lose_profile_button);
                confirmButton.setBackgroundResource(R.drawable.game_result_lose_confirm_button);
            }

        } catch (Exception e) {
            ToastHelper.show(net.fenberen.android.lib_core.R.string.Common_Error);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Gender 1 shows the male icon and 2 the female icon; any other value, such as 0, hides the
     * icon. A null view is ignored.
     */
    private void setGenderIcon(ImageView imageView, int gender) {
        if (imageView == null) {
            return;
        }

        if (gender == 1) {
            imageView.setImageResource(R.drawable.icon_man);
            imageView.setVisibility(View.VISIBLE);
        } else if (gender == 2) {
            imageView.setImageResource(R.drawable.icon_woman);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Each callback receives the dialog as a DialogInterface so the receiver can dismiss it.
     */
    public interface GameResultDialogListener {
        void onProfileClick(DialogInterface dialog, String uid);

        void onConfirm(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }
}
