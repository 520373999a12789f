/*
 * A bottom sheet of text menu items, added straight into a parent view without a dialog. The
 * static show creates one instance, fills its items and wires clicks. Static fields track the one
 * live menu and its show and dismiss state across all instances. A post after layout measures the
 * menu, records its hit rectangle and starts the slide-up and mask fade-in. isDismissing stays
 * true from show() until that slide ends, and again from dismiss until the slide-down ends, which
 * then detaches the view and calls onCancel. Touches outside the menu rectangle dismiss it.
 */
package net.fenberen.android.dokidoki.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;

import java.util.ArrayList;

/**
 * 底部菜单
 * 不用dialog
 */
public class BottomListMenuView extends FrameLayout {
    /**
     * Shared by all instances: set by show() and cleared when the view detaches or its hide
     * animation ends.
     */
    private static BottomListMenuView instance;
    public static boolean isMenuShowing = false;
    /**
     * Set during the show animation as well as the hide, so clicks and outside taps are ignored
     * until the menu has finished sliding in.
     */
    public static boolean isDismissing = false;

    View menuView;
    LinearLayout menuContainer;
    View cancelButton;
    View maskView;

    ObjectAnimator maskShowAnimator, maskHideAnimator;
    ObjectAnimator showAnimator, hideAnimator;
    Rect contentRect = new Rect();
    LinearInterpolator interpolator = new LinearInterpolator();

    /**
     * Holds only the item views and not the dividers, so setListener attaches click handlers only
     * to items.
     */
    ArrayList<View> menuViews = new ArrayList<>();

    MenuListener listener;
    OnClickListener clickListener;

    public BottomListMenuView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Inflated without a parent, so the divider gets layout parameters from menuContainer when
     * added.
     */
    private View createDivider() {
        return inflate(getContext(), R.layout.view_divider_line_vertical, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates are relative to this view, the same space as the rectangle from
        // menuView.getHitRect.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Until the posted layout step records the rectangle it is empty, so every touch is
        // consumed here.
        if (!contentRect.contains(x, y)) {
            if (!isDismissing) {
                dismiss();
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the shared state when the view leaves the window by any path, so show() can
        // create a new menu; isDismissing is not reset here.
        super.onDetachedFromWindow();
        instance = null;
        isMenuShowing = false;
    }

    public static class MenuItem2 {
        String text;
        int id;
        /**
         * Style 1, the default, gives the item one text color; any other value gives a second
         * color.
         */
        int style = 1;

        public MenuItem2(String s, int i) {
            this(s, i, 1);
        }

        public MenuItem2(String s, int i, int style) {
            text = s;
            id = i;
            this.style = style;
        }
    }

    public void setListener(final MenuListener listener) {
        // Must run after setMenus, since with no item views it returns without storing the
        // listener; show() keeps that order.
        if (listener == null || menuViews == null || menuViews.isEmpty()) {
            return;
        }

        this.listener = listener;

        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDismissing) {
                    return;
                }

                // The tag is the item id set in setMenus.
                if (v.getTag() instanceof Integer && BottomListMenuView.this.listener != null) {
                    int id = (int) v.getTag();
                    BottomListMenuView.this.listener.onItemSelected(id);
                }

                // Every item click also dismisses, so after onItemSelected the listener's onCancel
                // follows when the hide animation ends.
                dismiss();
            }
        };

        for (View v : menuViews) {
            v.setOnClickListener(clickListener);
        }
    }

    // 设置菜单选项
    public void setMenus(ArrayList<MenuItem2> menuItems) {
        // A null or empty list leaves the current items in place.
        if (menuItems == null || menuItems.size() == 0) {
            return;
        }

        menuContainer.removeAllViews();
        menuViews.clear();

        int len = menuItems.size();

        for (int i = 0; i < len; i++) {
            MenuItem2 item = menuItems.get(i);
            View v = createMenuItemView(item.text, item.style);
            v.setTag(item.id);
            menuViews.add(v);
            menuContainer.addView(v);
            // Dividers go only between items: three items give item, divider, item, divider, item.
            if (i != len - 1) {
                menuContainer.addView(createDivider());
            }
        }
    }

    // 菜单item
    private View createMenuItemView(String text, int style) {
        View menuItemView = inflate(getContext(), R.layout.vertical_item_menu_dialog, null);
        TextView menuText = (TextView) menuItemView.findViewById(R.id.item_title);
        menuText.setText(text);
        if (style == 1) {
            menuText.setTextColor(Color.parseColor("#ff3e3e"));
        } else {
            menuText.setTextColor(Color.parseColor("#3e99ff"));
        }
        return menuItemView;
    }

    /**
     * Does nothing for a null parent, while a menu is already showing, or for an empty item list.
     */
    public static void show(ViewGroup parent, ArrayList<MenuItem2> menuItems, MenuListener listener) {
        if (parent == null) {
            return;
        }
        if (isMenuShowing) {
            return;
        }

        if (menuItems == null || menuItems.size() == 0) {
            return;
        }

        isMenuShowing = true;
        // Set while the menu slides in so taps cannot start a dismissal until showAnimator ends.
        isDismissing = true;

        instance = new BottomListMenuView(parent.getContext());
        parent.addView(instance);
        // Items must be set before the listener, because setListener attaches to the views created
        // here.
        instance.setMenus(menuItems);
        instance.setListener(listener);

    }

    public void initViews(Context context) {
        inflate(context, R.layout.bottom_list_menu_view, this);
        menuView = findViewById(R.id.menu_view);
        menuContainer = (LinearLayout) findViewById(R.id.menu_container);
        cancelButton = findViewById(R.id.cancel_button);
        maskView = findViewById(R.id.mask);

        // 设置mask的alpha属性
        maskShowAnimator = createAlphaAnimator(maskView, 200, 0, 0f, 1f);
        maskHideAnimator = createAlphaAnimator(maskView, 200, 0, 1f, 0f);
        maskShowAnimator.setInterpolator(interpolator);
        maskHideAnimator.setInterpolator(interpolator);

        // 布局结束后执行的runnable
        this.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);

                maskView.setBackgroundColor(Color.parseColor("#7f000000"));

                // Runs after layout, so menuView.getHeight() gives the real slide distance: a 400
                // px menu starts 400 px down and rises to 0.
                showAnimator = createPropertyAnimator(menuView, "TranslationY", 300, 0, menuView.getHeight(), 0);
                showAnimator.setInterpolator(new DecelerateInterpolator());
                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Only now can clicks and outside taps dismiss the menu.
                        BottomListMenuView.isDismissing = false;
                    }
                });

                // Built here with the height from layout; dismiss starts it, so a dismiss before
                // this step runs would find it null.
                hideAnimator = createPropertyAnimator(menuView, "TranslationY", 300, 0, 0, menuView.getHeight());
                hideAnimator.setInterpolator(new DecelerateInterpolator());
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Resets the shared state before detaching, so a new menu can be shown
                        // once this one is gone.
                        BottomListMenuView.instance = null;
                        BottomListMenuView.isMenuShowing = false;
                        BottomListMenuView.isDismissing = false;

                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(BottomListMenuView.this);
                        }

                        // onCancel runs after every completed hide, including one started by an
                        // item click.
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });

                // The menu's rectangle in this view's coordinates; touches outside it count as
                // outside taps.
                menuView.getHitRect(contentRect);
                showAnimator.start();
                maskShowAnimator.start();
            }
        });

        // Hidden until the posted step positions the menu off screen and starts the animations.
        setVisibility(INVISIBLE);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    // 菜单隐藏
    public void dismiss() {
        // Blocks repeated dismissal and any dismissal during the show animation.
        if (isDismissing) {
            return;
        }
        // Cleared at once, before the hide animation ends.
        isMenuShowing = false;
        isDismissing = true;

        maskHideAnimator.start();
        hideAnimator.start();
    }

    public static ObjectAnimator createAlphaAnimator(View target, long duration,
                                                     long startDelay, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", values);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(startDelay);

        return animator;
    }

    public static ObjectAnimator createPropertyAnimator(View target, String property,
                                                        long duration, long startDelay, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, values);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(startDelay);
        return animator;
    }

    /**
     * onItemSelected gets the id from the clicked item's tag; onCancel runs when the hide
     * animation finishes.
     */
    public interface MenuListener {
        public void onItemSelected(int id);

        public void onCancel();
    }

}
