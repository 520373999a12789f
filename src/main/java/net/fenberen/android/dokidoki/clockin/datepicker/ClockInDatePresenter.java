/*
 * Holds the date chosen on the picker, limited to a 31-day window that starts at a rounded current
 * time, and pushes clamped values back to the view.
 */
package net.fenberen.android.dokidoki.clockin.datepicker;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;

public class ClockInDatePresenter extends AppPresenter<ClockInDateView> {

    private Date minDate;
    private Date maxDate;
    private Date selectedDate;
    private SimpleDateFormat dateFormat;

    @Override
    protected void onViewCreated(Bundle saveInstanceState) {
        super.onViewCreated(saveInstanceState);

        minDate = PreNoticeHelper.roundStartTime(System.currentTimeMillis());
        // 可选范围为31天
        maxDate = new Date(minDate.getTime() + 1000L * 60 * 60 * 24 * 31);
        selectedDate = minDate;
        dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.JAPAN);

        mView.showDate(selectedDate);
    }

    public void onCancel() {
        mView.finish();
    }

    public void onConfirm() {
        // The date is handed over before the page closes.
        mView.returnDate(selectedDate);
        mView.finish();
    }

    public void onDateChanged(int year, int month, int day, String hour, String minute) {
        // Builds a string such as "Y.3.7 9:30"; unpadded fields still parse against the yyyy.MM.dd
        // HH:mm pattern.
        String dateStr = "" + year + "." + month + "." + day + " " + hour + ":" + minute;
        Date preDate = selectedDate;

        try {
            // A failed parse is swallowed, so the previous selection stays.
            selectedDate = dateFormat.parse(dateStr);
        } catch (Exception e) {
        }

        if (selectedDate == null) {
            selectedDate = preDate;
            return;
        }

        // 超出范围时回到边界值并刷新界面
        if (selectedDate.before(minDate)) {
            selectedDate = minDate;
            mView.showDate(selectedDate);

        } else if (selectedDate.after(maxDate)) {
            selectedDate = maxDate;
            mView.showDate(selectedDate);
        }
    }
}
