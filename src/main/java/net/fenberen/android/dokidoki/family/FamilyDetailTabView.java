/*
 * A tab view holding a title and a subtitle from an inflated layout, always measured 50 dp tall,
 * whose selected flag recolours both texts.
 */
package net.fenberen.android.dokidoki.family;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mikepenz.materialize.util.UIUtils;

import net.fenberen.android.dokidoki.R;

public class FamilyDetailTabView extends FrameLayout {

    private TextView titleView;
    private TextView subTitleView;

    public FamilyDetailTabView(Context context) {
        super(context);

        initView(context);
    }

    public FamilyDetailTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public FamilyDetailTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        // Every constructor calls this, so titleView and subTitleView are set before any setter
        // runs; the layout is attached directly to this frame.
        inflate(context, R.layout.layout_family_detail_tab, this);

        titleView = findViewById(R.id.title_view);
        subTitleView = findViewById(R.id.subtitle_view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever the parent asks for, the height becomes exactly 50 dp in pixels; the width spec
        // passes through unchanged.
        int height = (int) UIUtils.convertDpToPixel(50, getContext());
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置主标题
     */
    public void setMainText(String text) {
        titleView.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        // Both texts take the same colour resource, chosen by the flag; super.setSelected is not
        // called, so only these colours change.
        int textColor = selected ? R.color.family_detail_tab_selected : R.color.family_detail_tab_unselected;

        titleView.setTextColor(getResources().getColor(textColor));
        subTitleView.setTextColor(getResources().getColor(textColor));
    }

    /**
     * 设置副标题
     */
    public void setSubText(String text) {
        subTitleView.setText(text);
    }
}
