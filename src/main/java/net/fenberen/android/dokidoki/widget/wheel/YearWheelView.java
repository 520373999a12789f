package net.fenberen.android.dokidoki.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.IWheelYearPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Year wheel from yearStart to yearEnd (default 1900 to this year); the items are the years.
 */
public class YearWheelView extends WheelPicker implements IWheelYearPicker {

    /**
     * Field initializers run only after the super constructor returns, so the constructor body
     * below sees these defaults.
     */
    private int yearStart = 1900;
    private int yearEnd = Calendar.getInstance().get(Calendar.YEAR);
    private int selectedYear;

    public YearWheelView(Context context) {
        this(context, null);
    }

    public YearWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedYear = Calendar.getInstance().get(Calendar.YEAR);
        updateYears();
        selectYearPosition();
    }

    private void updateYears() {
        List<Integer> years = new ArrayList<>();
        for (int i = yearStart; i <= yearEnd; i++) {
            years.add(i);
        }
        // This calls super because setData below is overridden to throw, so the year list can only
        // be rebuilt here.
        super.setData(years);
    }

    private void selectYearPosition() {
        // The position is the offset from yearStart, e.g. 2000 with start 1900 is item 100.
        setSelectedItemPosition(selectedYear - yearStart);
    }

    @Override
    public void setYearStart(int start) {
        yearStart = start;
        // This keeps the selection from falling before the new first year, where its position
        // would be negative.
        selectedYear = Math.max(selectedYear, start);
        updateYears();
        selectYearPosition();
    }

    @Override
    public void setYearEnd(int end) {
        yearEnd = end;
        selectedYear = Math.min(selectedYear, end);
        updateYears();
        selectYearPosition();
    }

    @Override
    public int getSelectedYear() {
        return selectedYear;
    }

    @Override
    public void setSelectedYear(int year) {
        selectedYear = Math.min(Math.max(year, yearStart), yearEnd);
        selectYearPosition();
    }

    @Override
    public int getCurrentYear() {
        // This reads the item under the wheel now. selectedYear changes only through the setters,
        // so the two can differ after the user scrolls.
        return (Integer) getData().get(getCurrentItemPosition());
    }

    @Override
    public void setData(List data) {
        throw new UnsupportedOperationException("You can not invoke setData in YearWheelView");
    }
}
