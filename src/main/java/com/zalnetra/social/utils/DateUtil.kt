/*
 * Turns epoch milliseconds and server timestamps into display strings: absolute dates, clock
 * times, "time ago" phrases and chat labels. Server strings use the pattern yyyy-MM-dd'T'HH:mm:ss.
 * Most callers parse them as GMT, though some parse in the device zone. The parsed instant goes
 * either to a fixed pattern or to a relative helper (timeAgo, seenAgo, messageTimeAgo), which
 * compares it with the clock at call time. Each call builds its own Calendar or SimpleDateFormat,
 * so no state is shared between calls, and most parse failures fall back to the current instant
 * instead of throwing.
 */
package com.zalnetra.social.utils

import android.content.Context
import android.util.Log
import com.zalnetra.social.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class DateUtil {

    /**
     * Every helper sits in the companion, so callers use DateUtil.name without an instance.
     */
    companion object {

        /**
         * Formats in the device zone as "Mon d, yyyy at h:mm AM". For example, 14:05 on the 3rd of
         * March gives Calendar.HOUR 2 and prints "Mar 3, yyyy at 2:05 PM". The hour is not
         * zero-padded, and HOUR 0 (midnight or noon) prints as 12.
         */
        fun getTimeString(time: Long): String {
            val cal = Calendar.getInstance()
            cal.timeInMillis = time
            var monthString = ""
            when (cal.get(Calendar.MONTH)) {
                0 -> monthString = "Jan"
                1 -> monthString = "Feb"
                2 -> monthString = "Mar"
                3 -> monthString = "Apr"
                4 -> monthString = "May"
                5 -> monthString = "Jun"
                6 -> monthString = "Jul"
                7 -> monthString = "Aug"
                8 -> monthString = "Sep"
                9 -> monthString = "Oct"
                10 -> monthString = "Nov"
                11 -> monthString = "Dec"
            }
            val year = cal.get(Calendar.YEAR)
            // Only minutes are padded. MINUTE 7 becomes "07", while the day and hour stay single
            // digits.
            return monthString + " " + cal.get(Calendar.DATE) + ", " + year + " at " + (if (cal.get(Calendar.HOUR) == 0) "12" else cal.get(
                Calendar.HOUR)) + ":" + (if (cal.get(Calendar.MINUTE) < 10) "0" + cal.get(
                Calendar.MINUTE) else cal.get(Calendar.MINUTE)) + " " + (if (cal.get(Calendar.AM_PM) == 0) "AM" else "PM")
        }

        /**
         * Uses the device zone and full English month names, giving "March 3, yyyy". The names are
         * fixed strings, not resources, so they ignore the device language.
         */
        fun getDateString(time: Long): String {
            val cal = Calendar.getInstance()
            cal.timeInMillis = time
            var monthString = ""
            when (cal.get(Calendar.MONTH)) {
                0 -> monthString = "January"
                1 -> monthString = "February"
                2 -> monthString = "March"
                3 -> monthString = "April"
                4 -> monthString = "May"
                5 -> monthString = "June"
                6 -> monthString = "July"
                7 -> monthString = "August"
                8 -> monthString = "September"
                9 -> monthString = "October"
                10 -> monthString = "November"
                11 -> monthString = "December"
            }
            val year = cal.get(Calendar.YEAR)
            return monthString + " " + cal.get(Calendar.DATE) + ", " + year
        }

        /**
         * Prints only month and year, for example "March, yyyy", in the device zone.
         */
        fun getMonthAndYearString(time: Long): String {
            val cal = Calendar.getInstance()
            cal.timeInMillis = time
            var monthString = ""
            when (cal.get(Calendar.MONTH)) {
                0 -> monthString = "January"
                1 -> monthString = "February"
                2 -> monthString = "March"
                3 -> monthString = "April"
                4 -> monthString = "May"
                5 -> monthString = "June"
                6 -> monthString = "July"
                7 -> monthString = "August"
                8 -> monthString = "September"
                9 -> monthString = "October"
                10 -> monthString = "November"
                11 -> monthString = "December"
            }
            val year = cal.get(Calendar.YEAR)
            return "$monthString, $year"
        }

        /**
         * Returns short elapsed text under a week and the full getTimeString form at a week or
         * more. For example, 90 minutes gives diffInSec 5400 and diffInMin 90, so the hour branch
         * returns "1h ago". A time in the future gives negative counts, which stay under one week
         * and land in the seconds branch.
         */
        fun getPrettyDateString(time: Long): String {
            var dateStr = ""

            try {
                val curDate = Calendar.getInstance()

                val diffInMs = curDate.timeInMillis - time
                var diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs)
                var diffInMin = TimeUnit.MILLISECONDS.toMinutes(diffInMs)
                var diffInHr = TimeUnit.MILLISECONDS.toHours(diffInMs)
                var diffInDays = TimeUnit.MILLISECONDS.toDays(diffInMs)
                // Integer division: six days gives 0 weeks and seven days gives 1, which is the
                // point where the absolute date takes over.
                var diffInWeeks = diffInDays / 7

                dateStr += if (diffInWeeks >= 1) {
                    getTimeString(time)
                } else {
                    // Checks run from the smallest unit upward, so the first unit whose count is
                    // still below its limit wins. For example, 59 minutes gives "59m ago".
                    if (diffInSec < 60) {
                        diffInSec.toString() + "s ago"
                    } else if (diffInMin < 60) {
                        diffInMin.toString() + "m ago"
                    } else if (diffInHr < 24) {
                        diffInHr.toString() + "h ago"
                    } else {
                        diffInDays.toString() + "d ago"
                    }
                }

            } catch (_: Exception) {

            }

            // If anything in the try block throws, the caught exception leaves dateStr empty, so
            // callers get "".
            return dateStr
        }

        /**
         * Groups by day: under 24 hours elapsed gives "Today", one whole day gives "Yesterday",
         * two to six days gives "N days", and a week or more gives the getDateString form. The day
         * count comes from elapsed time, not calendar boundaries, so 30 hours ago is "Yesterday"
         * even if that was two calendar days back.
         */
        fun getPrettyTimeDifferenceString(time: Long): String {
            var dateStr = ""

            try {
                val curDate = Calendar.getInstance()

                val diffInMs = curDate.timeInMillis - time
                var diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs)
                var diffInMin = TimeUnit.MILLISECONDS.toMinutes(diffInMs)
                var diffInHr = TimeUnit.MILLISECONDS.toHours(diffInMs)
                var diffInDays = TimeUnit.MILLISECONDS.toDays(diffInMs)
                var diffInWeeks = diffInDays / 7

                dateStr += if (diffInWeeks >= 1) {
                    getDateString(time)
                } else {
                    // The hour test already covers the seconds and minutes tests, so this is true
                    // exactly when fewer than 24 whole hours have passed.
                    if (diffInSec < 60 || diffInMin < 60 || diffInHr < 24) {
                        "Today"
                    } else {
                        if (diffInDays == 1L) {
                            "Yesterday"
                        } else {
                            "$diffInDays days"
                        }
                    }
                }

            } catch (_: Exception) {

            }

            return dateStr
        }


        /**
         * Reads the weekday in GMT, not the device zone, so near midnight it can differ from the
         * local day. Labels come from string resources and follow the app's language.
         */
        fun getDayOfWeek(context: Context, time: Long): String {

            val cal: Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
            cal.timeInMillis = time

            var day = ""

            day = when (cal.get(Calendar.DAY_OF_WEEK)) {
                Calendar.SUNDAY -> context.getString(R.string.sunday_short)
                Calendar.MONDAY -> context.getString(R.string.monday_short)
                Calendar.TUESDAY -> context.getString(R.string.tuesday_short)
                Calendar.WEDNESDAY -> context.getString(R.string.wednesday_short)
                Calendar.THURSDAY -> context.getString(R.string.thursday_short)
                Calendar.FRIDAY -> context.getString(R.string.friday_short)
                Calendar.SATURDAY -> context.getString(R.string.saturday_short)
                else -> ""
            }

            return day
        }

        /**
         * Produces a localized short month plus the day of month, both computed in GMT, for
         * example "Mar 3" in English.
         */
        fun getMonthOfYearWithDay(context: Context, time: Long): String {
            val cal: Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
            cal.timeInMillis = time
            val day = cal.get(Calendar.DATE)

            var month = ""

            month = when (cal.get(Calendar.MONTH)) {
                Calendar.JANUARY -> context.getString(R.string.january_short)
                Calendar.FEBRUARY -> context.getString(R.string.february_short)
                Calendar.MARCH -> context.getString(R.string.march_short)
                Calendar.APRIL -> context.getString(R.string.april_short)
                Calendar.MAY -> context.getString(R.string.may_short)
                Calendar.JUNE -> context.getString(R.string.june_short)
                Calendar.JULY -> context.getString(R.string.july_short)
                Calendar.AUGUST -> context.getString(R.string.august_short)
                Calendar.SEPTEMBER -> context.getString(R.string.september_short)
                Calendar.OCTOBER -> context.getString(R.string.october_short)
                Calendar.NOVEMBER -> context.getString(R.string.november_short)
                Calendar.DECEMBER -> context.getString(R.string.december_short)
                else -> ""
            }


            return month + " " + cal.get(Calendar.DATE)
        }

        /**
         * Like getTimeString but adds the weekday and puts the day before the month, giving "Tue,
         * 3 March yyyy at 2:05 PM" in the device zone. The context parameter is not read here.
         */
        fun getTimeStringDetailed(context: Context, time: Long): String {
            val cal = Calendar.getInstance()
            cal.timeInMillis = time
            var monthString = ""
            when (cal.get(Calendar.MONTH)) {
                0 -> monthString = "January"
                1 -> monthString = "February"
                2 -> monthString = "March"
                3 -> monthString = "April"
                4 -> monthString = "May"
                5 -> monthString = "June"
                6 -> monthString = "July"
                7 -> monthString = "August"
                8 -> monthString = "September"
                9 -> monthString = "October"
                10 -> monthString = "November"
                11 -> monthString = "December"
            }

            var day = ""
            when (cal.get(Calendar.DAY_OF_WEEK)) {
                Calendar.SUNDAY -> day = "Sun"
                Calendar.MONDAY -> day = "Mon"
                Calendar.TUESDAY -> day = "Tue"
                Calendar.WEDNESDAY -> day = "Wed"
                Calendar.THURSDAY -> day = "Thu"
                Calendar.FRIDAY -> day = "Fri"
                Calendar.SATURDAY -> day = "Sat"
            }

            val year = cal.get(Calendar.YEAR)
            return day + ", " + cal.get(Calendar.DATE) + " " + monthString + " " + year + " at " + (if (cal.get(
                    Calendar.HOUR) == 0) "12" else cal.get(Calendar.HOUR)) + ":" + (if (cal.get(
                    Calendar.MINUTE) < 10) "0" + cal.get(Calendar.MINUTE) else cal.get(Calendar.MINUTE)) + " " + (if (cal.get(
                    Calendar.AM_PM) == 0) "AM" else "PM")
        }

        /**
         * On a ParseException, logs the error and returns the current time, so callers always get
         * a non-null Date.
         */
        private fun getDate(sdf: SimpleDateFormat, timeStr: String): Date {
            return try {

                sdf.parse(timeStr)
            } catch (exception: ParseException) {
                Log.e("PARSE ERROR", exception.toString())
                Date()
            }

        }

        /**
         * Formats a duration as minutes and seconds. 125000 ms gives 125 s, which is 2 min 5 s,
         * printed "02:05". 45000 ms gives "0:45" because the minutes-zero branch skips padding.
         * Values of 1000 ms or less, including negatives, skip the division and print "0:00".
         */
        fun millisToTime(millis: Long): String {
            val mills = millis
            var seconds = 0
            var minutes = 0
            if (mills > 1000) {
                seconds = (mills / 1000).toInt()
                if (seconds >= 60) {
                    minutes = seconds / 60
                    seconds %= 60

                    // Only counts above 60 wrap: 61 minutes becomes 1, while exactly 60 stays 60.
                    if (minutes > 60) {
                        minutes %= 60
                    }
                }
            }

            var formattedTime = ""

            if (minutes >= 0 && seconds >= 0) {
                if (minutes > 0) {
                    formattedTime =
                        "${
                            if (minutes > 9) {
                                minutes
                            } else {
                                "0$minutes"
                            }
                        }:${
                            if (seconds > 9) {
                                seconds
                            } else {
                                "0$seconds"
                            }
                        }"
                } else if (minutes == 0) {
                    // Without whole minutes the leading field is a bare "0", not "00", so
                    // sub-minute and longer durations have different widths.
                    formattedTime = "0:${
                        if (seconds > 9) {
                            seconds
                        } else {
                            "0$seconds"
                        }
                    }"
                }
            }

            return formattedTime
        }

        /**
         * Returns a 24-hour "HH:mm" in the device zone, for example "14:05". It returns an empty
         * string if formatting throws.
         */
        fun getTimeHoursMinutes(millis: Long): String {
            var timeText = ""

            try {
                val calendar = Calendar.getInstance() // creates calendar
                calendar.timeInMillis = millis // sets calendar time/date

                val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                simpleDateFormat.timeZone = TimeZone.getDefault()
                timeText = simpleDateFormat.format(calendar.time)


            } catch (e: Exception) {

            }

            return timeText
        }

        /**
         * Parses the timestamp as GMT and returns epoch millis. On a ParseException, parsedDate
         * keeps its initial Date(), so the result is the current time, not 0.
         */
        fun getMillisFromServerDate(context: Context, serverDate: String): Long {
            val simpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")
            var parsedDate = Date()
            try {
                parsedDate = simpleDateFormat.parse(serverDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return parsedDate?.time ?: 0
        }

        /**
         * Returns "Mon d, yyyy" computed in GMT through a fixed-offset zone of 0. Any exception
         * yields "".
         */
        fun getTimeZonedDate(time: Long): String {
            try {
                val calendar =
                    Calendar.getInstance(SimpleTimeZone(0, "GMT")) // creates calendar
                calendar.timeInMillis = time // sets calendar time/date

                val day = calendar[Calendar.DAY_OF_MONTH]
                val month = when (calendar[Calendar.MONTH]) {
                    0 -> "Jan"
                    1 -> "Feb"
                    2 -> "Mar"
                    3 -> "Apr"
                    4 -> "May"
                    5 -> "Jun"
                    6 -> "Jul"
                    7 -> "Aug"
                    8 -> "Sep"
                    9 -> "Oct"
                    10 -> "Nov"
                    11 -> "Dec"
                    else -> ""
                }

                return "$month $day, ${calendar[Calendar.YEAR]}"

            } catch (e: Exception) {
                return ""
            }
        }

        /**
         * Turns a GMT server timestamp into the localized relative phrase from timeAgo.
         * userDateFormat is only reached through the elvis fallback.
         */
        fun generatePostData(context: Context, serverDate: String): String {
            val simpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")
            // serverDate is read as GMT, as getMillisFromServerDate does. If parsing fails,
            // parsedDate stays the current time and timeAgo reports seconds.
            var parsedDate = Date()
            try {
                parsedDate = simpleDateFormat.parse(serverDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            // This pattern only feeds the elvis branch below, never the timeAgo path.
            val userDateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())

            return parsedDate?.let {
                timeAgo(context, parsedDate.time)
            } ?: userDateFormat.format("")
        }

        /**
         * Parsed as GMT and printed in the device zone; a failed parse prints today's date.
         */
        fun generateSubData(serverDate: String): String {
            // The parse uses GMT but the output format sets no zone, so the date is printed in the
            // device default zone. Near midnight this can differ from the GMT date.
            val simpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")
            var parsedDate = Date()
            try {
                parsedDate = simpleDateFormat.parse(serverDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val userDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            return userDateFormat.format(parsedDate ?: "")
        }

        /**
         * Formats the current instant in GMT with the server pattern. Sub-second precision is
         * dropped.
         */
        fun getCurrentServerDate(): String {
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            formatter.timeZone = TimeZone.getTimeZone("GMT")
            return formatter.format(Date())
        }

        val currentServerDate: String @JvmName("currentServerDateValue") get() = getCurrentServerDate()

        val currentServerAsDate: Date @JvmName("currentServerAsDateValue") get() = getCurrentServerAsDate()

        /**
         * Formats now in GMT and parses it back, so the Date equals the current instant truncated
         * to whole seconds. If parsing somehow failed, the untruncated Date() is returned.
         */
        fun getCurrentServerAsDate(): Date {
            var parsedDate = Date()
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            formatter.timeZone = TimeZone.getTimeZone("GMT")
            try {
                parsedDate = formatter.parse(getCurrentServerDate())
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return parsedDate
        }


        /**
         * Relative "time ago" text with optional prefix and/or suffix.
         */
        private fun timeAgo(context: Context, dateInMillis: Long): String {

            // Uses the absolute difference, so past and future times produce the same phrase.
            val now = Date().time

            val diff = now - dateInMillis

            val resources = context.resources
            val prefix = resources.getString(R.string.time_ago_prefix)
            val suffix = resources.getString(R.string.time_ago_suffix)
            val seconds = Math.abs(diff).toDouble() / 1000
            val minutes = seconds / 60
            val hours = minutes / 60
            val days = hours / 24
            val years = days / 365

            // Thresholds round up at the midpoint before the next unit. For example, 100 minutes
            // is at least 90, and hours of about 1.67 give time_ago_hours with 2. Forty days gives
            // the singular month. Two hundred days gives 200/30, about 6.67, which rounds to 7
            // months. 2.2 years rounds to 2.
            var words =
                if (seconds < 45)
                    resources.getString(R.string.time_ago_seconds)
                else if (seconds < 90)
                    resources.getString(R.string.time_ago_minute)
                else if (minutes < 45)
                    resources.getString(R.string.time_ago_minutes, Math.round(minutes))
                else if (minutes < 90)
                    resources.getString(R.string.time_ago_hour)
                else if (hours < 24)
                    resources.getString(R.string.time_ago_hours, Math.round(hours))
                else if (hours < 42)
                    resources.getString(R.string.time_ago_day)
                else if (days < 30)
                    resources.getString(R.string.time_ago_days, Math.round(days))
                else if (days < 45)
                    resources.getString(R.string.time_ago_month)
                else if (days < 365)
                    // Months are counted as 30-day blocks, while the 365-day bound switches to
                    // years.
                    resources.getString(R.string.time_ago_months, Math.round(days / 30))
                else if (years < 1.5)
                    resources.getString(R.string.time_ago_year)
                else
                    resources.getString(R.string.time_ago_years, Math.round(years))

            val text = StringBuilder()
            // The prefix and suffix are resources that may be empty in some languages; each one
            // and its space is added only when present.
            if (prefix.isNotEmpty()) {
                text.append(prefix).append(" ")
            }
            text.append(words)

            if (suffix.isNotEmpty()) {
                text.append(" ").append(suffix)
            }

            // The trim removes leading or trailing whitespace and control characters left by empty
            // resource pieces.
            return text.toString().trim { it <= ' ' }
        }

        /**
         * Builds "last seen" text. Under 24 hours it shows the clock time in the device zone as
         * "HHmm", with no separator. Otherwise it shows "dd.MM.yyyy". The format is chosen from
         * dateInMillis, but the text is formatted from date, so callers pass the same instant in
         * both.
         */
        private fun seenAgo(context: Context, dateInMillis: Long, date: Date?): String {
            val now = Date().time
            val diff = now - dateInMillis
            val resources = context.resources
            val prefix = resources.getString(R.string.last_seen)
            val seconds = Math.abs(diff).toDouble() / 1000
            val minutes = seconds / 60
            val hour = minutes / 60
            var simpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            // The choice uses the absolute difference, so a timestamp less than a day in the
            // future also gets the clock-time form.
            simpleDateFormat = if (hour < 24) {
                SimpleDateFormat("HHmm", Locale.getDefault())
            } else {
                SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            }
            simpleDateFormat.timeZone = TimeZone.getDefault()
            val timeText = simpleDateFormat.format(date ?: "")
            val text = StringBuilder()
            if (prefix.isNotEmpty()) {
                text.append(prefix).append(" ")
            }
            text.append(timeText)
            return text.toString().trim { it <= ' ' }
        }

        /**
         * serverDate is read as GMT, and the same parsed instant goes to seenAgo both
         * as millis and as a Date. A failed parse shows the current time.
         */
        fun generateUserData(context: Context, serverDate: String): String {
            val simpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")
            var parsedDate = Date()
            try {
                parsedDate = simpleDateFormat.parse(serverDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            // userDateFormat is configured but never used to build the result; seenAgo decides the
            // format.
            val userDateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
            userDateFormat.timeZone = TimeZone.getDefault()

            return if (parsedDate != null) {
                seenAgo(context, parsedDate.time, parsedDate)
            } else {
                ""
            }
        }

        /**
         * Unlike most parsers here, this one reads the timestamp in the device zone and prints it
         * in the device zone, so the wall-clock date is kept as written. It uses the US locale,
         * giving "3 March yyyy". A failed parse prints today.
         */
        fun convertServerToUserDate(serverDate: String): String {
            val simpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            simpleDateFormat.timeZone = TimeZone.getDefault()
            var parsedDate = Date()
            try {
                parsedDate = simpleDateFormat.parse(serverDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val userDateFormat = SimpleDateFormat("d MMMM yyyy", Locale.US)
            userDateFormat.timeZone = TimeZone.getDefault()
            return userDateFormat.format(parsedDate ?: "")
        }

        /**
         * Turns a GMT server timestamp into a chat label through messageTimeAgo. The label is a
         * clock time within a day, a weekday within a week, a month and day within a year, and
         * dd.MM.yyyy beyond that.
         */
        fun generateServerToChatDate(
            context: Context,
            serverDate: String
        ): String {
            val simpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")
            var parsedDate = Date()
            try {
                parsedDate = simpleDateFormat.parse(serverDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val userDateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
            // This GMT format only serves the else branch and does not affect messageTimeAgo.
            userDateFormat.timeZone = TimeZone.getTimeZone("GMT")
            return if (parsedDate != null) {
                messageTimeAgo(context, parsedDate.time)
            } else {
                userDateFormat.format("")
            }
        }

        /**
         * Parses in the device zone rather than GMT and prints "dd.MM.yyyy", also in the device
         * zone. A failed parse gives today's date.
         */
        fun generateServerToDefaultDate(
            context: Context,
            serverDate: String
        ): String {
            val simpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            simpleDateFormat.timeZone = TimeZone.getDefault()
            var parsedDate = Date()
            try {
                parsedDate = simpleDateFormat.parse(serverDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val userDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            return userDateFormat.format(parsedDate ?: "")
        }

        /**
         * Both the calendar and the format use GMT, so the printed date is the UTC day. Any
         * exception returns "". The context parameter is not read.
         */
        fun getDefaultDate(context: Context, millis: Long): String {
            var timeText = ""

            try {
                val calendar =
                    Calendar.getInstance(TimeZone.getTimeZone("GMT")) // creates calendar
                calendar.timeInMillis = millis // sets calendar time/date
                val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
                simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")
                timeText = simpleDateFormat.format(calendar.time)


            } catch (e: Exception) {

            }

            return timeText
        }

        /**
         * Picks a label by elapsed time. Under 24 hours it returns local clock time from
         * getTimeHoursMinutes. Under 7 days it returns a weekday, and under 365 days a month and
         * day, both computed in GMT. Beyond a year it returns dd.MM.yyyy, also in GMT. The
         * difference is absolute, so future times follow the same bands.
         */
        private fun messageTimeAgo(context: Context, dateInMillis: Long): String {
            val now = Date().time
            val diff = now - dateInMillis
            val seconds = Math.abs(diff).toDouble() / 1000
            val minute = seconds / 60
            val hour = minute / 60
            val day = hour / 24

            return when {
                hour < 24 -> getTimeHoursMinutes(dateInMillis)
                day < 7 -> getDayOfWeek(context, dateInMillis)
                day < 365 -> getMonthOfYearWithDay(context, dateInMillis)
                else -> getDefaultDate(context, dateInMillis)
            }
        }

        /**
         * Reverses convertServerToUserDate: it parses "dd MMMM yyyy" in the US locale and the
         * device zone, then emits the server pattern. The time part is therefore 00:00:00 local. A
         * null or unparsable input leaves parsedDate as the current instant, so the current local
         * time is formatted instead.
         */
        fun convertUserToServerDate(userDate: String?): String {
            val simpleDateFormat =
                SimpleDateFormat("dd MMMM yyyy", Locale.US)
            var parsedDate = Date()
            try {
                parsedDate = simpleDateFormat.parse(userDate ?: "")
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val userDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            return userDateFormat.format(parsedDate ?: "")
        }

    }
}
