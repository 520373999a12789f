package com.brivivo.wutasdk;

/**
 * The face beautifying effects whose strength (0..100) can be set: MO_PI smooth skin, XIAO_LIAN
 * small face, SHOU_LIAN thin face, XIA_BA chin, SHOU_BI thin nose, DA_YAN big eyes, ZUI_XING mouth
 * shape.
 */
public enum FaceType {
    /**
     * The declaration order fixes ordinal(). Inserting or reordering entries changes every later
     * ordinal.
     */
    MO_PI,
    XIAO_LIAN,
    SHOU_LIAN,
    XIA_BA,
    SHOU_BI,
    DA_YAN,
    ZUI_XING
}
