/*
 * Shows a picker of five wheels (year, month, day, hour, minute) and keeps a ClockInDatePresenter
 * told of every combination the user scrolls to. Any wheel change reads all five wheels and calls
 * onDateChanged. The presenter clamps the value and calls showDate to move the wheels back when
 * the value leaves its range. The close button and the back key go through onCancel. The confirm
 * button goes through onConfirm, which hands the date to returnDate for delivery to a
 * PreNoticeEditFragment.
 */
package net.fenberen.android.dokidoki.clockin.datepicker;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import logging.log.Logger2;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.prenotice.presenter.PreNoticeEditFragment;
import net.fenberen.android.dokidoki.widget.wheel.DayWheelView;
import net.fenberen.android.dokidoki.widget.wheel.MonthWheelView;
import net.fenberen.android.dokidoki.widget.wheel.WheelView;
import net.fenberen.android.dokidoki.widget.wheel.YearWheelView;

public class ClockInDatePickerFragment extends AppFragment<ClockInDatePresenter> implements
        ClockInDateView {

    private YearWheelView yearWheel;
    private MonthWheelView monthWheel;
    private DayWheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private ImageButton closeButton;
    private View confirmButton;
    /**
     * Hour labels "0" to "23", built in initViews, so a wheel position equals the hour itself,
     * e.g. position 9 holds "9".
     */
    private List<String> hourList;
    /**
     * Minute labels in ten-minute steps, "0" to "50"; position p stands for minute p*10.
     */
    private List<String> minuteList;

    public static ClockInDatePickerFragment newInstance() {
        return new ClockInDatePickerFragment();
    }

    @Override
    protected ClockInDatePresenter createPresenter(Bundle saveInstanceState) {
        return new ClockInDatePresenter();
    }

    @Override
    protected int createContentView(Bundle saveInstanceState) {
        return R.layout.fragment_clock_in_date_picker;
    }

    @Override
    protected void bindListeners(Bundle saveInstanceState) {
        // Closing without confirming goes through the presenter, which finishes the page without
        // returning a date.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onCancel();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onConfirm();
            }
        });

        // 年份或月份变化时，日期的可选天数随之更新
        yearWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
                // Skip events that arrive while no presenter is attached.
                if (mPresenter == null) {
                    return;
                }

                // Re-range the day wheel before its current day is read, so the day passed on is
                // read after the wheel reflects the new year and month.
                dayWheel.setYearAndMonth(yearWheel.getCurrentYear(), monthWheel.getCurrentMonth());

                // Every listener sends the full five-field state, not only the wheel that changed;
                // hour and minute go as their label strings, looked up by wheel position.
                mPresenter.onDateChanged(yearWheel.getCurrentYear(), monthWheel
                        .getCurrentMonth(), dayWheel.getCurrentDay(), hourList
                        .get(hourWheel.getCurrentItemPosition()), minuteList
                        .get(minuteWheel.getCurrentItemPosition()));
            }
        });

        monthWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
                if (mPresenter == null) {
                    return;
                }

                dayWheel.setYearAndMonth(yearWheel.getCurrentYear(), monthWheel.getCurrentMonth());

                mPresenter.onDateChanged(yearWheel.getCurrentYear(), monthWheel
                        .getCurrentMonth(), dayWheel.getCurrentDay(), hourList
                        .get(hourWheel.getCurrentItemPosition()), minuteList
                        .get(minuteWheel.getCurrentItemPosition()));
            }
        });

        dayWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
                if (mPresenter == null) {
                    return;
                }

                // A day change leaves year and month as they were, so the day wheel is not
                // re-ranged here.
                mPresenter.onDateChanged(yearWheel.getCurrentYear(), monthWheel
                        .getCurrentMonth(), dayWheel.getCurrentDay(), hourList
                        .get(hourWheel.getCurrentItemPosition()), minuteList
                        .get(minuteWheel.getCurrentItemPosition()));
            }
        });

        hourWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
                if (mPresenter == null) {
                    return;
                }
                
                mPresenter.onDateChanged(yearWheel.getCurrentYear(), monthWheel
                        .getCurrentMonth(), dayWheel.getCurrentDay(), hourList
                        .get(hourWheel.getCurrentItemPosition()), minuteList
                        .get(minuteWheel.getCurrentItemPosition()));
            }
        });

        minuteWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
                if (mPresenter == null) {
                    return;
                }
                
                mPresenter.onDateChanged(yearWheel.getCurrentYear(), monthWheel
                        .getCurrentMonth(), dayWheel.getCurrentDay(), hourList
                        .get(hourWheel.getCurrentItemPosition()), minuteList
                        .get(minuteWheel.getCurrentItemPosition()));
            }
        });
    }

    @Override
    protected void bindViews(Bundle saveInstanceState) {
        // The casts assume these ids in fragment_clock_in_date_picker hold these widget types.
        yearWheel = (YearWheelView) findViewById(R.id.year_wheel);
        monthWheel = (MonthWheelView) findViewById(R.id.month_wheel);
        dayWheel = (DayWheelView) findViewById(R.id.day_wheel);
        hourWheel = (WheelView) findViewById(R.id.hour_wheel);
        minuteWheel = (WheelView) findViewById(R.id.minute_wheel);
        closeButton = (ImageButton) findViewById(R.id.btnBack);
        confirmButton = findViewById(R.id.confirm);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        hourList = new ArrayList<>();
        minuteList = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            hourList.add(String.valueOf(i));
        }
        // 分钟以10分钟为间隔
        for (int i = 0; i < 6; i++) {
            minuteList.add(String.valueOf(i * 10));
        }
        hourWheel.setData(hourList);
        minuteWheel.setData(minuteList);
        // The year wheel covers only the current year and the next, so a picker opened in late
        // December can still reach January.
        yearWheel.setYearStart(Calendar.getInstance().get(Calendar.YEAR));
        yearWheel.setYearEnd(Calendar.getInstance().get(Calendar.YEAR) + 1);
        // Push the wheels' starting values to the presenter so its selected date matches what is
        // shown.
        mPresenter.onDateChanged(yearWheel.getCurrentYear(), monthWheel
                .getCurrentMonth(), dayWheel.getCurrentDay(), hourList
                .get(hourWheel.getCurrentItemPosition()), minuteList
                .get(minuteWheel.getCurrentItemPosition()));
    }

    @Override
    public boolean onBackPressedSupport() {
        // The back key acts like the close button; returning true marks the back press as handled.
        mPresenter.onCancel();
        return true;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void showDate(Date date) {
        // java.util.Date counts getYear from 1900 and getMonth from 0, so the logged month is one
        // less than the month wheel's value.
        Logger2.log(
                "updateView date: %s %s %s %s %s",
                1900 + date.getYear(),
                date.getMonth(),
                date.getDate(),
                date.getHours(),
                date.getMinutes()
        );
        yearWheel.setSelectedYear(1900 + date.getYear());
        // The month wheel is 1-based while getMonth is 0-based: month index 2 selects month 3.
        monthWheel.setSelectedMonth(date.getMonth() + 1);
        dayWheel.setSelectedDay(date.getDate());
        // The hour position equals the hour because hourList starts at "0".
        hourWheel.setSelectedItemPosition(date.getHours());
        // Integer division maps minutes to ten-minute slots: 37 gives position 3, the "30" label.
        minuteWheel.setSelectedItemPosition(date.getMinutes() / 10);
    }

    @Override
    public void returnDate(Date date) {
        // The date is delivered only if findFragment finds a PreNoticeEditFragment; otherwise it
        // is dropped.
        Fragment targetFragment = findFragment(PreNoticeEditFragment.class);
        if (targetFragment != null) {
            ((PreNoticeEditFragment) targetFragment).onTimeSelected(date);
        }
    }
}
