/*
 * Pairs one skin attribute type with the resource name or literal value it applies, and forwards
 * apply to that type.
 */
package net.fenberen.android.dokidoki.skin.binding;

import android.view.View;

/**
 * 换肤要用到的属性
 */
public class SkinAttribute {

    //资源名称
    public String value;
    //属性类型
    public SkinAttrType type;

    public SkinAttribute(SkinAttrType type, String value) {
        this.value = value;
        this.type = type;
    }

    public void apply(View view) {
        // 分发到各类型实现类进行皮肤替换
        type.apply(view, value);
    }
}
