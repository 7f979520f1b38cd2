/*
 * The id and size are fixed at construction. The three file sources start as null and are set
 * afterwards, each on its own.
 */
package com.evdarix.reader

/**
 * A page of the issue XML: its id, size and the files it is drawn from (paths relative to the
 * issue folder).
 */
class Page(
    val id: Int,
    val width: Int,
    val height: Int
) {
    var hdPage: HdPage? = null
    var ldPageSrc: String? = null
    var thumbnailSrc: String? = null
}
