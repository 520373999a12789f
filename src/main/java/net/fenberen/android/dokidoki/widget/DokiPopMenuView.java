/*
 * Shows a dropdown menu as an overlay added to a parent view, placed under an anchor view and
 * scaled in from its top-right corner. The static show() creates the single instance. Static
 * isShowing/isAnimating flags block a second menu, and they block dismissal until the current
 * animation ends. init hides the overlay and posts the positioning and show animation. One post
 * later it captures the menu's hit rectangle. Touches outside that rectangle dismiss the menu, and
 * item clicks report the item's tag to the MenuListener and then dismiss it. When the hide
 * animation ends, it removes the view and clears the static state.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 *
 * 浮层菜单list, 下拉菜单
 *
 */

public class DokiPopMenuView extends FrameLayout {

    public static class MenuItemData {
        /**
         * label is the item's text; tag is stored on the item view and passed to onItemClick.
         */
        public MenuItemData(String label, int tag) {
            this.label = label;
            this.tag = tag;
        }
        String label;
        int tag;
    }

    /**
     * onDismiss is called when dismissal starts, before the hide animation finishes.
     */
    public interface MenuListener {

        void onItemClick(int tag);

        void onDismiss();
    }

    /**
     * Static state shared by all menus. isShowing blocks show() while a menu is up. isAnimating is
     * true from show() until the show animation ends, and from dismiss() until the hide animation
     * ends.
     */
    private static DokiPopMenuView instance;

    public static boolean isShowing;

    public static boolean isAnimating;

    MenuListener menuListener;

    /**
     * 菜单显示的基准锚点
     */
    View anchorView;

    /**
     * 垂直偏移
     */
    int baseOffset = 4;

    /**
     * 垂直偏移值
     */
    int offsetY = 0;

    /**
     * 水平偏移
     */
    int offsetX = 0;

    /**
     * menu 容器
     */
    LinearLayout menuContainer;

    /**
     * menu 项 点击监听
     */
    OnClickListener itemClickListener;

    /**
     * 点击区域
     */
    Rect hitRect = new Rect();

    /**
     * 动画
     */
    ScaleAnimation showAnimation;
    ScaleAnimation hideAnimation;
    LinearInterpolator interpolator;

    /**
     * menu项
     */
    ArrayList<View> menuItemViews;

    private DokiPopMenuView(Context context, View anchorView) {
        super(context);
        this.interpolator = new LinearInterpolator();
        this.menuItemViews = new ArrayList<>();
        this.anchorView = anchorView;
        init(context);
    }

    /**
     * 改变“偏移值”
     */
    private void updatePosition() {


        // compute offset
        int[] parentOffest = new int[2];
        int[] anchorOffest = new int[2];
        // Both positions are in window coordinates, so their difference places the anchor relative
        // to this overlay.
        getLocationInWindow(parentOffest);
        anchorView.getLocationInWindow(anchorOffest);

        //相对parent层的锚点位置
        int diff = anchorOffest[0] - parentOffest[0];

        //距离原基准点的偏离距离
        int rightMargin = DisplayUtils.getScreenWidth()
                - diff
                - anchorView.getWidth() / 2
                + DisplayUtils.dpToPx(offsetX);

        // The top edge goes just below the anchor, plus (4 + offsetY) dp.
        int topMargin = (anchorOffest[1]-parentOffest[1]) + anchorView.getHeight() + DisplayUtils.dpToPx(baseOffset + offsetY);
        // With ALIGN_PARENT_RIGHT, the right margin puts the menu's right edge at the anchor's
        // horizontal centre, measured against screen width. For example, screen 1080, anchor left
        // 900 and width 100 give margin 130, putting the edge 950 from the left. offsetX is in dp,
        // and positive values move the menu left.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
        params.rightMargin = rightMargin;
        params.topMargin = topMargin;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuContainer.setLayoutParams(params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches inside hitRect reach the menu; others dismiss it unless an animation is running.
        // Both kinds are consumed, so nothing under the overlay receives them. hitRect stays empty
        // until init's second post, so until then every touch counts as outside.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (hitRect.contains(x, y)) {
            return super.dispatchTouchEvent(ev);
        } else {
            if (!isAnimating) {
                dismiss();
            }
            return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (instance == this) {
            instance = null;
            isShowing = false;
            isAnimating = false;
        }
    }

    public void setListener(MenuListener listener) {
        // Ignored when the listener is null or there are no item views yet, so it must follow
        // setMenus, as show() does. One listener serves all items, and clicks during an animation
        // are dropped.
        if (listener != null && menuItemViews != null && !menuItemViews.isEmpty()) {
            menuListener = listener;
            itemClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAnimating) {
                        return;
                    }

                    if (v.getTag() instanceof Integer && menuListener != null) {
                        int index = (int) v.getTag();
                        menuListener.onItemClick(index);
                    }
                    dismiss();
                }
            };

            for (View itemView : menuItemViews) {
                itemView.setOnClickListener(itemClickListener);
            }
        }
    }

    public void setMenus(ArrayList<MenuItemData> menuItemDatas) {
        // Null or empty lists keep the current items. Otherwise the container is rebuilt with a
        // divider between items but none after the last, so 3 items give 5 children.
        if (menuItemDatas == null || menuItemDatas.size() == 0) {
            return;
        }

        menuContainer.removeAllViews();
        menuItemViews.clear();
        int size = menuItemDatas.size();

        for (int i = 0; i < size; i++) {
            MenuItemData menuItemData = menuItemDatas.get(i);
            View itemView = createMenuItemView(
                                   menuItemData.label,
                    menuContainer);

            itemView.setTag(menuItemData.tag);
            menuItemViews.add(itemView);

            menuContainer.addView(itemView);
            if (i != size - 1) {
                menuContainer.addView(createDivider());
            }
        }
    }

    /**
     * 创建一个菜单项
     */
    private View createMenuItemView(String name, ViewGroup parent) {
        View menuItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_pop_menu_item, parent, false);
        TextView textView = (TextView) menuItemView.findViewById(R.id.name);
        textView.setText(name);
        return menuItemView;
    }

    /**
     * 创建一个分割线
     */
    private View createDivider() {
        return View.inflate(getContext(), R.layout.live_pop_menu_item_divider, null);
    }

    public static DokiPopMenuView show(ViewGroup parent, View anchorView, ArrayList<MenuItemData> menus, MenuListener listener) {
        // Returns null and adds nothing when parent is null, the list is empty, or another menu is
        // showing or animating.
        if (parent == null || isShowing || isAnimating || menus == null || menus.size() == 0) {
            return null;
        }

        isShowing = true;
        isAnimating = true;
        instance = new DokiPopMenuView(parent.getContext(), anchorView);
        parent.addView(instance);
        instance.setMenus(menus);
        instance.setListener(listener);

        return instance;
    }

    /**
     * 创建menu动画
     */
    private ScaleAnimation createScaleAnimation(boolean in) {
        // Scales x and y from 0 to 1 (or 1 to 0) about a pivot at the container's right edge and
        // top, matching the right-aligned placement, over 150 ms.
        ScaleAnimation animation = new ScaleAnimation(in? 0f:1f, in?1f:0f, in? 0f:1f, in?1f:0f, ScaleAnimation.RELATIVE_TO_SELF, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0f);
        animation.setInterpolator(interpolator);
        animation.setDuration(150);
        // 显示的动画中，标识动画是否执行完毕
        if (in) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Ends the isAnimating lock set in show(), which allows dismissal and item
                    // clicks.
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clears the static state and removes this overlay from its parent once it has
                    // shrunk.
                    instance = null;
                    isShowing = false;
                    isAnimating = false;

                    if (getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).removeView(DokiPopMenuView.this);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return animation;
    }

    public void init(Context context) {
        View.inflate(context, R.layout.live_pop_menu_layout, this);
        menuContainer = (LinearLayout) findViewById(R.id.menu_container);

        showAnimation = createScaleAnimation(true);
        hideAnimation = createScaleAnimation(false);

        // Posted so positioning and the show animation run after show() has added the view and its
        // items, not during construction; until then the overlay stays invisible.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                updatePosition();
                menuContainer.startAnimation(showAnimation);
                //开始显示动画后，再计算hitRect
                post(new Runnable() {
                    @Override
                    public void run() {
                        //获得触摸区域
                        menuContainer.getHitRect(hitRect);
                    }
                });
            }
        });
        setVisibility(View.INVISIBLE);
    }

    /**
     * 相对原点的偏移
     */
    public void setOffset(int offsetY, int offsetX) {
        // Values are in dp and are read only by updatePosition, which runs once in the runnable
        // posted by init. They must be set before that runnable runs, for example right after
        // show() returns.
        this.offsetY = offsetY;
        this.offsetX = offsetX;
    }


    /**
     * 取消
     */
    public void dismiss() {
        // Ignored during any animation, which also blocks dismissal while the menu is still
        // scaling in. isShowing drops at once, and onDismiss fires now, before the hide animation
        // finishes and removes the view.
        if (isAnimating) {
            return;
        }
        isShowing = false;
        isAnimating = true;
        menuContainer.startAnimation(hideAnimation);
        if (menuListener != null) {
            menuListener.onDismiss();
        }
    }
}
