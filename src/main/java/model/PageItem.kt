/*
 * PageItem pairs a page with the pager's mode, and toSpreads groups a page list into what the
 * pager shows. Example with five pages: when the first page is alone the result is [1], [2,3],
 * [4,5]; when it is not, the result is [1,2], [3,4], [5].
 */
package model

import com.evdarix.onereader.data.product.Page

/**
 * A page of the pager; in double-page mode pages are shown in spreads (see [toSpreads]).
 */
data class PageItem(val page: Page, val isDoublePageMode: Boolean)

/**
 * How the pager groups pages: with isFirstPageAlone the cover stands alone and the pages after
 * it go in pairs (2-3, 4-5 ...).
 */
data class PageDisplayOptions(val isFirstPageAlone: Boolean = true)

/**
 * The pages as the pager and the strip show them: one page an item, or spreads of two in
 * double-page mode (a last page without partner stands alone).
 */
fun List<Page>.toSpreads(
    isDoublePageMode: Boolean,
    options: PageDisplayOptions = PageDisplayOptions()
): List<List<Page>> {
    /**
     * In single page mode every page is its own one-item spread.
     */
    if (!isDoublePageMode) return map { listOf(it) }
    /**
     * take(1) of an empty list is empty, so an empty page list gives no spreads in either mode.
     */
    val alone = if (options.isFirstPageAlone) take(1).map { listOf(it) } else emptyList()
    return alone + drop(alone.size).chunked(2)
}
