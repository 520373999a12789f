package net.fenberen.android.dokidoki.util;

/**
 * Time texts for lists. Times given as an int are epoch seconds (backpack items); as a long,
 * epoch milliseconds. The formatting itself is TimeFormatUtils'.
 */
public class TimeFormatter {

    /**
     * Today HH:mm, this year MM/dd, else yyyy/MM/dd.
     */
    public static String formatTime(long timeMillis) {
        return TimeFormatUtils.formatDateOrTime(timeMillis);
    }

    public static String formatTime(int timeSeconds) {
        // The long multiplier keeps this from overflowing: 1,700,000,000 s × 1000L gives
        // 1,700,000,000,000 ms. An int product would pass the int range past about 2.1 million
        // seconds.
        return formatTime(timeSeconds * 1000L);
    }

    /**
     * The date in the locale's date pattern.
     */
    public static String formatDate(int timeSeconds) {
        // Seconds are passed on unconverted.
        return TimeFormatUtils.formatFullDate(timeSeconds);
    }

    /**
     * When the item ends: in n minutes / n hours, or the end date when more than a day is left.
     */
    public static String formatEndTime(int endTimeSeconds) {
        return TimeFormatUtils.formatCountdown(endTimeSeconds);
    }

    /**
     * How long the item stays valid, in short form (nd / nh / nm).
     */
    public static String formatValidTime(int endTimeSeconds) {
        return TimeFormatUtils.formatCountdownShort(endTimeSeconds);
    }

    /**
     * The weekday's name of a moment.
     */
    public static String formatTimestamp(long timeMillis) {
        return TimeFormatUtils.formatWeekdayName(timeMillis);
    }
}
