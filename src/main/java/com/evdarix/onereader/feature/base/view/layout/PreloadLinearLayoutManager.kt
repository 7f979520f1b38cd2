/*
 * Widens LinearLayoutManager's scroll prefetch: after the base class registers its usual adjacent
 * position, the override also registers up to prefetchCount further positions ahead of the last
 * child when scrolling toward the end. It reads the scroll delta along the layout's orientation
 * and finds the edge child with findEdgeChild. It then uses orientationHelper, built once in init,
 * to measure how far that child reaches past the visible end.
 */
package com.evdarix.onereader.feature.base.view.layout

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class PreloadLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {
    private var orientationHelper: OrientationHelper? = null
    private var prefetchCount = 0

    init {
        createOrientationHelper()
    }

    override fun collectAdjacentPrefetchPositions(dx: Int, dy: Int, state: RecyclerView.State, layoutPrefetchRegistry: RecyclerView.LayoutManager.LayoutPrefetchRegistry) {
        var delta = dx
        super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry)
        if (orientation != HORIZONTAL) {
            delta = dy
        }
        if (childCount == 0 || delta == 0) {
            return
        }
        val layoutDirection: Int = if (delta > 0) {
            1
        } else {
            -1
        }
        val referenceChild: View = findEdgeChild(layoutDirection)!!
        val adapterPosition: Int = getPosition(referenceChild) + layoutDirection
        if (layoutDirection == 1) {
            // Only positions after the last child are prefetched
            val distanceAway = (orientationHelper!!.getDecoratedEnd(referenceChild) - orientationHelper!!.endAfterPadding)
            // Starts two past the last child, so a last child at 10 with prefetchCount 3 gives 12,
            // 13 and 14; positions outside the adapter are skipped.
            for (i in adapterPosition + 1 until adapterPosition + (prefetchCount + 1)) {
                if ((i >= 0) && (i < state.itemCount)) {
                    // The distance is how far the last child extends beyond the padded end, never
                    // below 0.
                    layoutPrefetchRegistry.addPosition(i, max(0, distanceAway))
                }
            }
        }
    }

    private fun findEdgeChild(layoutDirection: Int): View? {
        return getChildAt(if (layoutDirection == -1) 0 else childCount - 1)
    }

    private fun createOrientationHelper() {
        orientationHelper = OrientationHelper.createOrientationHelper(this, orientation)
    }
}
