package net.fenberen.android.dokidoki.widget;

/**
 * Counts text the way users see it: one unit per character (code point), so an emoji or another
 * character outside the basic plane counts once, not twice as in String.length().
 */
public class TextCounter {

    public static int count(CharSequence text) {
        if (text == null) {
            return 0;
        }
        // Surrogate pairs count once: one emoji followed by "a" has length 3 but count 2.
        return Character.codePointCount(text, 0, text.length());
    }

    /** The characters from start (inclusive) to end (exclusive), counted as count() does. */
    public static String substring(String text, int start, int end) {
        if (text == null) {
            return null;
        }
        int total = count(text);
        // Indices are clamped to 0..count with end not below start, so a start past the end gives
        // an empty string.
        start = Math.max(0, Math.min(start, total));
        end = Math.max(start, Math.min(end, total));
        int from = text.offsetByCodePoints(0, start);
        int to = text.offsetByCodePoints(from, end - start);
        return text.substring(from, to);
    }
}
