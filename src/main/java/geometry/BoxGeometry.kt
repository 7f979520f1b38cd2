/*
 * Turns a box's origin and size into RectF's left, top, right, bottom form.
 */
package geometry

import android.graphics.RectF
import com.evdarix.onereader.data.product.Box

object BoxGeometry {
    /** The box's area in its page's units. */
    @JvmStatic
    fun toRectF(box: Box): RectF = RectF(box.x, box.y, box.x + box.width, box.y + box.height)
}
