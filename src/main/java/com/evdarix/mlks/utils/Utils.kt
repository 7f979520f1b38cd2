/*
 * Formats an issue's date with whatever DateFormat the caller passes, so the pattern and locale
 * are the caller's.
 */
package com.evdarix.mlks.utils

import com.evdarix.lib.mlkc.model.KCIssue
import java.text.DateFormat

object Utils {

    /**
     * The issue's date as the formatter writes it, or null when the issue has no date.
     */
    @JvmStatic
    fun getDateFormatWithPeriodicity(issue: KCIssue, formatter: DateFormat): String? =
        issue.date?.let { formatter.format(it) }
}
