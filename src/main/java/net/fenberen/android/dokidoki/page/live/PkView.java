package net.fenberen.android.dokidoki.page.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.live.pk.PKEndInfo;
import net.fenberen.android.dokidoki.live.pk.PKLiveInfo;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * The PK stage of a room: the room's anchor (red, left) against the opponent (blue, right), each
 * with avatar, name and score, the two scores as a bar split in their ratio, and the result once
 * the PK ends. While it is shown it holds the room background (setBackgroundImage).
 */
public class PkView extends FrameLayout {

    /**
     * Looked up once in the constructor from view_live_pk. All later updates write to these views.
     */
    private final SimpleDraweeView background;
    private final SimpleDraweeView ownAvatar;
    private final SimpleDraweeView oppoAvatar;
    private final TextView ownName;
    private final TextView oppoName;
    private final TextView ownScore;
    private final TextView oppoScore;
    private final TextView result;

    public PkView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_live_pk, this, true);
        background = findViewById(R.id.pk_background);
        ownAvatar = findViewById(R.id.pk_own_avatar);
        oppoAvatar = findViewById(R.id.pk_oppo_avatar);
        ownName = findViewById(R.id.pk_own_name);
        oppoName = findViewById(R.id.pk_oppo_name);
        ownScore = findViewById(R.id.pk_own_score);
        oppoScore = findViewById(R.id.pk_oppo_score);
        result = findViewById(R.id.pk_result);
        // The default background shows until the room's own background is set.
        setBackgroundImage(null);
    }

    /** The room background behind the PK; null shows the default one. */
    public void setBackgroundImage(ImageInfo info) {
        if (ImageInfo.isValid(info)) {
            CommonUtils.loadImage(info, background);
        } else {
            background.setImageResource(R.drawable.default_live_bg);
        }
    }

    /**
     * Shows the PK state: the room's anchor against info.oppo_user, with info.score and
     * info.oppo_score. An update without the opponent keeps the one shown.
     */
    public void setPkInfo(User anchor, PKLiveInfo info) {
        // A null update changes nothing. A null anchor keeps the own name and avatar already
        // shown.
        if (info == null) {
            return;
        }
        if (anchor != null) {
            ownName.setText(anchor.getScreenName());
            CommonUtils.loadImage(anchor.avatarUrl, ownAvatar);
        }
        if (info.oppo_user != null) {
            oppoName.setText(info.oppo_user.getScreenName());
            CommonUtils.loadImage(info.oppo_user.avatarUrl, oppoAvatar);
        }
        ownScore.setText(String.valueOf(info.score));
        oppoScore.setText(String.valueOf(info.oppo_score));
        // Each side of the bar takes its share of the scores (one point more each, so a side at 0 still shows).
        ((LinearLayout.LayoutParams) ownScore.getLayoutParams()).weight = info.score + 1;
        ((LinearLayout.LayoutParams) oppoScore.getLayoutParams()).weight = info.oppo_score + 1;
        // Worked: scores 9 and 0 give weights 10 and 1, so red takes 10/11 of the bar. At 0 and 0
        // the weights are 1 and 1, an even split. The layout request makes the new weights take
        // effect.
        ownScore.requestLayout();
        // Each score update hides the result, so a running PK never shows an earlier result.
        result.setVisibility(View.GONE);
    }

    /** The PK is over: names the winner (is_winner is the room's anchor's), or a draw at equal final scores (cv). */
    public void showResult(PKEndInfo info) {
        if (info == null) {
            return;
        }
        // is_winner is checked before the scores. Worked: is_winner 0 with cv 120 and oppo_cv 120
        // is a draw. is_winner 0 with cv 90 and oppo_cv 120 names the opponent.
        if (info.is_winner == 1) {
            result.setText(getResources().getString(R.string.pk_result_winner, ownName.getText()));
        } else if (info.cv == info.oppo_cv) {
            result.setText(R.string.pk_result_draw);
        } else {
            result.setText(getResources().getString(R.string.pk_result_winner, oppoName.getText()));
        }
        result.setVisibility(View.VISIBLE);
    }
}
