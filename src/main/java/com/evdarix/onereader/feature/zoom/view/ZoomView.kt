/*
 * Hands touch handling and the image matrix to an ImageAttacher and exposes its scale limits and
 * tap listener as properties. On every onDraw each renderer paints after the image, and the
 * double-tap ripple comes last. Changes to the drawable or the frame call attacher.update, so the
 * matrix follows the new image or size.
 */
package com.evdarix.onereader.feature.zoom.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import reader.ui.DoubleTapRipple
import viewer.ImageAttacher
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An ImageView whose image is fitted in the view and can be zoomed by pinch and double tap, and
 * panned. Renderers draw over the image with the same zoom (tiles, background, boxes).
 */
open class ZoomView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context!!, attrs, defStyle) {

    interface Renderer {
        fun drawTiles(zoomView: ZoomView, canvas: Canvas, isFinishing: Boolean)
        fun disableTiles()
    }

    var attacher: ImageAttacher? = null
        private set
    /**
     * Copy-on-write, so a renderer can be added or removed while onDraw is iterating the list
     * without a ConcurrentModificationException.
     */
    private val rendererList = CopyOnWriteArrayList<Renderer>()
    val renderers: List<Renderer> get() = rendererList
    private val doubleTapRipple = DoubleTapRipple()

    /** Set when the screen closes: renderers load no more tiles and paint none. */
    var isFinishing = false
        set(value) {
            field = value
            if (value) renderers.forEach { it.disableTiles() }
        }

    init {
        attacher = ImageAttacher(this)
        scaleType = ScaleType.MATRIX
    }

    /**
     * These scale properties pass straight through to the attacher and throw if it is null. It is
     * set in init, and this class never clears it.
     */
    var minimumScale: Float
        get() = attacher!!.minimumScale
        set(value) { attacher!!.minimumScale = value }
    var mediumScale: Float
        get() = attacher!!.mediumScale
        set(value) { attacher!!.mediumScale = value }
    var maximumScale: Float
        get() = attacher!!.maximumScale
        set(value) { attacher!!.maximumScale = value }

    var onViewTapListener: ImageAttacher.PageViewTapListener?
        get() = attacher!!.onViewTapListener
        set(value) { attacher!!.onViewTapListener = value }

    /** Turns touch zooming on or off. */
    fun setViewerEnabled(enabled: Boolean) {
        attacher?.isEnabled = enabled
    }

    fun addRenderer(renderer: Renderer) {
        rendererList.add(renderer)
        invalidate()
    }

    fun removeRenderer(renderer: Renderer) {
        rendererList.remove(renderer)
        invalidate()
    }

    /** A single tap at (x, y) in the view. */
    open fun onTap(x: Float, y: Float) {
        onViewTapListener?.onViewTap(this, x, y)
    }

    /** Shows the double-tap ripple at (x, y). */
    fun showDoubleTap(x: Float, y: Float) {
        // The ripple gets an invalidate callback before it starts, so each of its frames can ask
        // for a redraw.
        doubleTapRipple.startWithInvalidate(Runnable { invalidate() })
        doubleTapRipple.start(x, y)
    }

    /** The image is always fitted to the centre; zoom comes on top of that. */
    override fun setScaleType(scaleType: ScaleType?) {
        super.setScaleType(ScaleType.MATRIX)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        attacher?.update()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        // Only a real change of bounds calls update; a layout pass with an unchanged frame leaves
        // the matrix alone.
        if (changed) attacher?.update()
        return changed
    }

    /**
     * The attacher gets the event first. ImageView's own handling runs only when the attacher
     * returns false.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean =
        attacher?.onTouch(event) == true || super.onTouchEvent(event)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Renderers paint after the image in the order they were added, and the ripple paints last
        // so it stays on top.
        renderers.forEach { it.drawTiles(this, canvas, isFinishing) }
        doubleTapRipple.draw(canvas)
    }
}
