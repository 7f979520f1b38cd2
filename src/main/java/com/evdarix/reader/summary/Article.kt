package com.evdarix.reader.summary

import android.net.Uri

/**
 * An entry of the summary: the article's web page (uri), its JSON (jsonUri) and its
 * summary thumbnail.
 */
data class Article(
    val mid: String?,
    val title: String?,
    val abbrev: String?,
    val rubric: String?,
    val summaryLayout: String?,
    val readingTime: Int?,
    val firstPageNumber: Int,
    val lastPageNumber: Int,
    val uri: Uri,
    val jsonUri: Uri,
    val thumbnailPath: String?
)
