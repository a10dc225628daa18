/*
 * Room converters between Date and epoch milliseconds, passing null through unchanged in both
 * directions.
 */
package com.zalnetra.social.data.typeConverters

import androidx.room.TypeConverter
import java.util.Date

class DateConverter{
    @TypeConverter fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
