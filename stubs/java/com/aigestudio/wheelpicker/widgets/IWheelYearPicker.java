// Stand-in for WheelPicker (com.aigestudio.wheelpicker, not served): only the members this app calls.
package com.aigestudio.wheelpicker.widgets;

public interface IWheelYearPicker {
    void setYearStart(int start);

    void setYearEnd(int end);

    int getSelectedYear();

    void setSelectedYear(int year);

    int getCurrentYear();
}
