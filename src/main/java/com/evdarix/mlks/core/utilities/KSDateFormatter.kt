package com.evdarix.mlks.core.utilities

import java.text.DateFormat

object KSDateFormatter {

    /**
     * The long date of the user's locale, e.g. "Monday, December 14, 2026".
     */
    @JvmStatic
    fun getFullFormatter(): DateFormat = DateFormat.getDateInstance(DateFormat.FULL)
}
