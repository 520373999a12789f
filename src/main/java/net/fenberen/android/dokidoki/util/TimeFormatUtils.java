/*
 * Formats durations, timestamps and countdowns into display strings. Duration helpers take
 * seconds. The relative-date helpers take milliseconds and compare against the current Calendar in
 * the device's zone. formatTimeAgo, formatFullDate and the countdowns take epoch seconds.
 * Localized phrases come from ResUtils string resources filled in by String.format.
 */
package net.fenberen.android.dokidoki.util;

import android.text.format.DateFormat;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.TimeUtils;

public class TimeFormatUtils {

    /**
     * 时间长度格式转换
     * @param duration 秒
     */
    public static String formatDuration(long duration){
        // Each field is padded to two digits and the hour field appears only when nonzero. For
        // example 3725 gives 01:02:05, 59 gives 00:59, and hours above 99 print in full.
        long h = duration / 3600;
        long m = (duration % 3600)/60;
        long s = duration % 60;

        StringBuilder builder = new StringBuilder();
        if(h > 0){
            if (h<10) {
                builder.append("0" + String.valueOf(h)+":");
            }else {
                builder.append(String.valueOf(h)+":");
            }
        }
        if(m < 10){
            builder.append("0" + String.valueOf(m)+":");
        }else {
            builder.append(String.valueOf(m)+":");
        }
        if(s < 10){
            builder.append("0" + String.valueOf(s));
        }else {
            builder.append(String.valueOf(s));
        }
        return builder.toString();
    }

    public static String formatWeekdayName(long timestamp){
        Calendar calendar = Calendar.getInstance();
        // Fixed at UTC+9 instead of the device zone, so the weekday follows that offset wherever
        // the device is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+9:00"));
        calendar.setTimeInMillis(timestamp);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day){
            case Calendar.SUNDAY:
                return "日";
            case Calendar.MONDAY:
                return "月";
            case Calendar.TUESDAY:
                return "火";
            case Calendar.WEDNESDAY:
                return "水";
            case Calendar.THURSDAY:
                return "木";
            case Calendar.FRIDAY:
                return "金";
            case Calendar.SATURDAY:
                return "土";
            default:
                return "";
        }
    }

    /**
     * Checks run from coarsest to finest. A different year gives yyyy/MM/dd, and a different month
     * or two or more days earlier gives MM/dd. One day earlier gives a yesterday prefix with
     * HH:mm, and the same day a today prefix with HH:mm. Day-of-month is compared only once year
     * and month already match.
     */
    public static String formatRelativeDay(long time){
        String datetime = null;
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(time);

        Calendar nowCalendar = Calendar.getInstance();
        // Other year
        if (nowCalendar.get(Calendar.YEAR) != targetCalendar.get(Calendar.YEAR)){
            datetime = DateFormat.format("yyyy/MM/dd", targetCalendar).toString();
            return datetime;
        }
        // Other month
        if (nowCalendar.get(Calendar.MONTH) != targetCalendar.get(Calendar.MONTH)){
            datetime = DateFormat.format("MM/dd", targetCalendar).toString();
            return datetime;
        }
        // Before yesterday
        if (nowCalendar.get(Calendar.DATE) - targetCalendar.get(Calendar.DATE) > 1){
            datetime = DateFormat.format("MM/dd", targetCalendar).toString();
            return datetime;
        }
        // Yesterday
        if (nowCalendar.get(Calendar.DATE) - targetCalendar.get(Calendar.DATE) == 1){
            datetime = "昨日 "+ DateFormat.format("HH:mm", targetCalendar);
            return datetime;
        }

        // Today
        if (nowCalendar.get(Calendar.DATE) == targetCalendar.get(Calendar.DATE)){
            datetime = "今日 "+ DateFormat.format("HH:mm", targetCalendar).toString();
            return datetime;
        }

        // Reached when the target falls later in the current month than today.
        return DateFormat.format("yyyy/MM/dd", targetCalendar).toString();
    }

    /**
     * 分秒格式
     * @param duration 秒
     */
    public static String formatMinutesSeconds(long duration) {
        // Minutes are not folded into hours, so 3725 seconds gives 62:05.
        long minute = duration/60;
        long second = duration%60;
        String str = "";

        if(minute > 9){
            //大于9分钟
            str += String.valueOf(minute);
        }else{
            str += "0" + String.valueOf(minute);
        }

        str += ":";

        //按秒显示
        if(second > 9){
            //大于9秒
            str += String.valueOf(second);
        }
        else{
            str += "0" + String.valueOf(second);
        }

        return str;
    }

    /**
     * 时间规则: 今日、昨天、本月、本年
     */
    public static String formatDateTime(long time) {
        // Same ordering as formatRelativeDay. Earlier dates carry HH:mm after a full-width space,
        // and today shows only HH:mm.
        String datetime = null;
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(time);

        Calendar nowCalendar = Calendar.getInstance();
        // Other year
        if (nowCalendar.get(Calendar.YEAR) != targetCalendar.get(Calendar.YEAR)){
            datetime = DateFormat.format("yyyy/MM/dd　HH:mm", targetCalendar).toString();
            return datetime;
        }
        // Other month
        if (nowCalendar.get(Calendar.MONTH) != targetCalendar.get(Calendar.MONTH)){
            datetime = DateFormat.format("MM/dd　HH:mm", targetCalendar).toString();
            return datetime;
        }
        // Before yesterday
        if (nowCalendar.get(Calendar.DATE) - targetCalendar.get(Calendar.DATE) > 1){
            datetime = DateFormat.format("MM/dd　HH:mm", targetCalendar).toString();
            return datetime;
        }
        // Yesterday
        if (nowCalendar.get(Calendar.DATE) - targetCalendar.get(Calendar.DATE) == 1){
            datetime = "昨日 "+ DateFormat.format("HH:mm", targetCalendar);
            return datetime;
        }
        // Today
        if (nowCalendar.get(Calendar.DATE) == targetCalendar.get(Calendar.DATE)){
            datetime = DateFormat.format("HH:mm", targetCalendar).toString();
            return datetime;
        }

        return DateFormat.format("yyyy/MM/dd　HH:mm", targetCalendar).toString();
    }

    public static String formatDateOrTime(long time){
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);

        // The same-day test is delegated to TimeUtils.isTheSameDay; after that only the year
        // decides between MM/dd and yyyy/MM/dd.
        if (TimeUtils.isTheSameDay(now, target)){   // Today
            return DateFormat.format("HH:mm", target).toString();
        }
        if (now.get(Calendar.YEAR) == target.get(Calendar.YEAR)){ // This year
            return DateFormat.format("MM/dd", target).toString();
        }

        return DateFormat.format("yyyy/MM/dd", target).toString();   // another year
    }
    /**
     * 时间转换成距离现在多久 timeSecond秒数
     */
    public static String formatTimeAgo(long timeSecond) {
        // Minutes are 60 seconds, months 30 days and years 360 days, and each bound must be
        // strictly exceeded, so 7300 seconds gives 2 hours. Exactly 60 seconds, or a future time,
        // keeps the just-now text.
        long nowSecond = System.currentTimeMillis() / 1000;
        long part = nowSecond - timeSecond;

        String str = ResUtils.getString(R.string.Settings_Help_Text_EndedJustNow);

        if (part > 12 * 30 * 24 * 60 * 60) {
            str = String.format(ResUtils.getString(R.string.Settings_Help_Text_EndedNYearsAgo), part / (12 * 30 * 24 * 60 * 60));
        } else if (part > 30 * 24 * 60 * 60) {
            str = String.format(ResUtils.getString(R.string.Settings_Help_Text_EndedNMonthsAgo), part / (30 * 24 * 60 * 60));
        } else if (part > 24 * 60 * 60) {
            str = String.format(ResUtils.getString(R.string.Settings_Help_Text_EndedNDaysAgo), part / (24 * 60 * 60));
        } else if (part > 60 * 60) {
            str = String.format(ResUtils.getString(R.string.Settings_Help_Text_EndedNHoursAgo), part / (60 * 60));
        } else if (part > 60) {
            str = String.format(ResUtils.getString(R.string.Settings_Help_Text_EndedNMinutesAgo), part / 60);
        }

        return str;
    }

    public static String formatFullDate(long time){
        String format = ResUtils.getString(R.string.Global_Date_Format);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // time is in epoch seconds and is scaled to milliseconds; the pattern comes from a string
        // resource.
        return simpleDateFormat.format(new Date(Long.parseLong(String.valueOf(time*1000))));
    }

    /**
     * time is an end moment in epoch seconds. With more than a day left the end date shows as
     * yyyy/M/d. Otherwise whole hours or minutes are shown, truncated: 7199 seconds gives 1 hour,
     * and 60 seconds or fewer shows 1 minute.
     */
    public static String formatCountdown(long time) {
        long countdown = time - System.currentTimeMillis() / 1000;
        if (countdown <= 0) {
            return ResUtils.getString(R.string.Settings_Help_Text_Ended);
        }
        if (countdown > 86400) {
            Timestamp ts = new Timestamp(time * 1000);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/M/d");
            String end = dateFormat.format(ts);
            return String.format(ResUtils.getString(R.string.Live_Text_EndsOnTime), end);
        }
        if (countdown > 3600) {
            return String.format(ResUtils.getString(R.string.Live_Text_EndsInNHours), countdown / 3600);
        }
        if (countdown > 60) {
            return String.format(ResUtils.getString(R.string.Live_Text_EndsInNMins), countdown / 60);
        }
        return String.format(ResUtils.getString(R.string.Live_Text_EndsInNMins), 1);
    }

    public static String formatCountdownShort(long time) {
        long countdown = time - System.currentTimeMillis() / 1000;
        // The test is strictly negative, so exactly 0 reaches the one-minute text, while
        // formatCountdown treats 0 as ended.
        if (countdown < 0) {
            return ResUtils.getString(R.string.Settings_Help_Text_Ended);
        }
        // Whole days, truncated: 90000 seconds gives 1 day.
        if (countdown > 86400) {
            return String.format(ResUtils.getString(R.string.Global_Text_NDays_Short), countdown / 86400);
        }
        if (countdown > 3600) {
            return String.format(ResUtils.getString(R.string.Global_Text_NHours_Short), countdown / 3600);
        }
        if (countdown > 60) {
            return String.format(ResUtils.getString(R.string.Global_Text_NMins_Short), countdown / 60);
        }
        return String.format(ResUtils.getString(R.string.Global_Text_NMins_Short), 1);
    }

    /**
     * 判断记录时间的时间戳与当前时间之间有没有相差一天
     */
    public static boolean isOnOtherDay(long time) {
        // True when the target's year is earlier, or when it is in the same year with a day of
        // year at least one lower. A future time gives false. Calendar days are compared rather
        // than 24-hour spans, so 23:59 yesterday counts.
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(time);

        Calendar nowCalendar = Calendar.getInstance();

        boolean should = false;
        int year = nowCalendar.get(Calendar.YEAR) - targetCalendar.get(Calendar.YEAR);
        if (year >= 1) {
            should = true;
        } else {
            if (year == 0) {
                int day = nowCalendar.get(Calendar.DAY_OF_YEAR) - targetCalendar.get(Calendar.DAY_OF_YEAR);
                if (day < 1) {
                    should = false;
                } else {
                    should = true;
                }
            }
        }
        return should;
    }

    public static int getCurrentHour() {
        // 0 to 23, in the device's default zone.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
