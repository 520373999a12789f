/*
 * Formats a count for display as plain digits, thousands-grouped digits or units of 万, following
 * the ranges the Javadoc lists.
 */
package net.fenberen.android.dokidoki.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CountFormatter {
    /**
     *  显示规则如下：
     *  <1000   0,1,2...999
     *  <10000 1,000 ... 9,999
     *  <10,000,000 以万为单位，最多两位小数（向下取整），如 1万, 1.06万
     *  >10,000,000 以万为单位并带千位分隔，如 1,060万
     */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        } else if (count < 10000) {
            DecimalFormat decimalFormat = new DecimalFormat(",###");
            return decimalFormat.format(count);
        } else if (count < 10000000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            // FLOOR truncates instead of rounding: 10699 becomes 1.0699 and prints "1.06万", and
            // 10000 prints "1万".
            return decimalFormat.format(count * 1.0 / 10000) + "万";
        } else if (count > 10000000) {
            DecimalFormat decimalFormat = new DecimalFormat(",###");
            // Integer division drops the remainder: 10,609,999 becomes 1060 and prints "1,060万".
            // Exactly 10,000,000 matches no branch and returns "10000000".
            return decimalFormat.format(count / 10000) + "万";
        } else {
            return String.valueOf(count);
        }
    }
}
