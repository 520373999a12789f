/*
 * Formats and converts strings: byte counts to readable sizes, seconds to a mm:ss timer, colored
 * spans, URL positions in text, percent encoding, and round trips between a String map and a JSON
 * object. The methods are static and share only the size constants and the compiled URL pattern.
 * isEmpty treats the literal text "null" as empty, and equal, mapToString, stringToMap and
 * strEncode all follow that rule.
 */
package net.fenberen.android.lib_core.util;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;

import org.json.JSONObject;

/**
 * 字符串相关工具类。
 */

public class StringUtils {
    private static final long GIGABYTE = 1024L * 1024L * 1024L;
    private static final long KILOBYTE = 1024;
    private static final long MEGABYTE = 1024L * 1024L;
    private static final long TERABYTE = 1024L * 1024L * 1024L * 1024L;

    /**
     * 将字节数转化为可读字符串表示，例如 1 GB
     *
     * @param bytes
     *            以字节为单位的数值。
     * @return 可读字符串。
     */
    public static String bytesToHuman(long bytes) {
        long[] dividers = new long[] { TERABYTE, GIGABYTE, MEGABYTE, KILOBYTE, 1 };
        String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };
        // Zero and negative counts both give "0 B"; after this check the loop's last divider is 1,
        // so some entry always matches and the result is never null.
        if (bytes < 1) {
            return "0 " + units[units.length - 1];
        }
        String result = null;
        for (int i = 0; i < dividers.length; i++) {
            final long divider = dividers[i];
            // The first divider not larger than the input picks the unit: 1536 skips TB, GB and
            // MB, matches KB, and format gives "1.5 KB".
            if (bytes >= divider) {
                result = format(bytes, divider, units[i]);
                break;
            }
        }
        return result;
    }

    /**
     * 判断两个字符串是否相等。
     *
     * @param a
     *            字符串之一。
     * @param b
     *            字符串之一。
     * @return 是否相等。
     */
    public static boolean equal(String a, String b) {
        // null, "" and "null" all count as equal to one another; otherwise this is a plain equals,
        // so equal("null", null) is true but equal("a", null) is false.
        return (isEmpty(a) && isEmpty(b)) || (a != null && a.equals(b));
    }

    /**
     * 返回一个整体以指定颜色显示的SpannableString
     *
     * @param content
     *            源字符串
     * @param color
     *            显示颜色
     * @return 带有颜色的SpannableString
     */
    public static SpannableString getForegroundColorString(String content, int color) {
        return getForegroundColorString(content, content, color);
    }

    /**
     * 返回一个部分以指定颜色显示的SpannableString
     *
     * @param content
     *            源字符串
     * @param highlightContent
     *            需要以指定颜色显示的部分
     * @param color
     *            显示颜色
     * @return 带有部分颜色的SpannableString，找不到该部分时返回null
     */
    public static SpannableString getForegroundColorString(String content, String highlightContent, int color) {
        // Only the first occurrence is colored, and null comes back when the part is absent, so
        // callers must check before using the result.
        int start = content.indexOf(highlightContent);
        if (start == -1) {
            return null;
        } else {
            SpannableString spanString = new SpannableString(content);
            spanString.setSpan(new ForegroundColorSpan(color), start, start + highlightContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanString;
        }
    }

    public static String getParameterString(Uri uri, String key){
        try {
            // Each '+' in the whole URI becomes %20 before parsing, so a '+' in the value comes
            // back as a space. Any failure, including a null uri, gives an empty string, while a
            // missing key still gives null.
            return Uri.parse(uri.toString().replace("+", "%20")).getQueryParameter(key);
        } catch (Exception e) {
            return "";
        }
    }

    private static final Pattern urlPattern = Pattern.compile(
        "(?:^|[^A-Za-z0-9_])((ht|f)tp(s?):\\/\\/|www\\.)"
            + "(([A-Za-z0-9_\\-]+\\.){1,}?"
            + "([A-Za-z0-9_\\-.~]+\\/?)*"
            + "[A-Za-z0-9_.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
        Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CASE);

    /**
     * start 和 end 都是前闭后开的
     */
    public static ArrayList<Pair<Integer, Integer>> getUrlsStartAndEnd(String content){
        Matcher matcher = urlPattern.matcher(content);
        ArrayList<Pair<Integer, Integer>> list = new ArrayList<>();
        try{
            while(matcher.find()){
                // The start comes from group 1, so the separator character consumed by the prefix
                // is left out; the end is the end of the whole match and can include trailing
                // punctuation such as ')' or ','.
                int matchStart = matcher.start(1);
                int matchEnd = matcher.end();

                System.out.println(matchStart+"::::"+matchEnd);
                list.add(new Pair<>(matchStart, matchEnd));

            }
        }catch (Exception e){

        }
        return list;
    }

    /**
     * 判断字符串时候为空
     *
     * @param value
     * @return
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0 || "null".equals(value);
    }

    /**
     * Map对象的字符表示。
     *
     * @param extraMap
     *            扩展信息。
     * @return 字符串化以后的表示。
     */
    public static String mapToString(Map<String, String> extraMap) {
        if (extraMap == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();

            Set<String> keys = extraMap.keySet();
            for (String key : keys) {
                String value = extraMap.get(key);
                // Entries whose key or value is empty by isEmpty are dropped, so the JSON can hold
                // fewer entries than the map; a failing put returns null for the whole map.
                if (!isEmpty(key) && !isEmpty(value)) {
                    json.put(key, value);
                }
            }

            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 秒数转化为时间字符串
     *
     * @param duration
     * @return
     */
    public static String secondsToTimer(double duration) {
        // The cast truncates toward zero, so 59.9 seconds shows as 00:59.
        return secondsToTimer((int) duration);
    }

    /**
     * 秒数转化为时间字符串
     *
     * @param duration
     * @return
     */
    public static String secondsToTimer(int duration) {
        StringBuilder builder = new StringBuilder();
        // Minutes are not wrapped into hours: 3725 seconds gives m = 62 and s = 5, printed as
        // "62:05"; negative input falls through to the "00" branches, so -5 gives "00:00".
        int m = duration / 60;
        int s = duration % 3600 % 60;

        if (m >= 10) {
            builder.append(m);
        } else if (m > 0) {
            builder.append(0).append(m);
        } else {
            builder.append(0).append(0);
        }

        builder.append(":");

        if (s >= 10) {
            builder.append(s);
        } else if (s > 0) {
            builder.append(0).append(s);
        } else {
            builder.append(0).append(0);
        }

        return builder.toString();
    }

    /**
     * 设置字符串文字为从左到右
     *
     * @param text
     * @return 从左到右的文字
     */
    public static String setDirectionToLTR(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        BidiFormatter bf = BidiFormatter.getInstance();
        // The LTR heuristic makes the wrapped text keep left-to-right order when placed inside
        // right-to-left text.
        return bf.unicodeWrap(text, TextDirectionHeuristicsCompat.LTR);
    }

    /**
     * 字符串UTF-8编码。
     *
     * @param c
     *            字符串。
     * @return 编码后的字符串。
     */
    public static String strEncode(String c) {
        if (!isEmpty(c)) {
            try {
                // URLEncoder turns spaces into '+', unlike
                // stringByAddingPercentEscapesUsingEncoding; on UnsupportedEncodingException the
                // input comes back unencoded.
                c = URLEncoder.encode(c, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return c;
    }

    public static String stringByAddingPercentEscapesUsingEncoding(String s) {
        try {
            byte[] bytes = s.getBytes("UTF-8");
            StringBuilder sb = new StringBuilder(bytes.length);
            for (int i = 0; i < bytes.length; i++) {
                // Java bytes are signed, so 256 is added to turn -61 back into 0xC3.
                int b = bytes[i] < 0 ? bytes[i] + 256 : bytes[i];
                // Only printable ASCII outside the listed characters is kept; spaces, controls,
                // bytes above 126 and the listed characters become %XX, so "a b" gives "a%20b" and
                // "é" gives "%C3%A9".
                if (b > 32 && b < 127 &&
                    b != '"' && b != '%' && b != '<' && b != '>' && b != ' ' && b != '[' && b != '\\' && b != ']' && b != '^' && b != '`' && b != '{' && b != '|' && b != '}') {
                    sb.append((char) b);
                } else {
                    sb.append(String.format("%%%02X", b));
                }
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Java platforms are required to support UTF-8");
        }
    }

    /**
     * 字符串到Map的转化。
     *
     * @param s
     *            字符串。
     * @param map
     *            Map传递。
     * @return 填充后的Map，参数无效时返回null。
     */
    public static Map<String, String> stringToMap(String s, Map<String, String> map) {
        if (StringUtils.isEmpty(s) || map == null) {
            return null;
        }

        try {
            // Invalid JSON or a failure partway through is swallowed, so the map may come back
            // partly filled; getString turns non-string values such as numbers into text, and the
            // map passed in is the one returned.
            JSONObject json = new JSONObject(s);

            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json.getString(key);
                if (isEmpty(key) || isEmpty(value)) {
                    continue;
                }

                map.put(key, value);
            }
        } catch (Exception e) {
        }
        return map;
    }

    private static String format(long value, long divider, String unit) {
        // The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 2048 bytes
        // gives "2 KB"; with a divider of 1 the byte count is shown as is.
        double result = divider > 1 ? (double) value / (double) divider : (double) value;
        return new DecimalFormat("#.##").format(result) + " " + unit;
    }
}
