/*
 * A loading row of the summary. index is a constructor property, so it is part of equals. Two
 * separators with the same mode and shimmer state but different indexes therefore stay distinct
 * items under the default isSameItem.
 */
package models

import com.evdarix.onereader.data.DisplayMode
import listing.SummaryArticleAdapter

/**
 * A loading row of the summary; shimmerState tells whether it shimmers.
 */
data class SeparatorModel(
    override val displayMode: DisplayMode,
    private val shimmerState: Boolean,
    private val index: Int
) : SummaryArticleAdapter.ItemModel() {

    fun getShimmerState() = shimmerState

    override fun getType() = SummaryArticleAdapter.ItemType.SEPARATOR
}
