/*
 * Holds a month's position and display name as a mutable pair; the constructor sets both, and each
 * setter replaces one.
 */
package com.zalnetra.extraview.wheelPicker.models;

public class Month {
    private int position;
    private String monthName;

    public Month(int position, String monthName) {
        this.position = position;
        this.monthName = monthName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }
}
