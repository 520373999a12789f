package net.fenberen.android.lib_core.util;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import logging.log.Logger2;

/**
 * RelativeLayout布局的相关工具类。
 */

public class RelativeLayoutUtils {

    /**
     * 为布局属性对象添加布局规则。<br>
     * 自动兼容了RTL相应的布局规则
     *
     * @param params 布局属性对象。
     * @param verb   很动词布局规则。方向如下：<br>
     *               RelativeLayout.LEFT_OF 把组件放在指定 id 组件的左侧。<br>
     *               RelativeLayout.RIGHT_OF 把组件放在指定 id 组件的右侧。<br>
     *               RelativeLayout.ALIGN_LEFT 使该布局的左侧边跟指定 id 组件的左侧边对齐。<br>
     *               RelativeLayout.ALIGN_RIGHT 使该布局的右边跟指定 id 组件的右边对齐。<br>
     *               RelativeLayout.ALIGN_PARENT_LEFT 组件居父容器的左侧。<br>
     *               RelativeLayout.ALIGN_PARENT_RIGHT 组件居父容器的右侧。<br>
     * @param anchor a resource id of an existing layout element. <br>
     */
    public static void addRuleToParams(RelativeLayout.LayoutParams params, int verb, int anchor) {
        // Defaults to adding the start/end counterpart as well, so the rule follows the layout
        // direction on API 17 and up.
        addRuleToParams(params, verb, anchor, true);
    }

    /**
     * 为布局属性对象添加布局规则。<br>
     *
     * @param params   布局属性对象。
     * @param verb     很动词布局规则。方向如下：<br>
     *                 RelativeLayout.LEFT_OF 把组件放在指定 id 组件的左侧。<br>
     *                 RelativeLayout.RIGHT_OF 把组件放在指定 id 组件的右侧。<br>
     *                 RelativeLayout.ALIGN_LEFT 使该布局的左侧边跟指定 id 组件的左侧边对齐。<br>
     *                 RelativeLayout.ALIGN_RIGHT 使该布局的右边跟指定 id 组件的右边对齐。<br>
     *                 RelativeLayout.ALIGN_PARENT_LEFT 组件居父容器的左侧。<br>
     *                 RelativeLayout.ALIGN_PARENT_RIGHT 组件居父容器的右侧。<br>
     * @param anchor   a resource id of an existing layout element. <br>
     * @param adaptRTL 是否自动兼容RTL相应的布局规则。
     */
    public static void addRuleToParams(RelativeLayout.LayoutParams params, int verb, int anchor, boolean adaptRTL) {
        // The rule given by verb is always set first, so the layout works on platforms without
        // start/end rules and whenever adaptRTL is false.
        params.addRule(verb, anchor);
        // Start/end rules only exist from API 17 (JELLY_BEAN_MR1), so the mirrored rule is added
        // only on those versions.
        if (adaptRTL && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The start/end counterpart is set to the same anchor. A verb with no counterpart maps
            // to itself, so this repeats the same rule.
            params.addRule(convertVerbToRtlVerb(verb), anchor);
        }
    }

    /**
     * 为View的布局属性对象添加布局规则。<br>
     * 自动兼容了RTL相应的布局规则
     *
     * @param view   需要操作的View。
     * @param verb   很动词布局规则。方向如下：<br>
     *               RelativeLayout.LEFT_OF 把组件放在指定 id 组件的左侧。<br>
     *               RelativeLayout.RIGHT_OF 把组件放在指定 id 组件的右侧。<br>
     *               RelativeLayout.ALIGN_LEFT 使该布局的左侧边跟指定 id 组件的左侧边对齐。<br>
     *               RelativeLayout.ALIGN_RIGHT 使该布局的右边跟指定 id 组件的右边对齐。<br>
     *               RelativeLayout.ALIGN_PARENT_LEFT 组件居父容器的左侧。<br>
     *               RelativeLayout.ALIGN_PARENT_RIGHT 组件居父容器的右侧。<br>
     * @param anchor a resource id of an existing layout element. <br>
     */
    public static void addRuleToView(View view, int verb, int anchor) {
        // Defaults to adding the start/end counterpart as well, so the rule follows the layout
        // direction on API 17 and up.
        addRuleToView(view, verb, anchor, true);
    }

    /**
     * 为View的布局属性对象添加布局规则。<br>
     *
     * @param view     需要操作的View。
     * @param verb     很动词布局规则。方向如下：<br>
     *                 RelativeLayout.LEFT_OF 把组件放在指定 id 组件的左侧。<br>
     *                 RelativeLayout.RIGHT_OF 把组件放在指定 id 组件的右侧。<br>
     *                 RelativeLayout.ALIGN_LEFT 使该布局的左侧边跟指定 id 组件的左侧边对齐。<br>
     *                 RelativeLayout.ALIGN_RIGHT 使该布局的右边跟指定 id 组件的右边对齐。<br>
     *                 RelativeLayout.ALIGN_PARENT_LEFT 组件居父容器的左侧。<br>
     *                 RelativeLayout.ALIGN_PARENT_RIGHT 组件居父容器的右侧。<br>
     * @param anchor   a resource id of an existing layout element. <br>
     * @param adaptRTL 是否自动兼容RTL相应的布局规则。
     */
    public static void addRuleToView(View view, int verb, int anchor, boolean adaptRTL) {

        // A null view is logged and ignored instead of throwing.
        if (view == null) {
            Logger2.log("Null View.");
            return;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // This check also covers null params (the view is not attached yet) and params from
        // another parent type. Both are logged and skipped without changing anything.
        if (!(lp instanceof RelativeLayout.LayoutParams)) {
            Logger2.log("ViewParent isn't RelativeLayout");
            return;
        }

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
        addRuleToParams(rlp, verb, anchor, adaptRTL);
        // Setting the params again makes the view pick up the changed rules. Editing the object in
        // place alone does not trigger a new layout.
        view.setLayoutParams(rlp);
    }

    /**
     * 去除布局属性对象的布局规则。<br>
     * 自动兼容了RTL相应的布局规则
     *
     * @param params 布局属性对象
     * @param verb   去除很动词规则。方向如下：<br>
     *               RelativeLayout.LEFT_OF 把组件放在指定 id 组件的左侧。<br>
     *               RelativeLayout.RIGHT_OF 把组件放在指定 id 组件的右侧。<br>
     *               RelativeLayout.ALIGN_LEFT 使该布局的左侧边跟指定 id 组件的左侧边对齐。<br>
     *               RelativeLayout.ALIGN_RIGHT 使该布局的右边跟指定 id 组件的右边对齐。<br>
     *               RelativeLayout.ALIGN_PARENT_LEFT 组件居父容器的左侧。<br>
     *               RelativeLayout.ALIGN_PARENT_RIGHT 组件居父容器的右侧。<br>
     */
    public static void removeRuleToParams(RelativeLayout.LayoutParams params, int verb) {
        // Defaults to also clearing the start/end counterpart of verb.
        removeRuleToParams(params, verb, true);
    }

    /**
     * 去除View布局属性对象的布局规则。<br>
     * 自动兼容了RTL相应的布局规则
     *
     * @param view 需要操作的View
     * @param verb 去除很动词规则。方向如下：<br>
     *             RelativeLayout.LEFT_OF 把组件放在指定 id 组件的左侧。<br>
     *             RelativeLayout.RIGHT_OF 把组件放在指定 id 组件的右侧。<br>
     *             RelativeLayout.ALIGN_LEFT 使该布局的左侧边跟指定 id 组件的左侧边对齐。<br>
     *             RelativeLayout.ALIGN_RIGHT 使该布局的右边跟指定 id 组件的右边对齐。<br>
     *             RelativeLayout.ALIGN_PARENT_LEFT 组件居父容器的左侧。<br>
     *             RelativeLayout.ALIGN_PARENT_RIGHT 组件居父容器的右侧。<br>
     */
    public static void removeRuleToView(View view, int verb) {
        // Defaults to also clearing the start/end counterpart of verb.
        removeRuleToView(view, verb, true);
    }

    /**
     * 去除布局属性对象的布局规则。<br>
     *
     * @param params   布局属性对象
     * @param verb     去除很动词规则。方向如下：<br>
     *                 RelativeLayout.LEFT_OF 把组件放在指定 id 组件的左侧。<br>
     *                 RelativeLayout.RIGHT_OF 把组件放在指定 id 组件的右侧。<br>
     *                 RelativeLayout.ALIGN_LEFT 使该布局的左侧边跟指定 id 组件的左侧边对齐。<br>
     *                 RelativeLayout.ALIGN_RIGHT 使该布局的右边跟指定 id 组件的右边对齐。<br>
     *                 RelativeLayout.ALIGN_PARENT_LEFT 组件居父容器的左侧。<br>
     *                 RelativeLayout.ALIGN_PARENT_RIGHT 组件居父容器的右侧。<br>
     * @param adaptRTL 是否自动兼容RTL相应的布局规则。
     */
    public static void removeRuleToParams(RelativeLayout.LayoutParams params, int verb, boolean adaptRTL) {
        // An anchor of 0 clears the rule for verb. This call works on every API level, unlike
        // removeRule.
        params.addRule(verb, 0);
        if (adaptRTL && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // removeRule and the start/end verbs need API 17, so the counterpart is cleared only
            // there.
            params.removeRule(convertVerbToRtlVerb(verb));
        }
    }

    /**
     * 去除View布局属性对象的布局规则。<br>
     *
     * @param view     需要操作的View
     * @param verb     去除很动词规则。方向如下：<br>
     *                 RelativeLayout.LEFT_OF 把组件放在指定 id 组件的左侧。<br>
     *                 RelativeLayout.RIGHT_OF 把组件放在指定 id 组件的右侧。<br>
     *                 RelativeLayout.ALIGN_LEFT 使该布局的左侧边跟指定 id 组件的左侧边对齐。<br>
     *                 RelativeLayout.ALIGN_RIGHT 使该布局的右边跟指定 id 组件的右边对齐。<br>
     *                 RelativeLayout.ALIGN_PARENT_LEFT 组件居父容器的左侧。<br>
     *                 RelativeLayout.ALIGN_PARENT_RIGHT 组件居父容器的右侧。<br>
     * @param adaptRTL 是否自动兼容RTL相应的布局规则。
     */
    public static void removeRuleToView(View view, int verb, boolean adaptRTL) {

        // A null view is logged and ignored instead of throwing.
        if (view == null) {
            Logger2.log("Null View.");
            return;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // This check also covers null params and params that are not RelativeLayout params. Both
        // are logged and skipped.
        if (!(lp instanceof RelativeLayout.LayoutParams)) {
            Logger2.log("ViewParent isn't RelativeLayout");
            return;
        }

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
        removeRuleToParams(rlp, verb, adaptRTL);
        // lp and rlp are the same object. Setting them again makes the view lay out with the rule
        // removed.
        view.setLayoutParams(lp);
    }

    /**
     * 将很动词规则转换为相应RTL的弄很动词规则。
     *
     * @param verb 需要转换的很动词规则。
     * @return 相应的RTL规则
     */
    private static int convertVerbToRtlVerb(int verb) {
        // Verbs outside the six left/right rules are returned unchanged.
        int rtlVerb = verb;
        switch (verb) {
            case RelativeLayout.LEFT_OF:
                rtlVerb = RelativeLayout.START_OF;
                break;
            case RelativeLayout.RIGHT_OF:
                rtlVerb = RelativeLayout.END_OF;
                break;
            case RelativeLayout.ALIGN_LEFT:
                rtlVerb = RelativeLayout.ALIGN_START;
                break;
            case RelativeLayout.ALIGN_RIGHT:
                rtlVerb = RelativeLayout.ALIGN_END;
                break;
            case RelativeLayout.ALIGN_PARENT_LEFT:
                rtlVerb = RelativeLayout.ALIGN_PARENT_START;
                break;
            case RelativeLayout.ALIGN_PARENT_RIGHT:
                rtlVerb = RelativeLayout.ALIGN_PARENT_END;
                break;
        }
        return rtlVerb;
    }
}
