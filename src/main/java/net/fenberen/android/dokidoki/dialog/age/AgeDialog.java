/*
 * Bottom-sheet dialog where the user picks a birth date on year, month and day wheels, sees the
 * resulting age and zodiac sign update live, and uploads the date as seconds since the epoch.
 * initViews fills the wheels from the signed-in account's stored birthday, or 1996-01-01 when
 * there is none, and records the moment the dialog opened. Every wheel change updates the day
 * wheel where needed, then recomputes age and sign. A date later than the recorded moment moves
 * all wheels back to that moment. Pressing OK shows a loading indicator, and both server callbacks
 * hide it; on success the cached user is replaced and the dialog closes.
 */
package net.fenberen.android.dokidoki.dialog.age;

import android.app.Activity;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.android.volley.error.VolleyError;

import java.util.Calendar;
import java.util.HashMap;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.ApiService;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.LoadingDialogUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.dokidoki.widget.wheel.DayWheelView;
import net.fenberen.android.dokidoki.widget.wheel.MonthWheelView;
import net.fenberen.android.dokidoki.widget.wheel.YearWheelView;
import net.fenberen.android.lib_core.base.BaseBottomSheetDialog;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.TimeUtils;

/**
 * 用户年龄对话框
 */
public class AgeDialog extends BaseBottomSheetDialog {

    /**
     * Indexed by month-1, each entry is the first day that belongs to the next sign; earlier days
     * keep the sign that began in the previous month. Only getConstellation reads it.
     */
    private static final int[] DAYS_IN_CONSTELLATION_MONTH = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * Thirteen sign string resources: index i is the sign in effect at the start of month i+1.
     * Index 12 repeats Capricorn so that late December (month 12, index 12) still has an entry.
     */
    private static final int[] CONSTELLATION_NAMES = {R.string.Constellation_Capricorn, R.string.Constellation_Aquarius, R.string
            .Constellation_Pisces, R.string.Constellation_Aries, R.string.Constellation_Taurus, R.string.Constellation_Gemini, R.string
            .Constellation_Cancer, R.string.Constellation_Leo, R.string.Constellation_Virgo, R.string.Constellation_Libra, R.string
            .Constellation_Scorpio, R.string.Constellation_Sagittarius, R.string.Constellation_Capricorn};

    private YearWheelView yearWheel;
    private MonthWheelView monthWheel;
    private DayWheelView dayWheel;
    private Button okButton;
    private TextView ageText;
    private TextView constellationText;
    private Activity activity;
    /**
     * Captured once in initViews. It is the upper bound for any chosen date and the date setToNow
     * applies for the rest of the dialog's life.
     */
    private long nowMillis;

    public AgeDialog(@NonNull Activity activity, User user) {
        super(activity);
        // The activity is kept because the OK handler needs it to show the loading indicator.
        this.activity = activity;
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_age;
    }

    @Override
    protected void bindViews() {
        okButton = (Button) findViewById(R.id.btn_ok);
        yearWheel = (YearWheelView) findViewById(R.id.wv_year);
        monthWheel = (MonthWheelView) findViewById(R.id.wv_month);
        dayWheel = (DayWheelView) findViewById(R.id.wv_day);
        ageText = (TextView) findViewById(R.id.txt_age);
        constellationText = (TextView) findViewById(R.id.txt_constellation);
    }

    @Override
    protected void bindListener() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This indicator is hidden by the success and failure callbacks in submitBirthday,
                // not here.
                LoadingDialogUtils.show(activity);
                int year = yearWheel.getCurrentYear();
                int month = monthWheel.getCurrentMonth();
                int day = dayWheel.getCurrentDay();
                Calendar calendar = Calendar.getInstance();
                // Calendar months are zero-based, hence month - 1, and the time of day stays at
                // the current clock time. The milliseconds are then divided by 1000 because the
                // birthday is sent in seconds; initViews multiplies the stored value by 1000 to
                // read it back.
                calendar.set(year, month - 1, day);
                long millis = calendar.getTimeInMillis();
                submitBirthday(millis / 1000);
            }
        });
        yearWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The day wheel gets the new year and month first, so age and sign are computed
                // from its state after that update.
                dayWheel.setYearAndMonth(yearWheel.getCurrentYear(), monthWheel.getCurrentMonth());
                updateAge();
                updateConstellation();
            }
        });
        monthWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                dayWheel.setYearAndMonth(yearWheel.getCurrentYear(), monthWheel.getCurrentMonth());
                updateAge();
                updateConstellation();
            }
        });
        // A day change leaves year and month as they were, so the day wheel needs no new year and
        // month here.
        dayWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                updateAge();
                updateConstellation();
            }
        });
    }

    @Override
    protected void initViews() {
        nowMillis = System.currentTimeMillis();
        // Selectable years run from 1900 to the current calendar year.
        yearWheel.setYearStart(1900);
        yearWheel.setYearEnd(Calendar.getInstance().get(Calendar.YEAR));

        User user = AccountManager.getInstance().getCurrentUser();
        if (user != null) {
            Calendar calendar = Calendar.getInstance();
            // The stored birthday is in seconds, hence * 1000L; Calendar months are zero-based,
            // hence the + 1 below.
            calendar.setTimeInMillis(user.birthday * 1000L);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);

            yearWheel.setSelectedYear(year);
            monthWheel.setSelectedMonth(month);
            // In both branches setYearAndMonth is called before setSelectedDay, the same order the
            // year and month listeners use.
            dayWheel.setYearAndMonth(year, month);
            dayWheel.setSelectedDay(day);

        } else {
            yearWheel.setSelectedYear(1996);
            monthWheel.setSelectedMonth(1);
            dayWheel.setYearAndMonth(1996, 1);
            dayWheel.setSelectedDay(1);
        }

        // Both updates run once so the texts match the seeded date. updateAge may call setToNow if
        // that date lies after nowMillis.
        updateAge();
        updateConstellation();
    }

    /**
     * 显示计算出来的年龄，如果时间超过现在的时间，则设置为现在的日期
     */
    private void updateAge() {
        int year = yearWheel.getCurrentYear();
        int month = monthWheel.getCurrentMonth();
        int day = dayWheel.getCurrentDay();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);

        // 如果时间超过现在的时间，则设置为现在的日期
        if (calendar.getTimeInMillis() > nowMillis) {
            // Example: if next year's date is picked while nowMillis is today, all three wheels
            // move to today's date and the age is shown for that date.
            setToNow();
        } else {
            // TimeUtils computes the age from the full Date of the chosen day.
            ageText.setText(String.valueOf(TimeUtils.getAgeByBirthday(calendar.getTime())));
        }
    }

    /**
     * 显示计算出来的星座
     */
    private void updateConstellation() {
        int month = monthWheel.getCurrentMonth();
        int day = dayWheel.getCurrentDay();
        // The value is a string resource id, which setText resolves to the sign's name.
        int index = getConstellation(month, day);
        constellationText.setText(index);
    }

    /**
     * 设置为当前日期
     */
    private void setToNow() {
        // No sign update is made here, because every caller of updateAge in this class calls
        // updateConstellation right after it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowMillis);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        yearWheel.setSelectedYear(year);
        monthWheel.setSelectedMonth(month);
        dayWheel.setYearAndMonth(year, month);
        dayWheel.setSelectedDay(day);
        ageText.setText(String.valueOf(TimeUtils.getAgeByBirthday(calendar.getTime())));
    }

    /**
     * 提交用户生日
     */
    private void submitBirthday(long birthdaySecond) {
        HashMap<String, String> params = new HashMap<>();
        // Only the birthday key is sent. The User the server returns then replaces the cached
        // account user.
        params.put("birthday", String.valueOf(birthdaySecond));
        ApiService.FamilyApi.updateUserInfo(this, params, new ResponseListener<User>() {
            @Override
            public void onSuccess(User user) {
                AccountManager.getInstance().updateUser(user, true);
                LoadingDialogUtils.dismiss();
                dismiss();
            }

            @Override
            public void onFailure(VolleyError error) {
                LoadingDialogUtils.dismiss();
                // The error's own message is shown when it has one; otherwise the generic error
                // string is shown.
                if (!TextUtils.isEmpty(error.getMessage())) {
                    ToastHelper.ToastUtils2.show(error.getMessage());
                } else {
                    ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Common_Error));
                }
            }
        });
    }

    /**
     * 根据月、日获取星座
     */
    public int getConstellation(int month, int day) {
        // Example: month 3, day 20 gives 20 < 21, so index 2 (Pisces); day 21 gives index 3
        // (Aries). Month 12, day 25 gives 25 ≥ 22, so index 12, the repeated Capricorn. month must
        // be 1 to 12, or the array access throws.
        if (day < DAYS_IN_CONSTELLATION_MONTH[month - 1]) {
            return CONSTELLATION_NAMES[month - 1];
        } else {
            return CONSTELLATION_NAMES[month];
        }
    }
}
