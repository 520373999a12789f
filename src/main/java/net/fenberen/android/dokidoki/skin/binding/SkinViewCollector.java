/*
 * Finds skinnable views by walking the view tree depth-first from an activity's content view. For
 * each view it reads a String tag in the form skin:name:type, with entries separated by |, and
 * parses each entry into a SkinAttribute. Views with at least one valid entry become SkinViews.
 * Their tag is then moved into the R.id.skin_tag_id slot. Later walks still find the data there,
 * while the plain tag is freed for other uses.
 */
package net.fenberen.android.dokidoki.skin.binding;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;

/**
 * View收集器，对每个View收集其换肤属性，绑定到一个SkinView上
 */
public class SkinViewCollector {

    /**
     * Linear search over all constants; returns null for an unknown type so the caller can drop
     * that entry.
     */
    private static SkinAttrType findAttrType(String attrType) {
        for (SkinAttrType item : SkinAttrType.values()) {
            if (item.getAttrType().equals(attrType)) {
                return item;
            }
        }
        return null;
    }

    public static SkinView bindView(View view) {
        // The backup slot is checked first because a view that was already bound has had its plain
        // tag cleared.
        Object object = view.getTag(R.id.skin_tag_id);
        if (object == null) {
            // 尚未备份时读取View的普通tag
            object = view.getTag();
        }
        if (object == null) {
            return null;
        }
        // Tags that are not Strings are left alone and the view is not skinned.
        if (!(object instanceof String)) {
            return null;
        }

        List<SkinAttribute> attributes = parseAttrs((String) object);
        SkinView skinView = null;
        // The tag is moved only when something valid was parsed, so views whose string tag has no
        // skin entries keep their tag.
        if (!attributes.isEmpty()) {
            backupTag(view);
            skinView = new SkinView(view, attributes);
        }

        return skinView;
    }

    public static List<SkinView> collectActivityViews(Activity activity) {
        if (activity == null) {
            // A null activity gives null, not an empty list, so callers must check for null.
            return null;
        }
        List<SkinView> viewList = new ArrayList<>();
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        collectViewTree(contentView, viewList);
        return viewList;
    }

    /**
     * Pre-order recursion adds parents before their children, so the result follows the layout's
     * top-down order.
     */
    public static void collectViewTree(View view, List<SkinView> list) {
        SkinView skinView = bindView(view);
        if (skinView != null) {
            list.add(skinView);
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = group.getChildAt(i);
                collectViewTree(child, list);
            }
        }
    }

    // 格式: skin:资源名:属性类型|skin:资源名:属性类型
    private static List<SkinAttribute> parseAttrs(String attrs) {
        List<SkinAttribute> list = new ArrayList<>();
        if (TextUtils.isEmpty(attrs)) return list;
        // The | is placed in a character class because a bare | is regex alternation. For example,
        // skin:bg_main:background|skin:title:textColor gives two entries.
        String[] split = attrs.split("[|]");
        for (String item : split) {
            item = item.trim();
            if (item.startsWith("skin:")) {
                String[] s = item.split(":");
                // Exactly three colon-separated fields are required, so an entry whose name
                // contains a colon is skipped.
                if (s.length == 3) {
                    String attrName = s[1];
                    String attrType = s[2];
                    SkinAttrType skinAttrType = findAttrType(attrType);
                    if (skinAttrType != null) {
                        list.add(new SkinAttribute(skinAttrType, attrName));
                    }
                }
            }
        }
        return list;
    }

    private static void backupTag(View view) {
        // The backup is written only once, so a second call cannot replace it with the
        // already-cleared plain tag.
        if (view.getTag(R.id.skin_tag_id) == null) {
            view.setTag(R.id.skin_tag_id, view.getTag());
            view.setTag(null);
        }
    }
}
