/*
 * Positions each box by mapping its rect from page units into the image's display rect. With a
 * second page, the display rect is split between the pages in proportion to their widths at a
 * shared height. Drawing and hit testing use the same mapping, so a tap matches the rectangle that
 * was drawn, apart from the drawing padding.
 */
package render

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import app.model.BoxModel
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.feature.zoom.PdfZoomView
import com.evdarix.onereader.feature.zoom.view.ZoomView

/**
 * Highlights the enrichment boxes of the shown page or spread, at [alpha] (0 hides them), and
 * finds the box under a tap.
 */
class BoxHighlightRenderer(
    val boxes: List<BoxModel>?,
    private val secondPage: Page?,
    val isOffline: Boolean,
    val longPressEnabled: Boolean,
    private val padding: Float
) : ZoomView.Renderer {
    var alpha: Int = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun drawTiles(zoomView: ZoomView, canvas: Canvas, isFinishing: Boolean) {
        // Nothing is drawn while the view is finishing or while alpha is 0 or less.
        if (isFinishing || alpha <= 0) return
        boxes?.forEach { model ->
            val rect = toView(zoomView, model) ?: return@forEach
            // A negative inset grows the rectangle by padding on every side. This affects only the
            // drawing, not boxAt.
            rect.inset(-padding, -padding)
            paint.color = model.color
            // paint.alpha is set after the colour, because setting the colour also replaces the
            // alpha.
            paint.alpha = alpha
            canvas.drawRect(rect, paint)
        }
    }

    override fun disableTiles() = Unit

    /** The box drawn under (x, y) in the view, if any. */
    fun boxAt(zoomView: ZoomView, x: Float, y: Float): BoxModel? =
        boxes?.lastOrNull { toView(zoomView, it)?.contains(x, y) == true }

    /** Where the box is now in the view: its page's part of the displayed image. */
    private fun toView(zoomView: ZoomView, model: BoxModel): RectF? {
        // Boxes can only be placed on a PdfZoomView that has a first page and a non-empty display
        // rect.
        val first = (zoomView as? PdfZoomView)?.firstPage ?: return null
        val image = zoomView.attacher?.getDisplayRect()?.takeUnless { it.isEmpty } ?: return null
        val second = secondPage
        var page = first
        var left = image.left
        var width = image.width()
        if (second != null) {
            // Both pages are shown at the height of the taller one.
            val height = maxOf(first.height, second.height).toFloat()
            val firstWidth = first.width * height / first.height
            val secondWidth = second.width * height / second.height
            // Example: a 600x800 first page and a 600x400 second page give height 800, firstWidth
            // 600 and secondWidth 1200. A 900 pixel wide image then splits at 300.
            val split = width * firstWidth / (firstWidth + secondWidth)
            // A box whose page number is not the second page's is placed on the first page.
            if (model.pageNumber == second.number) {
                page = second
                left += split
                width -= split
            } else {
                width = split
            }
        }
        // Each axis has its own scale from the chosen page's units to view pixels.
        val sx = width / page.width
        val sy = image.height() / page.height
        val rect = model.rectF
        return RectF(left + rect.left * sx, image.top + rect.top * sy, left + rect.right * sx, image.top + rect.bottom * sy)
    }
}
