package net.fenberen.android.lib_core.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtils {

    /**
     * A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. The formatter's
     * StringBuilder is cleared first, so one formatter can be reused.
     */
    public static String formatTime(Formatter formatter, long timeMs) {
        if (timeMs < 0) {
            timeMs = 0;
        }
        // Rounds to the nearest second: 59,500 ms gives 60 s, shown as "01:00".
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours are not capped: 90,000,000 ms is 25 h, shown as "25:00:00".
        long hours = totalSeconds / 3600;
        // Only a StringBuilder target is cleared. With any other target, the result also holds
        // earlier output.
        if (formatter.out() instanceof StringBuilder) {
            ((StringBuilder) formatter.out()).setLength(0);
        }
        return hours > 0
                ? formatter.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Full years from the birthday to today.
     */
    public static int getAgeByBirthday(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // A future birthday gives 0, never a negative age.
        if (birth.after(now)) {
            return 0;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // The year counts only once the birthday's month and day are reached. Someone born on Feb
        // 29 turns a year older on Mar 1 in non-leap years.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    public static boolean isTheSameDay(Calendar first, Calendar second) {
        // ERA is compared too, so a BC year never matches the same AD year. Each calendar is read
        // in its own time zone.
        return first.get(Calendar.ERA) == second.get(Calendar.ERA)
                && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
