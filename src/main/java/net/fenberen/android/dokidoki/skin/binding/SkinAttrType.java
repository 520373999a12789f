/*
 * Defines every attribute that can be reskinned and how each one is applied to a view. Each
 * constant holds the attribute name that SkinViewCollector matches against the third field of a
 * tag entry, and overrides apply to change the view. Resources are looked up by name through the
 * SkinResources that SkinManager holds at the moment of the call. BACKGROUND, COLOR, SRC and
 * DIVIDER act whenever a resource resolves. VISIBILITY, MARGIN and PADDING only act while the skin
 * apk is enabled, and they take their value straight from the tag rather than from resources.
 */
package net.fenberen.android.dokidoki.skin.binding;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.skin.SkinManager;
import net.fenberen.android.dokidoki.skin.resources.SkinResources;

/**
 * 枚举出各种属性控件要做换肤的类型
 */
public enum SkinAttrType {

    /**
     * A drawable is tried first and a color is the fallback, because getDrawable returns null
     * instead of throwing when no drawable has that name.
     */
    BACKGROUND("background") {
        @Override
        public void apply(View view, String value) {

            // Image
            Drawable drawable = getResourceManager().getDrawable(value);
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
                return;
            }

            // Color
            try {
                // getColor throws NotFoundException when no color has that name either; it is
                // caught, so the view keeps its previous background.
                view.setBackgroundColor(getResourceManager().getColor(value));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    },

    COLOR("textColor") {
        @Override
        public void apply(View view, String value) {
            // Returns null when the color is missing, and the early return then leaves the current
            // text color in place.
            ColorStateList colorList = getResourceManager().getColorStateList(value);
            if (colorList == null) {
                return;
            }
            ((TextView) view).setTextColor(colorList);
        }
    },

    SRC("src") {
        @Override
        public void apply(View view, String value) {
            // Views that are not ImageViews are silently ignored, so a src entry on another view
            // type has no effect.
            if (view instanceof ImageView) {
                Drawable drawable = getResourceManager().getDrawable(value);
                if (drawable == null) {
                    return;
                }
                ((ImageView) view).setImageDrawable(drawable);
            }
        }
    },

    DIVIDER("divider") {
        @Override
        public void apply(View view, String value) {
            // Only ListView has a divider; any other view type is skipped.
            if (view instanceof ListView) {
                Drawable drawable = getResourceManager().getDrawable(value);
                if (drawable == null) {
                    return;
                }
                ((ListView) view).setDivider(drawable);
            }
        }
    },

    // 只在启用皮肤包时生效，按配置设置控件的可见性
    VISIBILITY("visibility") {
        @Override
        public void apply(View view, String value) {
            // 未启用皮肤包时不处理
            if (!SkinManager.getInstance().isApkSkinEnabled()) {
                return;
            }
            // 配置控件隐藏还是展示的状态
            if ("visible".equals(value)) {
                // Matching is exact and case-sensitive, so any value other than visible, invisible
                // or gone leaves the visibility unchanged.
                view.setVisibility(View.VISIBLE);
            } else if ("invisible".equals(value)) {
                view.setVisibility(View.INVISIBLE);
            } else if ("gone".equals(value)) {
                view.setVisibility(View.GONE);
            }
        }
    },

    MARGIN("margin") {
        @Override
        public void apply(View view, String value) {

            if (!SkinManager.getInstance().isApkSkinEnabled()) {
                return;
            }

            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // The first and last characters are dropped as wrappers, so a value like [8,0,8,0]
            // becomes 8,0,8,0 and splits into four dp numbers in left, top, right, bottom order.
            String valueStr = value.substring(1, value.length() - 1);
            String[] valueArr = valueStr.split(",");
            // With fewer than four parts nothing changes; parts beyond the fourth are ignored.
            if (valueArr.length < 4) {
                return;
            }

            // Each part must be a bare integer, because Integer.valueOf rejects text such as " 4"
            // with a NumberFormatException that is not caught here. dpToPx then scales each dp
            // value to pixels for this screen.
            int left = DensityUtils.dpToPx(view.getContext(), Integer.valueOf(valueArr[0]));
            int top = DensityUtils.dpToPx(view.getContext(), Integer.valueOf(valueArr[1]));
            int right = DensityUtils.dpToPx(view.getContext(), Integer.valueOf(valueArr[2]));
            int bottom = DensityUtils.dpToPx(view.getContext(), Integer.valueOf(valueArr[3]));

            // Margins are set only for these three parent layout types; any other LayoutParams is
            // passed back unchanged.
            if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) lp).setMargins(left, top, right, bottom);
            } else if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) lp).setMargins(left, top, right, bottom);
            } else if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).setMargins(left, top, right, bottom);
            }

            // Setting the params again is what makes the view lay itself out with the new margins.
            view.setLayoutParams(lp);
        }
    },

    PADDING("padding") {
        @Override
        public void apply(View view, String value) {

            if (!SkinManager.getInstance().isApkSkinEnabled()) {
                return;
            }

            // Uses the same bracketed four-number format as MARGIN, for example [4,2,4,2].
            String valueStr = value.substring(1, value.length() - 1);
            String[] valueArr = valueStr.split(",");
            if (valueArr.length < 4) {
                return;
            }

            int left = DensityUtils.dpToPx(view.getContext(), Integer.valueOf(valueArr[0]));
            int top = DensityUtils.dpToPx(view.getContext(), Integer.valueOf(valueArr[1]));
            int right = DensityUtils.dpToPx(view.getContext(), Integer.valueOf(valueArr[2]));
            int bottom = DensityUtils.dpToPx(view.getContext(), Integer.valueOf(valueArr[3]));

            // All four sides are replaced, so any padding not given in the value is lost.
            view.setPadding(left, top, right, bottom);
        }
    };

    /**
     * The attribute name; it must equal the tag's type field exactly, case included, for
     * findAttrType to pick this constant.
     */
    String attrType;

    /**
     * get attribute type, like "textColor"
     */
    public String getAttrType() {
        return attrType;
    }

    /**
     * The SkinResources is fetched from SkinManager on every call rather than cached, so each
     * apply uses whatever resources are current.
     */
    public SkinResources getResourceManager() {
        return SkinManager.getInstance().getSkinResources();
    }

    /**
     * @param view 要换肤的View
     * @param value 要替换的去皮肤包找的资源名
     */
    public abstract void apply(View view, String value);

    SkinAttrType(String attrType) {
        this.attrType = attrType;
    }
}
