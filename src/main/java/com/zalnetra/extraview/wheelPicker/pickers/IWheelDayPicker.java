package com.zalnetra.extraview.wheelPicker.pickers;

/**
 * Contract for a day wheel that keeps a year and a month next to the selected day. Year and month
 * can be set together or separately.
 */
public interface IWheelDayPicker {
    /**
     * Set year and month
     */
    void setYearAndMonth(int year, int month);

    /**
     * Set year
     */
    void setYear(int year);

    /**
     * Set date selected
     */
    void setSelectedDay(int selectedDay);

    /**
     * Get current day
     */
    int getCurrentDay();

    /**
     * Get day selected
     */
    int getSelectedDay();

    /**
     * Get month selected
     */
    int getMonth();

    /**
     * Get year
     */
    int getYear();

    /**
     * Set month display.
     */
    void setMonth(int month);

}
