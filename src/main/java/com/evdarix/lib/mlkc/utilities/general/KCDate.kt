/*
 * Formats dates as ISO 8601 strings in UTC, to the second.
 */
package com.evdarix.lib.mlkc.utilities.general

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Dates as the kiosk API writes them: ISO 8601 in UTC.
 */
object KCDate {

    @JvmStatic
    fun toString(date: Date): String? =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
            // Locale.US and UTC make the output independent of the device's locale and time zone;
            // the literal Z is right only because the zone is UTC.
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(date)
}
