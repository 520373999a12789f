/*
 * Shows one horizontally scrolling row of rounded, colored topic tags built from a list of TagStat
 * items, and reports the name of a tapped tag to a listener. setTopTopicList rebuilds the row
 * inside a single LinearLayout, skipping null or invalid entries, and addTopicView builds each
 * tag, using the item's color string or a fallback color when it does not parse. The view's height
 * is fixed at the 25 dp item height whatever the parent asks for.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

import net.fenberen.android.dokidoki.page.main.home.latest.TagStat;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class TopicScrollView extends HorizontalScrollView {

    public interface OnTopicClickListener {
        void onTopicClick(String topic);
    }

    LinearLayout container;
    List<TagStat> topics;
    OnTopicClickListener topicClickListener;

    /**
     * 25 dp in pixels, shared by onMeasure and each tag's layout height so the row and its tags
     * match.
     */
    int itemHeight = DisplayUtils.dpToPx(25);

    public TopicScrollView(Context context) {
        super(context);
        init();
    }

    public TopicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getResources().getDisplayMetrics();
        setHorizontalScrollBarEnabled(false);
        addView(container, params);
        // Stretches the row to at least the scroll view's width when the tags are narrower.
        setFillViewport(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the width from the spec's size but forces the height to itemHeight, whatever
        // height mode the parent passes.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemHeight);
    }

    public void setOnClickTopicListener(OnTopicClickListener topicClickListener) {
        this.topicClickListener = topicClickListener;
    }

    public void setTopTopicList(List<TagStat> topics) {
        // A null or empty list returns early and leaves the old tags on screen, while a list of
        // only invalid items clears the row.
        if (topics == null || topics.isEmpty()) {
            return;
        }

        this.topics = topics;

        // Old tags are dropped so a repeated call replaces the row rather than adding to it.
        container.removeAllViews();

        for (TagStat tagStat : this.topics) {
            if (tagStat == null || !tagStat.isValid()) {
                continue;
            }

            addTopicView(tagStat);
        }
    }

    public void addTopicView(TagStat tagStat) {
        RoundCornerTextView topicView = new RoundCornerTextView(getContext());
        topicView.setText(tagStat.name);
        topicView.setGravity(Gravity.CENTER);
        topicView.setTextColor(Color.WHITE);
        topicView.setTextSize(12);
        topicView.setPadding(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(10), 0);

        int color;
        try {
            // Color.parseColor throws on a null or malformed string; the catch covers both and
            // falls back to a fixed color.
            color = Color.parseColor(tagStat.color);
        } catch (Exception e) {
            e.printStackTrace();
            color = Color.parseColor("#79d3f1");
        }
        topicView.setRoundBackground(4, color);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight);
        // Each tag has 6 dp of space on its right and none on its left, so the last tag also keeps
        // a trailing gap.
        params.rightMargin = DisplayUtils.dpToPx(6);
        params.leftMargin = 0;

        container.addView(topicView, params);
        // The name is stored as the view's tag so the click handler can read it back from the
        // clicked view.
        topicView.setTag(tagStat.name);
        topicView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Views whose tag is not a String are ignored.
                if (!(v.getTag() instanceof String))
                    return;
                topicClickListener.onTopicClick((String) v.getTag());
            }
        });
    }
}
