package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Tab strip for a ViewPager: one text tab per page title, an indicator under the current tab that
 * follows the pager while it scrolls, an underline along the bottom, and optional badge bitmaps
 * (TabIcon / TabHint) drawn at a tab's top-right corner until they are removed.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Badge drawn on a tab; width/height in dp (0: the bitmap's own size), margins as a share of the tab. */
    public static class TabIcon {
        public Bitmap bitmap;
        public Bitmap icon;
        public int width;
        public int height;
        public float bottomMargin;
        public float rightMargin;
        public int tipId;
        public String channelName;

        /**
         * The bitmap wins over the icon; with neither set, drawBadge skips the badge.
         */
        Bitmap image() {
            return bitmap != null ? bitmap : icon;
        }
    }

    /** A hint (tip image or red point) drawn on a tab the same way as a TabIcon. */
    public static class TabHint {
        public Bitmap bitmap;
        public Bitmap icon;
        public int width;
        public int height;
        public float bottomMargin;
        public float rightMargin;
        public int tipId;
        public String channelTag;

        Bitmap image() {
            return bitmap != null ? bitmap : icon;
        }
    }

    public interface OnClickTabListener {
        void onClickTab(int position);
    }

    /**
     * Child index equals page position; the indicator, the badges and scrollToChild all rely on
     * this.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private final PageListener pageListener = new PageListener();
    private OnClickTabListener onClickTabListener;

    /**
     * currentPosition and its offset follow the live scroll for the indicator; selectedPosition
     * drives the text style and changes only on selection, so the two differ during a drag.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;

    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int indicatorColor = 0xFFFF4081;
    private int underlineColor = 0x1A000000;
    private int tabBackgroundColor = Color.TRANSPARENT;
    private int selectedTextColor = 0xFF333333;
    private int textColor = 0xFF999999;
    private final int indicatorHeight;
    private final int indicatorWidth;
    private final int underlineHeight;
    private final int tabPadding;
    private int textSizeSp = 15;

    /**
     * Keyed by page position and not cleared by notifyDataSetChanged, so badges stay on the same
     * positions when the tabs are rebuilt.
     */
    private final SparseArray<TabIcon> tabIcons = new SparseArray<>();
    private final SparseArray<TabHint> tabHints = new SparseArray<>();
    private final Rect drawRect = new Rect();

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to the strip width, so the weight-1 tabs share it
        // evenly.
        setFillViewport(true);
        // Needed so onDraw runs and draws the underline, indicator and badges.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = DisplayUtils.dpToPx(3);
        indicatorWidth = DisplayUtils.dpToPx(20);
        underlineHeight = DisplayUtils.dpToPx(1);
        tabPadding = DisplayUtils.dpToPx(12);
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the old pager first so it no longer drives this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // A null pager or one without an adapter throws; the old pager is already detached by
        // then.
        if (pager == null || pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager adapter's titles. */
    public void notifyDataSetChanged() {
        // Cleared first, so without a pager or adapter the strip stays empty.
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title gives an empty tab, so positions stay aligned with pages.
            addTextTab(i, title == null ? "" : title);
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
        // Posted because child positions are known only after layout.
        post(() -> scrollToChild(currentPosition, 0));
    }

    public void refreshTabs() {
        notifyDataSetChanged();
    }

    private void addTextTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(v -> {
            if (pager != null) {
                pager.setCurrentItem(position);
            }
            if (onClickTabListener != null) {
                onClickTabListener.onClickTab(position);
            }
        });
        // Zero width with weight 1 makes all tabs equal in width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        tabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            v.setBackgroundColor(tabBackgroundColor);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
                tab.getPaint().setFakeBoldText(i == selectedPosition);
            }
        }
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        // Positions with no tab are ignored.
        if (tabsContainer.getChildCount() == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View child = tabsContainer.getChildAt(position);
        // Centres the tab in the strip. Example: strip 400 wide, tab left 300 and 100 wide, no
        // offset: 300 - 150 = 150.
        int newScrollX = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
        // Left end clamped at 0; HorizontalScrollView.scrollTo clamps the right end.
        scrollTo(Math.max(newScrollX, 0), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // underline along the whole strip
        rectPaint.setColor(underlineColor);
        // Uses the container width, not the view width, so the line spans every tab when the strip
        // is scrolled.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // indicator under the current tab, moved by the scroll offset towards the next one
        View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabCount - 1));
        float center = (currentTab.getLeft() + currentTab.getRight()) / 2f;
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            float nextCenter = (nextTab.getLeft() + nextTab.getRight()) / 2f;
            // Example: centres 50 and 150, offset 0.4: 50 + 100 * 0.4 = 90.
            center = center + (nextCenter - center) * currentPositionOffset;
        }
        rectPaint.setColor(indicatorColor);
        // Fixed width, centred on the computed point; a corner radius of half the height rounds
        // the ends fully.
        canvas.drawRoundRect(center - indicatorWidth / 2f, height - indicatorHeight, center + indicatorWidth / 2f, height,
                indicatorHeight / 2f, indicatorHeight / 2f, rectPaint);

        // badges
        for (int i = 0; i < tabCount; i++) {
            // Badges are drawn after the indicator, so they sit on top of it; a hint is drawn over
            // an icon at the same position.
            TabIcon icon = tabIcons.get(i);
            if (icon != null) {
                drawBadge(canvas, tabsContainer.getChildAt(i), icon.image(), icon.width, icon.height, icon.rightMargin, icon.bottomMargin);
            }
            TabHint hint = tabHints.get(i);
            if (hint != null) {
                drawBadge(canvas, tabsContainer.getChildAt(i), hint.image(), hint.width, hint.height, hint.rightMargin, hint.bottomMargin);
            }
        }
    }

    private void drawBadge(Canvas canvas, View tab, Bitmap bitmap, int widthDp, int heightDp, float rightMargin, float bottomMargin) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // A width or height of 0 or less keeps the bitmap's own pixel size instead of converting
        // dp.
        int w = widthDp > 0 ? DisplayUtils.dpToPx(widthDp) : bitmap.getWidth();
        int h = heightDp > 0 ? DisplayUtils.dpToPx(heightDp) : bitmap.getHeight();
        int right;
        int top;
        // Both margins 0 is read as a red point placed after the title text rather than at the tab
        // corner.
        if (tab instanceof TextView && rightMargin == 0 && bottomMargin == 0) {
            // plain red point: just right of the title text, near its top
            TextView tv = (TextView) tab;
            float textWidth = tv.getPaint().measureText(tv.getText().toString());
            // Example: tab left 100, width 120, text 40, badge 10: 100 + 60 + 20 + 10 = 190, so
            // the badge spans 180..190 and starts where the text ends.
            right = (int) (tab.getLeft() + tab.getWidth() / 2f + textWidth / 2f) + w;
            // Half the tab height minus one text height, and never above the tab top.
            top = Math.max(tab.getHeight() / 2 - (int) tv.getTextSize(), 0);
        } else {
            // Margins are shares of the tab. Example: rightMargin 0.1 on a 120px tab puts the
            // badge's right edge 12px inside the tab's right edge.
            right = tab.getRight() - (int) (tab.getWidth() * rightMargin);
            top = tab.getHeight() - (int) (tab.getHeight() * bottomMargin) - h;
            // A large bottom margin or a tall badge is clamped to the tab's top.
            if (top < 0) {
                top = 0;
            }
        }
        drawRect.set(right - w, top, right, top + h);
        canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores scroll callbacks for pages that have no tab yet, e.g. when the adapter grew
            // before the tabs were rebuilt.
            if (position >= tabsContainer.getChildCount()) {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // The offset in pixels is the scroll fraction of the current tab's width, so the strip
            // follows the drag.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // On idle the strip snaps to centre the final page.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
        }
    }

    public void setOnClickTabListener(OnClickTabListener listener) {
        this.onClickTabListener = listener;
    }

    public boolean hasTab(int position) {
        return position >= 0 && position < tabsContainer.getChildCount();
    }

    /** Marks the tab as selected (text style) without moving the pager. */
    public void selectTab(int position) {
        if (!hasTab(position)) {
            return;
        }
        selectedPosition = position;
        currentPosition = position;
        currentPositionOffset = 0f;
        updateTabStyles();
        scrollToChild(position, 0);
    }

    public void setTabTextColors(int selectedColor, int normalColor) {
        this.selectedTextColor = selectedColor;
        this.textColor = normalColor;
        updateTabStyles();
    }

    /** Colours for the pinned / unpinned states of a sticky header: tab background, indicator and text. */
    public void setTabColors(int backgroundColor, int indicatorColor, int textColor) {
        this.tabBackgroundColor = backgroundColor;
        this.indicatorColor = indicatorColor;
        this.selectedTextColor = textColor;
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(ContextCompat.getColor(getContext(), resId));
    }

    public void setUnderlineColor(int color) {
        this.underlineColor = color;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        setUnderlineColor(ContextCompat.getColor(getContext(), resId));
    }

    public void setTextSize(int textSizeSp) {
        this.textSizeSp = textSizeSp;
        updateTabStyles();
    }

    // ---- tab icons

    public void setTabIcon(int position, TabIcon icon) {
        // A null icon removes the badge.
        if (icon == null) {
            tabIcons.remove(position);
        } else {
            tabIcons.put(position, icon);
        }
        invalidate();
    }

    public void showTabIcon(int position, TabIcon icon) {
        setTabIcon(position, icon);
    }

    public boolean hasTabIcon(int position) {
        return tabIcons.get(position) != null;
    }

    public TabIcon getTabIcon(int position) {
        return tabIcons.get(position);
    }

    public void hideTabIcon(int position) {
        removeTabIcon(position);
    }

    public void removeTabIcon(int position) {
        tabIcons.remove(position);
        invalidate();
    }

    public void clearTabIcon(int position) {
        removeTabIcon(position);
    }

    // ---- tab hints

    public void setTabHint(int position, TabHint hint) {
        if (hint == null) {
            tabHints.remove(position);
        } else {
            tabHints.put(position, hint);
        }
        invalidate();
    }

    public void addTabHint(int position, TabHint hint) {
        setTabHint(position, hint);
    }

    public boolean hasTabHint(int position) {
        return tabHints.get(position) != null;
    }

    public TabHint getTabHint(int position) {
        return tabHints.get(position);
    }

    public void removeTabHint(int position) {
        tabHints.remove(position);
        invalidate();
    }
}
