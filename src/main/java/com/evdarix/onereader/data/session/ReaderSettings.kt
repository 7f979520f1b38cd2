package com.evdarix.onereader.data.session

import androidx.annotation.DrawableRes

/**
 * What the kiosk lets the reader do for one issue. lastPageIndex is the 1-based page number to
 * open at; issueDate is the issue's date text, shown under the title. The kiosk passes two
 * more flags (unusedFlag11, unusedFlag17) that the reader does not read.
 */
class ReaderSettings(
    val enabledDoublePage: Boolean = false,
    val lastPageIndex: Int = 1,
    val issueDate: String? = null,
    val bookmarkEnabled: Boolean = false,
    val enableNativeArticles: Boolean = false,
    val shareEnabled: Boolean = false,
    val shareUrl: String? = null,
    val textToSpeechEnabled: Boolean = false,
    var textToSpeechPreferredLanguage: String? = null,
    val shouldEnableAutoDisplayMode: Boolean = false,
    unusedFlag11: Boolean = false,
    val isFaceCropEnabled: Boolean = false,
    val enableSummaryImages: Boolean = false,
    val isLandscapeOnly: Boolean = false,
    val showReaderTutorials: Boolean = false,
    @DrawableRes val logo: Int? = null,
    unusedFlag17: Boolean = false
)
