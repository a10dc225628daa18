package com.zalnetra.extraview.wheelPicker.pickers;

/**
 * Year wheel contract bounded by a start year and an end year. setYearFrame sets both bounds in a
 * single call.
 */
public interface IWheelYearPicker {

    /**
     * Get current year
     */
    int getCurrentYear();

    /**
     * Get year selected
     */
    int getSelectedYear();

    /**
     * Set year selected
     */
    void setSelectedYear(int selectedYear);

    /**
     * Set start year
     */
    void setYearStart(int yearStart);

    /**
     * Set end year
     */
    void setYearEnd(int yearEnd);

    /**
     * Get start year
     */
    int getYearStart();

    /**
     * Get end year
     */
    int getYearEnd();

    /**
     * Set min and max year
     */
    void setYearFrame(int minYear, int maxYear);

}
