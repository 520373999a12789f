/*
 * View side of the date picker: moves the wheels and returns the chosen date.
 */
package net.fenberen.android.dokidoki.clockin.datepicker;

import java.util.Date;

import net.fenberen.android.dokidoki.app.AppView;

public interface ClockInDateView extends AppView {

    void returnDate(Date date);

    void showDate(Date date);
}
