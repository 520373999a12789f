package net.fenberen.android.dokidoki.live.danmu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Builds the view of one danmaku line: a round avatar followed by the text.
 */
public class DanmuAdapter {

    private final Context context;

    public DanmuAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds a new view on every call; nothing is reused.
     */
    public View getView(DanmuItem item) {
        // The same 28 dp size serves the layout and the image load.
        int avatarSize = DisplayUtils.dpToPx(28f);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        ImageInfo avatar = item.getAvatar();
        // Without an avatar the line is text only, still with the 4 dp left margin.
        if (avatar != null) {
            SimpleDraweeView avatarView = new SimpleDraweeView(context);
            avatarView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            layout.addView(avatarView, new LinearLayout.LayoutParams(avatarSize, avatarSize));
            ImageManager.loadImageToView(avatar, avatarView, avatarSize, avatarSize);
        }

        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        // Kept to one line; the container times the run from this view's measured width.
        textView.setSingleLine(true);
        textView.setText(item.text);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = DisplayUtils.dpToPx(4f);
        layout.addView(textView, textParams);
        return layout;
    }
}
