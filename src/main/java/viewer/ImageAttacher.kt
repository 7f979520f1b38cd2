package viewer

import android.graphics.Matrix
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.evdarix.onereader.feature.zoom.view.ZoomView

/**
 * The zoom of a [ZoomView]: fits its image in the view, then scales and pans it by pinch, double
 * tap and drag, and reports single taps.
 */
class ImageAttacher(private val zoomView: ZoomView) : GestureDetector.SimpleOnGestureListener(),
    ScaleGestureDetector.OnScaleGestureListener {

    interface PageViewTapListener {
        fun onViewTap(view: View?, x: Float, y: Float)
    }

    var minimumScale = 1f
    var mediumScale = 2f
    var maximumScale = 4f
    var onViewTapListener: PageViewTapListener? = null
    var isEnabled = true

    private val baseMatrix = Matrix()
    private val zoomMatrix = Matrix()
    private val imageMatrix = Matrix()
    private val fittedRect = RectF()
    private val values = FloatArray(9)
    private val gestureDetector = GestureDetector(zoomView.context, this)
    private val scaleDetector = ScaleGestureDetector(zoomView.context, this)

    /** The zoom and pan over the fitted image, in view pixels: scale 1 shows the whole image. */
    fun getDrawMatrix(): Matrix = Matrix(zoomMatrix)

    /** Left edge of the fitted image in the view. */
    fun getImageLeft(): Float = fittedRect.left

    /** Top edge of the fitted image in the view. */
    fun getImageTop(): Float = fittedRect.top

    /** How much wider the fitted image is than the view (negative when narrower). */
    fun getImageRight(): Float = fittedRect.width() - zoomView.width

    /** How much taller the fitted image is than the view (negative when lower). */
    fun getImageBottom(): Float = fittedRect.height() - zoomView.height

    fun getScale(): Float {
        zoomMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    /** Where the image is drawn in the view now. */
    fun getDisplayRect(): RectF = RectF(fittedRect).also { zoomMatrix.mapRect(it) }

    /** Fits the current image in the view again, zoomed out. */
    fun update() {
        baseMatrix.reset()
        zoomMatrix.reset()
        fittedRect.setEmpty()
        val drawable = zoomView.drawable
        if (drawable != null && drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0 &&
            zoomView.width > 0 && zoomView.height > 0
        ) {
            val image = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
            val view = RectF(0f, 0f, zoomView.width.toFloat(), zoomView.height.toFloat())
            baseMatrix.setRectToRect(image, view, Matrix.ScaleToFit.CENTER)
            baseMatrix.mapRect(fittedRect, image)
        }
        applyMatrix()
    }

    /** Zooms to [scale] around (focusX, focusY) in the view. */
    fun setScale(scale: Float, focusX: Float, focusY: Float) {
        val factor = scale.coerceIn(minimumScale, maximumScale) / getScale()
        zoomMatrix.postScale(factor, factor, focusX, focusY)
        applyMatrix()
    }

    fun onTouch(event: MotionEvent): Boolean {
        if (!isEnabled || zoomView.drawable == null) return false
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // The pager behind keeps its swipes while the page is not zoomed.
            zoomView.parent?.requestDisallowInterceptTouchEvent(getScale() > minimumScale)
        }
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    override fun onDown(e: MotionEvent): Boolean = true

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        zoomView.onTap(e.x, e.y)
        return true
    }

    /** Medium, then maximum, then back to minimum scale. */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        val scale = getScale()
        val target = when {
            scale < mediumScale -> mediumScale
            scale < maximumScale -> maximumScale
            else -> minimumScale
        }
        zoomView.showDoubleTap(e.x, e.y)
        setScale(target, e.x, e.y)
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (scaleDetector.isInProgress) return false
        val rect = getDisplayRect()
        // At the image's edge the drag goes to the pager behind.
        if ((distanceX < 0 && rect.left >= 0) || (distanceX > 0 && rect.right <= zoomView.width)) {
            zoomView.parent?.requestDisallowInterceptTouchEvent(false)
        }
        zoomMatrix.postTranslate(-distanceX, -distanceY)
        applyMatrix()
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        setScale(getScale() * detector.scaleFactor, detector.focusX, detector.focusY)
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean = true

    override fun onScaleEnd(detector: ScaleGestureDetector) = Unit

    /** Keeps the image over the view (centred where it is smaller) and shows the result. */
    private fun applyMatrix() {
        val rect = getDisplayRect()
        zoomMatrix.postTranslate(
            offset(rect.left, rect.right, zoomView.width.toFloat()),
            offset(rect.top, rect.bottom, zoomView.height.toFloat())
        )
        imageMatrix.set(baseMatrix)
        imageMatrix.postConcat(zoomMatrix)
        zoomView.imageMatrix = imageMatrix
        zoomView.invalidate()
    }

    private fun offset(start: Float, end: Float, size: Float): Float = when {
        end - start <= size -> (size - (end - start)) / 2 - start
        start > 0 -> -start
        end < size -> size - end
        else -> 0f
    }
}
