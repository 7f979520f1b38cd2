/*
 * Keeps a page's number and its current size.
 */
package com.evdarix.onereader.data.product

/**
 * A page of the product. number is 1-based; width and height are replaced by the size of the
 * decoded image once it is loaded.
 */
class Page(
    val number: Int,
    var width: Int,
    var height: Int
) {
    /**
     * For example, 1200 by 1600 gives 0.75. It is computed on each read, so it follows size
     * changes.
     */
    val ratio: Float
        get() = width.toFloat() / height
}
