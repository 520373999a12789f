/*
 * A grid item that sets its own horizontal margins after layout, from where it sits in its row.
 * Each onLayout posts a task to the main handler. Unless the item is already tagged, that task
 * puts VideoInfoItem.itemSpacing on the right of a row-start item and on the left of any other,
 * then tags the view. Detaching clears the tag, so a recycled view recomputes its margins in its
 * new position.
 */
package net.fenberen.android.dokidoki.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.channel.VideoInfoItem;
import net.fenberen.android.lib_core.Framework;

public class StaggeredGridItemLayout extends RelativeLayout {
    
    public StaggeredGridItemLayout(Context context) {
        super(context);
    }
    
    public StaggeredGridItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public StaggeredGridItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        // Recycled and used in the new holder, it needs to recalculate the margin
        setTag(null);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        
        // Posting moves the params change out of the running layout pass. The layout that
        // setLayoutParams triggers posts again, but that task exits at the tag check.
        Framework.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The tag marks that the margins have already been computed
                if ("StaggeredGridItemLayout".equals(getTag())) {
                    return;
                }
                
                // The position comes from CommonUtils.getLocationX with the cached item size, and
                // only its comparison with 100 is used.
                int width = CommonUtils.getLocationX(StaggeredGridItemLayout.this, VideoInfoItem.cachedSize);
                boolean isFirstOnLine = width < 100;
                int marginLeft = 0;
                int marginRight = 0;
                
                // The unused side is reset to zero so a recycled view keeps no margin from its
                // previous position.
                if (!isFirstOnLine) {
                    marginLeft = VideoInfoItem.itemSpacing;
                } else {
                    marginRight = VideoInfoItem.itemSpacing;
                }
                
                // With other params types the tag is never set, so every later layout posts
                // another attempt.
                if (StaggeredGridItemLayout.this.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams params = (MarginLayoutParams) StaggeredGridItemLayout.this.getLayoutParams();
                    params.leftMargin = marginLeft;
                    params.rightMargin = marginRight;
                    
                    StaggeredGridItemLayout.this.setLayoutParams(params);
                    StaggeredGridItemLayout.this.setTag("StaggeredGridItemLayout");
                }
            }
        });
    }
}
