/*
 * Counts and cuts character sequences so that a UTF-16 surrogate pair is handled as one unit.
 * isValidXmlChar is the shared test: it returns true for chars outside the XML character ranges,
 * which includes both surrogate halves. Both countValidChars and substringSafe treat each such
 * char as the first of a two-char pair, which they step over or copy whole.
 */
package net.fenberen.android.dokidoki.widget;

import android.text.TextUtils;

/**
 * Utils to handle special characters that are not mentioned in W3C recommandation
 */
public class XmlTextUtils {

    /**
     * Returns true for characters outside the valid XML character ranges,
     * such as the halves of a surrogate pair
     */
    public static boolean isValidXmlChar(char c) {
        // The result is true for surrogates 0xD800–0xDFFF, for 0xFFFE and 0xFFFF, and for control
        // characters 0x1–0x1F other than tab, newline and carriage return.
        return !(c == 0x0 ||
                c == 0x9 ||
                c == 0xA ||
                c == 0xD ||
                (c >= 0x20 && c <= 0xD7FF) ||
                (c >= 0xE000 && c <= 0xFFFD) ||
                (c >= 0x10000 && c <= 0x10FFFF));
    }


    /**
     * Counts characters, treating a surrogate pair as one character
     */
    public static int countValidChars(CharSequence textCharSequence) {
        if (TextUtils.isEmpty(textCharSequence)) {
            return 0;
        }

        // Starts from the UTF-16 length and subtracts one per pair: for "a" followed by one emoji
        // pair, the length is 3 and the high surrogate at index 1 brings it to 2.
        int safeLength = textCharSequence.length();
        for (int i = 0, len = safeLength; i < len; i++) {
            char c = textCharSequence.charAt(i);
            if (isValidXmlChar(c)) {
                i++; // Now i points to low surrogate char
                safeLength--;
            }
        }

        return safeLength;
    }

    /**
     * Substring that does not split a surrogate pair
     */
    public static String substringSafe(CharSequence textCharSequence, int start, int end) {
        if (TextUtils.isEmpty(textCharSequence) || start > end) {
            return "";
        }

        // A start past the end or an empty range yields an empty string.
        if (start > textCharSequence.length()
                || start == end) {
            return "";
        }
        StringBuilder safeSB = new StringBuilder();
        try {
            if (start > 0) {
                // If start falls on the low half of a pair, it moves back to take the high half
                // too, so the pair stays whole.
                if (Character.isHighSurrogate(textCharSequence.charAt(start - 1))) {
                    start--;
                }
            }
            if (start < 0) {
                start = 0;
            }

            if (end < textCharSequence.length()) {
                // If the last included char opens a pair, end drops by one so the high half is not
                // copied alone.
                if (XmlTextUtils.isValidXmlChar(textCharSequence.charAt(end - 1))) {
                    end--;
                }
            }
            if (end > textCharSequence.length()) {
                end = textCharSequence.length();
            }

            // Each flagged char is copied together with the char after it, so a pair is appended
            // as a unit and the index skips past both.
            for (int i = start, len = end; i < len; i++) {
                char c = textCharSequence.charAt(i);
                if (XmlTextUtils.isValidXmlChar(c)) {
                    safeSB.append(textCharSequence.charAt(i++))
                            .append(textCharSequence.charAt(i)); // Deal with surrogate pair char
                } else {
                    safeSB.append(textCharSequence.charAt(i));
                }
            }
            return safeSB.toString();
            // do not throw exception.
        } catch (Exception e) {
        }
        // Reached only when an exception was thrown, and it returns whatever was appended before
        // that point.
        return safeSB.toString();
    }
}
