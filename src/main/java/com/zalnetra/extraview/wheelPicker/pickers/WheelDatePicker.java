/*
 * Three WheelPicker children hold day numbers, month names and years, and the fields year, month
 * and day mirror their rows. When a wheel reports a selection, its callback updates the matching
 * field, refills the day wheel if month or year changed, and lets dispatch format both date
 * strings for the listener. The setters clamp their input, move the wheels with
 * setSelectedItemPosition and refill the days, but send no callback. By default the year range
 * runs from a hundred years back to the current year, and the wheels start at today's date.
 */
package com.zalnetra.extraview.wheelPicker.pickers;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.zalnetra.extraview.wheelPicker.IDebug;
import com.zalnetra.extraview.wheelPicker.WheelPicker;
import com.zalnetra.extraview.wheelPicker.models.Month;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Day, month and year wheels side by side. Every change reports the date both as display text
 * ("5 March 1990") and in the server form ("1990-03-05T00:00:00"). Months are 1 to 12.
 */
public class WheelDatePicker extends LinearLayout
        implements IWheelDayPicker, IWheelMonthPicker, IWheelYearPicker, IDebug {

    public interface OnDateSelectedListener {
        void onDateSelected(WheelDatePicker picker, String date, String serverDate);
    }

    private final WheelPicker dayWheel, monthWheel, yearWheel;
    private final List<Month> months = new ArrayList<>();
    /**
     * Fixed at construction; the getCurrent methods read from it.
     */
    private final Calendar today = Calendar.getInstance();
    /**
     * The selected date, with month from 1 to 12; yearStart and yearEnd bound the year wheel
     * inclusively.
     */
    private int year, month, day, yearStart, yearEnd;
    private boolean debug;
    private OnDateSelectedListener listener;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        dayWheel = new WheelPicker(context);
        monthWheel = new WheelPicker(context);
        yearWheel = new WheelPicker(context);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(dayWheel, params);
        // The month wheel gets 1.6 shares of the width against 1 for each of the other wheels.
        addView(monthWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.6f));
        addView(yearWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        // Month names of the default locale; only the first twelve entries are used.
        String[] names = DateFormatSymbols.getInstance().getMonths();
        List<String> monthNames = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            months.add(new Month(i + 1, names[i]));
            monthNames.add(names[i]);
        }
        monthWheel.setData(monthNames);
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        day = today.get(Calendar.DAY_OF_MONTH);
        // Fills the year wheel before the month and day are placed, and clamps year into the
        // range.
        setYearFrame(year - 100, year);
        monthWheel.setSelectedItemPosition(month - 1);
        // Days are filled after month and year are set, because their count depends on both.
        updateDays();

        // Listeners are attached last; setSelectedItemPosition never reports, so the setup above
        // makes no callbacks.
        dayWheel.setOnItemSelectedListener((picker, data, position) -> {
            // Row 0 is day 1.
            day = position + 1;
            dispatch();
        });
        monthWheel.setOnItemSelectedListener((picker, data, position) -> {
            // Takes the month number stored in the Month built for that row.
            month = months.get(position).getPosition();
            // A shorter month pulls the day back: the 31st with February 2023 becomes the 28th,
            // and the day wheel is rebuilt before the date is sent.
            updateDays();
            dispatch();
        });
        yearWheel.setOnItemSelectedListener((picker, data, position) -> {
            // Rows count from yearStart: row 5 with yearStart 1925 is 1930. A year change refills
            // the days because February's length differs in leap years.
            year = yearStart + position;
            updateDays();
            dispatch();
        });
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** The display text and the server form of a date; month is 1 to 12. */
    public static String[] dateStrings(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so the time is midnight and the server form ends in
        // T00:00:00.
        calendar.clear();
        // Calendar months count from 0, hence month - 1; because Calendar is lenient, day 31 of
        // month 4 rolls over to 1 May.
        calendar.set(year, month - 1, day);
        // Display text uses the default locale, and the server form uses Locale.US so its digits
        // do not vary by locale.
        return new String[]{
                new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(calendar.getTime()),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(calendar.getTime())};
    }

    private void dispatch() {
        String[] dates = dateStrings(year, month, day);
        // With debug on, both strings are logged before the listener gets them.
        if (debug) Log.d("WheelDatePicker", dates[0] + " / " + dates[1]);
        if (listener != null) listener.onDateSelected(this, dates[0], dates[1]);
    }

    /** Refills the day wheel for the month and year, keeping the day within the month. */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The first of the month is enough for getActualMaximum and cannot roll over into the next
        // month.
        calendar.set(year, month - 1, 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = Math.min(day, max);
        List<String> days = new ArrayList<>();
        for (int i = 1; i <= max; i++) days.add(String.valueOf(i));
        dayWheel.setData(days);
        // setData may have moved the wheel; this puts it on the clamped day.
        dayWheel.setSelectedItemPosition(day - 1);
    }

    private void updateYears() {
        List<String> years = new ArrayList<>();
        for (int i = yearStart; i <= yearEnd; i++) years.add(String.valueOf(i));
        yearWheel.setData(years);
        // The year is clamped into the new range and the wheel is set to its row: with a range of
        // 1950 to 2000, a year of 2010 becomes 2000, on row 50.
        year = Math.max(yearStart, Math.min(year, yearEnd));
        yearWheel.setSelectedItemPosition(year - yearStart);
    }

    @Override
    public void setYearAndMonth(int year, int month) {
        // Year is clamped to the range and month to 1 through 12; the days are refilled last, so
        // they match both.
        this.year = Math.max(yearStart, Math.min(year, yearEnd));
        this.month = Math.max(1, Math.min(month, 12));
        yearWheel.setSelectedItemPosition(this.year - yearStart);
        monthWheel.setSelectedItemPosition(this.month - 1);
        updateDays();
    }

    @Override
    public void setYear(int year) {
        // Keeps the current month.
        setYearAndMonth(year, month);
    }

    @Override
    public void setMonth(int month) {
        setYearAndMonth(year, month);
    }

    @Override
    public void setSelectedDay(int selectedDay) {
        // Not clamped here; updateDays caps it at the month's length.
        day = selectedDay;
        updateDays();
    }

    @Override
    public int getCurrentDay() {
        // Today's day, not the selected one.
        return today.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getSelectedDay() {
        return day;
    }

    @Override
    public int getMonth() {
        return month;
    }

    @Override
    public int getYear() {
        return year;
    }

    @Override
    public int getCurrentMonth() {
        return today.get(Calendar.MONTH) + 1;
    }

    @Override
    public int getSelectedMonth() {
        return month;
    }

    @Override
    public void setSelectedMonth(int selectedMonth) {
        setMonth(selectedMonth);
    }

    @Override
    public int getCurrentYear() {
        return today.get(Calendar.YEAR);
    }

    @Override
    public int getSelectedYear() {
        return year;
    }

    @Override
    public void setSelectedYear(int selectedYear) {
        setYear(selectedYear);
    }

    @Override
    public void setYearStart(int yearStart) {
        // The parameter shadows the field, so the new start is passed together with the current
        // end.
        setYearFrame(yearStart, yearEnd);
    }

    @Override
    public void setYearEnd(int yearEnd) {
        // Passes the current start together with the new end.
        setYearFrame(yearStart, yearEnd);
    }

    @Override
    public int getYearStart() {
        return yearStart;
    }

    @Override
    public int getYearEnd() {
        return yearEnd;
    }

    @Override
    public void setYearFrame(int minYear, int maxYear) {
        yearStart = minYear;
        yearEnd = maxYear;
        // Rebuilding the list can move the year and its wheel, but sends no callback.
        updateYears();
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
