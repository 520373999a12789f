/*
 * Binds a view to its list of skin attributes. applySkin runs them in list order and does nothing
 * when the view is null.
 */
package net.fenberen.android.dokidoki.skin.binding;

import android.view.View;

import java.util.List;

/**
 * 一个要进行换肤的View
 */
public class SkinView {

    // 所要替换的View
    public View view;

    // 该View身上有换肤需求的属性集合
    public List<SkinAttribute> attrs;

    public SkinView(View view, List<SkinAttribute> attrs) {
        this.view = view;
        this.attrs = attrs;
    }

    /**
     * 进行换肤
     */
    public void applySkin() {
        if (view == null) {
            return;
        }
        for (SkinAttribute attr : attrs) {
            attr.apply(view);
        }
    }
}
