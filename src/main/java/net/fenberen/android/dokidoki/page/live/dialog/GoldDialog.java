package net.fenberen.android.dokidoki.page.live.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.gift.util.DensityUtils;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Shows the gold won on the share lottery roulette, with one button that closes it. Built when the
 * server answers and shown when the roulette stops.
 */
public class GoldDialog extends AppCompatDialog {

    public GoldDialog(Context context, long credits) {
        super(context, R.style.doki_alert_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_lottery_gold, null);
        TextView goldText = (TextView) view.findViewById(R.id.lottery_gold_text);
        // The credits are formatted into the text_lottery_gold_won string.
        goldText.setText(ResUtils.getString(R.string.text_lottery_gold_won, credits));
        view.findViewById(R.id.lottery_gold_ok).setOnClickListener(v -> dismiss());
        setContentView(view);
        // Tapping outside the dialog also closes it, as the button does.
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        // Without a window the dialog keeps the size and position from its style.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // 20dp of margin on each side. Worked: at 1080px wide and density 3, the width is 1080
            // - 120 = 960px.
            lp.width = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 40);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
