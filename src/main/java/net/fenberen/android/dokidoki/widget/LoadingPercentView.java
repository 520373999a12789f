/*
 * A frame that shows a loading percentage, with the text hidden until the first value arrives.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;

public class LoadingPercentView extends FrameLayout {
    TextView percentText;

    public LoadingPercentView(Context context) {
        super(context);
    }

    public LoadingPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingPercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * percentText is bound only here, so setPercent and clearPercent need the view to have been
     * inflated from XML.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.layout_loading_percent_view, this);
        percentText = (TextView) findViewById(R.id.text_percent);
        percentText.setVisibility(INVISIBLE);
    }

    public void setPercent(int currentPercent){
        if(percentText.getVisibility() != VISIBLE){
            percentText.setVisibility(VISIBLE);
        }
        // Clamps the value into 0..100, e.g. 130 shows 100% and -5 shows 0%.
        int showPercent = Math.min(Math.max(currentPercent, 0), 100);
        percentText.setText(showPercent +"%");
    }

    /**
     * Empties the text but leaves it visible; the next setPercent fills it again.
     */
    public void clearPercent(){
        percentText.setText("");
    }
}
