/*
 * Reads the current and selected month and sets the selected month.
 */
package com.zalnetra.extraview.wheelPicker.pickers;

public interface IWheelMonthPicker {

    int getCurrentMonth();

    int getSelectedMonth();

    void setSelectedMonth(int selectedMonth);

}
