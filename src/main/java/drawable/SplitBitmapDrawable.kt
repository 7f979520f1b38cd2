/*
 * Draws two bitmaps as one spread. The constructor fixes a common height, the taller bitmap's, and
 * each bitmap's width at that height, keeping its aspect. Together those widths give the intrinsic
 * size. draw scales that layout to the bounds' height, puts the left bitmap at bounds.left and
 * starts the right bitmap where the left one ends.
 */
package drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Two page images side by side, the shorter one scaled up to the height of the taller, as the
 * pages of a spread.
 */
class SplitBitmapDrawable(private val left: Bitmap, private val right: Bitmap) : Drawable() {
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val height = max(left.height, right.height)
    /**
     * Example: left 100x200 and right 150x100 give height 200, leftWidth 100 and rightWidth 300,
     * so the intrinsic width is 400.
     */
    private val leftWidth = left.width * height.toFloat() / left.height
    private val rightWidth = right.width * height.toFloat() / right.height
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        // Only the bounds' height sets the scale. The spread keeps its aspect and ends at
        // bounds.left + (leftWidth + rightWidth) * scale, whatever bounds.width() is.
        val scale = bounds.height() / height.toFloat()
        rect.set(bounds.left.toFloat(), bounds.top.toFloat(), bounds.left + leftWidth * scale, bounds.bottom.toFloat())
        canvas.drawBitmap(left, null, rect, paint)
        // rect is reused, and its right edge, from the left bitmap, is where the right bitmap
        // starts.
        rect.set(rect.right, bounds.top.toFloat(), rect.right + rightWidth * scale, bounds.bottom.toFloat())
        canvas.drawBitmap(right, null, rect, paint)
    }

    override fun getIntrinsicWidth(): Int = (leftWidth + rightWidth).roundToInt()

    override fun getIntrinsicHeight(): Int = height

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.OPAQUE
}
