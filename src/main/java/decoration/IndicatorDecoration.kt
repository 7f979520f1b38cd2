/*
 * Draws in onDrawOver, so the dots sit on top of the items. The caller sets both colours, and each
 * stays 0 until then.
 */
package decoration

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Page dots under a horizontal pager: one dot an item, the first visible item's dot in the active
 * colour.
 */
class IndicatorDecoration : RecyclerView.ItemDecoration() {
    /**
     * Uses the system density, so the sizes are in dp: a 4 dp radius, 16 dp between centres and 24
     * dp up from the bottom.
     */
    private val density = Resources.getSystem().displayMetrics.density
    private val radius = 4 * density
    private val spacing = 16 * density
    private val bottomMargin = 24 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private var activeColor = 0
    private var inactiveColor = 0

    fun setActiveColor(color: Int) {
        activeColor = color
    }

    fun setInactiveColor(color: Int) {
        inactiveColor = color
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        // An empty list or a single page gets no dots.
        if (count < 2) return
        val active = activePosition(parent)
        // Centres the row of dots. With 3 dots at 16 px spacing on a 1080 px list, the first
        // centre is at (1080 - 32) / 2 = 524.
        val startX = (parent.width - spacing * (count - 1)) / 2f
        val y = parent.height - bottomMargin
        for (i in 0 until count) {
            paint.color = if (i == active) activeColor else inactiveColor
            canvas.drawCircle(startX + i * spacing, y, radius, paint)
        }
    }

    /** The page most in view, -1 without one. */
    private fun activePosition(parent: RecyclerView): Int {
        val manager = parent.layoutManager as? LinearLayoutManager ?: return -1
        val first = manager.findFirstVisibleItemPosition()
        // If the first view is not found, its position is used as it is. For example, on a 1080 px
        // list a first view ending at 400 makes first + 1 the active dot.
        val view = manager.findViewByPosition(first) ?: return first
        // Past half of the first page, the next one is the active dot.
        return if (view.right < parent.width / 2) first + 1 else first
    }
}
