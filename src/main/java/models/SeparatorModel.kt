package models

import com.evdarix.onereader.data.DisplayMode
import listing.ListItem

/**
 * A loading row of the summary; shimmerState tells whether it shimmers.
 */
data class SeparatorModel(
    override val displayMode: DisplayMode,
    private val shimmerState: Boolean,
    private val index: Int
) : ListItem.ItemModel() {

    fun getShimmerState() = shimmerState

    override fun getType() = ListItem.ItemType.SEPARATOR
}
