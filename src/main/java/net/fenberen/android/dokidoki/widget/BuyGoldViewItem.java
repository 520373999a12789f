package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.bean.Product;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Coin pack cell of the recharge dialog: the number of coins, the promotion line and the price.
 * The selected pack gets a coloured border.
 */
public class BuyGoldViewItem extends LinearLayout {

    private final TextView creditsView;
    private final TextView promotionView;
    private final TextView priceView;
    private final GradientDrawable background = new GradientDrawable();
    private Product product;

    public BuyGoldViewItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dpToPx(8);
        setPadding(padding, padding, padding, padding);
        background.setCornerRadius(DisplayUtils.dpToPx(8));
        background.setColor(Color.WHITE);
        setBackground(background);
        creditsView = text(context, 16, 0xFF282828);
        creditsView.getPaint().setFakeBoldText(true);
        promotionView = text(context, 11, 0xFFFF4081);
        priceView = text(context, 13, 0xFF888888);
        addView(creditsView);
        addView(promotionView);
        addView(priceView);
        // Draws the initial 1 dp border; the background gets its stroke only through setSelected.
        setSelected(false);
    }

    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        // Sizes are in sp so they follow the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setData(Product product) {
        this.product = product;
        // A null product clears the stored product but leaves the previous texts on screen.
        if (product == null) {
            return;
        }
        // Shown as a plain number, with no grouping.
        creditsView.setText(String.valueOf(product.credits));
        promotionView.setText(product.displayPromotion);
        // An empty promotion hides its line rather than leaving a blank row.
        promotionView.setVisibility(TextUtils.isEmpty(product.displayPromotion) ? GONE : VISIBLE);
        priceView.setText(product.displayPrice);
    }

    public Product getData() {
        return product;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected gives a 2 dp border in the promotion text's colour; otherwise the border is 1
        // dp in a light colour.
        background.setStroke(DisplayUtils.dpToPx(selected ? 2 : 1), selected ? 0xFFFF4081 : 0xFFE5E5E5);
    }
}
