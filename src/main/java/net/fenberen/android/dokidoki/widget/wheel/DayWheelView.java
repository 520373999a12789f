/*
 * Shows a scrolling list of day numbers, each followed by a localized day suffix, whose length
 * follows the year and month set on the view. The year and month setters rebuild the list through
 * updateDays, which asks the Calendar for the month's length and reuses one shared list per
 * length. setSelectedDay moves the wheel to a day. The stored month is 0-based as in Calendar,
 * while setMonth and setYearAndMonth take 1 to 12.
 */
package net.fenberen.android.dokidoki.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.IWheelDayPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.ResUtils;

public class DayWheelView extends WheelPicker implements IWheelDayPicker {
    /**
     * Shared by every instance and keyed by month length, so at most one list is built for each of
     * 28, 29, 30 and 31 days in the Gregorian calendar.
     */
    private static final Map<Integer, List<String>> dayListCache = new HashMap<>();

    private String dayUnitSuffix = ResUtils.getString(R.string.ProfileEdit_Date_Day);

    private Calendar calendar;

    private int year;
    private int month;
    private int selectedDay;

    public DayWheelView(Context context) {
        this(context, null);
    }

    public DayWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Starts on the current year and month; the list must be built before a day position can
        // be selected.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);

        updateDays();

        selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        selectDayPosition();
    }

    private void updateDays() {
        // Start from the first day so that a short month does not roll over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        // A leap-year February gives 29 here, so the list runs from 1 to 29, each with the suffix
        // appended.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> list = dayListCache.get(days);
        if (list == null) {
            list = new ArrayList<>();
            for (int i = 1; i <= days; i++) {
                list.add(i + dayUnitSuffix);
            }
            dayListCache.put(days, list);
        }
        super.setData(list);
    }

    private void selectDayPosition() {
        // Wheel positions are 0-based, so day 15 selects item 14.
        setSelectedItemPosition(selectedDay - 1);
    }

    /**
     * Get current selected day
     * @return a number day of month
     */
    public int getCurrentDay() {
        // Strips the suffix by its length, so an item of 15 plus the suffix gives back 15. It
        // reads the item under the wheel, unlike getSelectedDay, which returns only the value last
        // passed to setSelectedDay, or today's day.
        List<String> dayList = (List<String>) getData();
        int pos = getCurrentItemPosition();
        String day = String.valueOf(dayList.get(pos));
        day = day.substring(0, day.length() - dayUnitSuffix.length());
        return Integer.valueOf(day);
    }

    public int getMonth() {
        // Returns the 0-based Calendar month, so a view given setMonth(3) reports 2.
        return month;
    }

    /**
     * Get selected day
     * @return a number day of month
     */
    public int getSelectedDay() {
        return selectedDay;
    }

    public int getYear() {
        return year;
    }

    @Override
    public void setData(List data) {
        // Data is fed only by updateDays through super.setData; calls from outside are refused.
        throw new UnsupportedOperationException("You can not invoke getData in WheelDayPicker");
    }

    /**
     *
     * @param month from 1 to 12
     */
    public void setMonth(int month) {
        this.month = month - 1;
        updateDays();
    }

    /**
     * Set day to selected
     * @param day a number day of month
     */
    public void setSelectedDay(int day) {
        this.selectedDay = day;
        selectDayPosition();
    }

    public void setYear(int year) {
        this.year = year;
        updateDays();
    }

    /**
     *
     * @param year the year
     * @param month from 1 to 12
     */
    public void setYearAndMonth(int year, int month) {
        this.year = year;
        this.month = month - 1;
        updateDays();
    }
}
