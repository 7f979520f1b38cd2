/*
 * Reacts only to scroll state changes. When a drag starts, it turns off the viewer of every
 * attached page holder. When scrolling comes to rest, it sets up the viewer for the first fully
 * visible position.
 */
package listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zalnolix.ui.PageViewHolder

/**
 * Keeps page zoom out of a swipe: the pages' viewers are off while the pager is dragged, and the
 * page it settles on gets its viewer back.
 */
class PagesScrollListener(
    private val recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            // Only children attached to the layout manager are reached. Holders that are not
            // PageViewHolder are skipped by the safe cast.
            RecyclerView.SCROLL_STATE_DRAGGING -> for (i in 0 until layoutManager.childCount) {
                layoutManager.getChildAt(i)?.let { this.recyclerView.getChildViewHolder(it) as? PageViewHolder }
                    ?.disableViewer()
            }
            // When no item is fully visible, the position is RecyclerView.NO_POSITION. Then no
            // holder is found and no viewer is set up.
            RecyclerView.SCROLL_STATE_IDLE -> (this.recyclerView.findViewHolderForAdapterPosition(
                layoutManager.findFirstCompletelyVisibleItemPosition()
            ) as? PageViewHolder)?.setupViewer()
        }
    }
}
