package com.evdarix.reader

/**
 * The PDF a page is rendered from, and the page's index in it as written after '#' (1 for the
 * first page).
 */
class HdPage(
    val src: String,
    val pageIndex: Int,
    val encrypted: Boolean
)
