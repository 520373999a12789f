/*
 * Lets the user pick a birth date on linked year, month and day wheels, shows the resulting age
 * and zodiac sign live, and uploads the date. initViews sets the year range and preloads the
 * current user's stored birthday, which is in seconds, or 1 January 1996 when there is no user.
 * Year and month changes rebuild the day wheel before age and sign are recomputed; a day change
 * only recomputes them. Confirm converts the chosen date to epoch seconds and sends it through
 * DokiApi.updateUserInfo, updating AccountManager and closing on success. openTime is the latest
 * date the wheels keep.
 */
package net.fenberen.android.dokidoki.dialog.birthday;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.Calendar;
import java.util.HashMap;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.BaseDialog2;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.dokidoki.widget.wheel.DayWheelView;
import net.fenberen.android.dokidoki.widget.wheel.MonthWheelView;
import net.fenberen.android.dokidoki.widget.wheel.YearWheelView;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.TimeUtils;

public class BirthdayDialog extends BaseDialog2 {
    private Activity activity;
    private Button confirmButton;
    private YearWheelView yearWheel;
    private MonthWheelView monthWheel;
    private DayWheelView dayWheel;
    private TextView ageText;
    private TextView zodiacText;

    /**
     * Milliseconds at the moment initViews ran; updateAge snaps the wheels back to this date
     * whenever a later one is chosen.
     */
    private long openTime;

    /**
     * String resource ids passed to setText, indexed by month. Entry m-1 is the sign before month
     * m's boundary day and entry m the sign from that day on. The 13th entry repeats the first so
     * that late December wraps around to it.
     */
    private static final int[] ZODIAC_NAME_IDS =
        {
            2131820841,
            2131820838,
            2131820845,
            2131820839,
            2131820848,
            2131820842,
            2131820840,
            2131820843,
            2131820849,
            2131820844,
            2131820847,
            2131820846,
            2131820841,
        };

    // 每个月中后一个星座的起始日
    private static final int[] ZODIAC_BOUNDARY_DAYS2 = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    public BirthdayDialog(Activity activity, User user) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int createContentView() {
        return 2131492988;
    }

    @Override
    protected void bindListener() {
        // Relies on bindViews having already assigned the button and wheel fields.
        confirmButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hidden again in both submitBirthday callbacks.
                        LoadingDialogHelper.show(activity);

                        int year = yearWheel.getCurrentYear();
                        int month = monthWheel.getCurrentMonth();
                        int day = dayWheel.getCurrentDay();

                        Calendar calendar = Calendar.getInstance();
                        // The wheel month is 1-based and Calendar months are 0-based. Only year,
                        // month and day are set, so the clock time is kept: picking 15 March 1990
                        // at 14:05 sends 15 March 1990 14:05 in the device time zone, as seconds.
                        calendar.set(year, month - 1, day);
                        // 获取UTC秒数
                        long second = calendar.getTimeInMillis() / 1000;
                        submitBirthday(second);
                    }
                });

        yearWheel.setOnItemSelectedListener(
                new WheelPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
                        // Rebuilds the day wheel for the new year and month before updateAge and
                        // updateZodiac read the current day.
                        dayWheel.setYearAndMonth(
                                yearWheel.getCurrentYear(), monthWheel.getCurrentMonth());
                        updateAge();
                        updateZodiac();
                    }
                });

        monthWheel.setOnItemSelectedListener(
                new WheelPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
                        dayWheel.setYearAndMonth(
                                yearWheel.getCurrentYear(), monthWheel.getCurrentMonth());
                        updateAge();
                        updateZodiac();
                    }
                });

        dayWheel.setOnItemSelectedListener(
                new WheelPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
                        updateAge();
                        updateZodiac();
                    }
                });
    }

    @Override
    protected void bindViews() {
        confirmButton = (Button) findViewById(R.id.confirmButton);
        yearWheel = (YearWheelView) findViewById(R.id.yearWheel);
        monthWheel = (MonthWheelView) findViewById(R.id.monthWheel);
        dayWheel = (DayWheelView) findViewById(R.id.dayWheel);
        ageText = (TextView) findViewById(R.id.age);
        zodiacText = (TextView) findViewById(R.id.zodiac);
    }

    @Override
    protected void initViews() {
        // Set before any wheel is filled so that the first updateAge call already compares against
        // it.
        openTime = System.currentTimeMillis();
        yearWheel.setYearStart(1900);
        yearWheel.setYearEnd(Calendar.getInstance().get(Calendar.YEAR));
        User user = AccountManager.getInstance().getCurrentUser();
        int defaultYear = 1996;
        int defaultMonth = 1;
        int defaultDay = 1;
        if (user != null) {
            // 回显生日
            Calendar calendar = Calendar.getInstance();
            // Stored birthday is in seconds. The long literal keeps the product in long
            // arithmetic, since seconds times 1000 exceeds the int range for dates more than about
            // 25 days after the epoch.
            calendar.setTimeInMillis(user.birthday * 1000L);
            defaultYear = calendar.get(Calendar.YEAR);
            defaultMonth = calendar.get(Calendar.MONTH) + 1;
            defaultDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        yearWheel.setSelectedYear(defaultYear);
        monthWheel.setSelectedMonth(defaultMonth);
        // The year and month are set before the day, so the day wheel matches that month when the
        // stored day is selected.
        dayWheel.setYearAndMonth(defaultYear, defaultMonth);
        dayWheel.setSelectedDay(defaultDay);
        updateAge();
        updateZodiac();
    }

    private void updateAge() {
        int year = yearWheel.getCurrentYear();
        int month = monthWheel.getCurrentMonth();
        int day = dayWheel.getCurrentDay();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        long currentTime = calendar.getTimeInMillis();
        // Choosing the current date also takes this branch, because calendar carries the present
        // clock time, which is later than openTime; the reset then lands on that same date.
        if (currentTime > openTime) {
            resetToOpenTime();
        } else {
            int age = TimeUtils.getAgeByBirthday(calendar.getTime());
            ageText.setText(String.valueOf(age));
        }
    }

    /**
     * Moves all three wheels to openTime's date, rebuilding the day wheel before selecting the
     * day, then shows the age for that moment.
     */
    private void resetToOpenTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(openTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        yearWheel.setSelectedYear(year);
        monthWheel.setSelectedMonth(month);
        dayWheel.setYearAndMonth(year, month);
        dayWheel.setSelectedDay(day);

        int age = TimeUtils.getAgeByBirthday(calendar.getTime());
        ageText.setText(String.valueOf(age));
    }

    /**
     * The sign depends only on month and day, so year changes affect it only through the rebuilt
     * day wheel.
     */
    private void updateZodiac() {
        int month = monthWheel.getCurrentMonth();
        int day = dayWheel.getCurrentDay();
        zodiacText.setText(getZodiacNameResId(month, day));
    }

    private void submitBirthday(long second) {
        HashMap<String, String> params = new HashMap<>();
        params.put("birthday", String.valueOf(second));
        DokiApi.updateUserInfo(
                params,
                new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        AccountManager.getInstance().updateUser(user, true);

                        LoadingDialogHelper.hide();
                        dismiss();
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        LoadingDialogHelper.hide();
                        // A non-empty failure message is shown as is, and an empty or null one
                        // falls back to the generic error string. The dialog stays open so the
                        // user can confirm again.
                        if (!TextUtils.isEmpty(throwable.getMessage())) {
                            ToastHelper.show(throwable.getMessage());
                        } else {
                            ToastHelper.show(ResUtils.getString(R.string.Common_Error));
                        }
                    }
                });
    }

    /**
     * Example: month 3, day 25 is not below the boundary 21, so entry 3 is used, while day 10
     * gives entry 2. For December, day 25 reaches entry 12, the copy of the first entry. Month
     * must be 1 to 12, or the array access throws.
     */
    public int getZodiacNameResId(int month, int day) {
        return day < ZODIAC_BOUNDARY_DAYS2[month - 1]
                ? ZODIAC_NAME_IDS[month - 1]
                : ZODIAC_NAME_IDS[month];
    }
}
