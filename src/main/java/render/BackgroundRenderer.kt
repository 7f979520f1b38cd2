/*
 * Paints four rectangles around the image's display rect: full width strips above and below it,
 * and strips left and right of it between its top and bottom. A side where the image reaches past
 * the view gives an inverted rectangle, which draws nothing. Example: in a 1080x1920 view with the
 * image at top 300, bottom 1500, left 0, right 1080, only the 0 to 300 and 1500 to 1920 strips are
 * painted.
 */
package render

import android.graphics.Canvas
import android.graphics.Paint
import com.evdarix.onereader.feature.zoom.view.ZoomView

/**
 * Paints the view around the displayed image, over tiles that reach past the page.
 */
class BackgroundRenderer(color: Int) : ZoomView.Renderer {
    private val paint = Paint().apply { this.color = color }

    override fun drawTiles(zoomView: ZoomView, canvas: Canvas, isFinishing: Boolean) {
        // Nothing is painted without an attacher or with an empty display rect.
        val image = zoomView.attacher?.getDisplayRect() ?: return
        if (image.isEmpty) return
        val width = zoomView.width.toFloat()
        val height = zoomView.height.toFloat()
        canvas.drawRect(0f, 0f, width, image.top, paint)
        canvas.drawRect(0f, image.bottom, width, height, paint)
        canvas.drawRect(0f, image.top, image.left, image.bottom, paint)
        canvas.drawRect(image.right, image.top, width, image.bottom, paint)
    }

    /**
     * No tiles are held, so there is nothing to disable.
     */
    override fun disableTiles() = Unit
}
