package net.fenberen.android.dokidoki.page.child.time;

import androidx.fragment.app.Fragment;

import java.util.Date;

import net.fenberen.android.dokidoki.clockin.datepicker.ClockInDatePickerFragment;
import net.fenberen.android.dokidoki.prenotice.create.PreNoticeCreateFragment;

/**
 * The start time picker of the pre-notice creation page: the date picker page, whose chosen date
 * goes back to PreNoticeCreateFragment.
 */
public class TimePickFragment extends ClockInDatePickerFragment {

    public static TimePickFragment newInstance() {
        return new TimePickFragment();
    }

    /**
     * Hands the date back to the open pre-notice page. If that page is not found, the date is
     * dropped.
     */
    @Override
    public void returnDate(Date date) {
        Fragment target = findFragment(PreNoticeCreateFragment.class);
        if (target != null) {
            ((PreNoticeCreateFragment) target).onDateSelected(date);
        }
    }
}
