/*
 * Shows one PDF page, or two side by side, in a zoomable view and overlays tiled, background and
 * box-highlight renderers. setPages stores the pages and runs loadPages once the view has a size.
 * loadPages sets the zoom limits, shows a placeholder sized to the pages and starts a bitmap load
 * per page through the assets repository. A single page is drawn as soon as it arrives; with two
 * pages each callback stores its bitmap, and the one that finds the other already loaded calls
 * showBitmaps, which adds the renderers. The destroyed flag makes late callbacks and retries do
 * nothing; destroy sets it, and loadPages and reset clear it.
 */
package com.evdarix.onereader.feature.zoom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.model.BoxModel
import com.evdarix.onereader.R
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.feature.zoom.view.ZoomView
import com.evdarix.onereader.repository.BaseListener
import render.BackgroundRenderer
import render.BoxHighlightRenderer
import animation.BoxBlinkAnimation
import drawable.PlaceholderDrawable
import drawable.SplitBitmapDrawable
import util.Destroyable
import util.TabletCheck
import assets.AssetsRepository
import assets.BitmapRequest
import pdf.zoom.tiled.PdfTiledRenderer
import pdf.zoom.tiled.TileLayer
import mathutil.FloatRounding

/**
 * A View that displays image and allows pinch-to-zoom and panning.
 *
 *
 * Two Bitmaps can be set and displayed as "left" and "right" side of the view.
 *
 *
 * Uses the ImageView scale type fitCenter for the normal state.
 */
class PdfZoomView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyle: Int = 0) : ZoomView(context, attrs, defStyle), Destroyable {

    constructor(context: Context) : this(context, null)

    /**
     * Created on first use, which only happens in startBoxBlinkAnimation when a highlight renderer
     * with boxes exists.
     */
    private val boxBlinkAnimation: BoxBlinkAnimation by lazy { BoxBlinkAnimation() }

    var assetsRepository: AssetsRepository? = null
    var longPressEnabled: Boolean = false
    var onEnrichmentClicked: ((Box) -> Unit)? = null
    /**
     * Returns null for a recycled bitmap, so showBitmaps never builds a drawable from a recycled
     * one.
     */
    private val mFirstLdBitmap: Bitmap? get() = firstBitmap?.let { if (it.isRecycled) null else it }
    private val mSecondLdBitmap: Bitmap? get() = secondBitmap?.let { if (it.isRecycled) null else it }

    var firstPage: Page? = null
        private set
    var secondPage: Page? = null
        private set
    /**
     * Kept so setPages can cancel them and so retries can pass the same listener to loadPage
     * again.
     */
    private var firstRequest: BitmapRequest<Bitmap>? = null
    private var secondRequest: BitmapRequest<Bitmap>? = null
    private var firstBitmap: Bitmap? = null
    private var secondBitmap: Bitmap? = null

    private var destroyed = false
    private var onLoaded : (() -> Unit)? = null
    /**
     * Recorded in loadPages; reset puts them back to -1.
     */
    private var lastWidth = -1
    private var lastHeight = -1
    /**
     * Shared by the failure handlers of both pages and set back to 3 by loadPages. With counts 3,
     * 2 and 1 a retry is scheduled and at 0 it stops, so both pages together get at most three
     * retries.
     */
    private var retryCount = 3
    /**
     * Passed to every PdfTiledRenderer built later, so new renderers start in the state last set
     * here.
     */
    private var currentZoomView: Boolean = true

    /**
     * Runs only once until loadPages or reset clears the flag. Setting the flag also makes pending
     * load callbacks drop their results.
     */
    override fun destroy() {
        Log.e("onDestroy", "destroy :: ${firstPage?.number}")
        if (destroyed) {
            return
        }
        destroyed = true

        // Iterates over a copy because removeRenderer changes the list during the loop.
        ArrayList(renderers).forEach {
            if (it is Destroyable) {
                it.destroy()
            }

            removeRenderer(it)
        }
    }

    /**
     * A tap on a highlighted box opens its enrichment; elsewhere it is a tap on the page.
     */
    override fun onTap(x: Float, y: Float) {
        // The first highlight renderer that reports a box under the point is used.
        val box = renderers.filterIsInstance<BoxHighlightRenderer>().firstNotNullOfOrNull { it.boxAt(this, x, y) }
        if (box != null) onEnrichmentClicked?.invoke(box.box) else super.onTap(x, y)
    }

    /**
     * Every call adds one more highlight renderer. The offline flag is false when no repository is
     * set.
     */
    fun highlightBoxes(boxes: List<BoxModel>) {
        val boxHighlightRenderer = BoxHighlightRenderer(
                boxes,
                secondPage,
                assetsRepository?.isOffline ?: false,
                longPressEnabled,
                context.resources.getDimension(R.dimen.or_double_zoom_padding)
        )
        addRenderer(boxHighlightRenderer)
        invalidate()
    }

    fun setPages(repository: AssetsRepository?,
                 longPressEnabled: Boolean,
                 leftPage: Page?, rightPage: Page?,
                 onLoaded: () -> Unit) {
        this.longPressEnabled = longPressEnabled
        this.assetsRepository = repository
        // The loads of the pages shown before are not wanted any more: their results are dropped.
        firstRequest?.cancel()
        secondRequest?.cancel()
        this.firstPage = leftPage
        this.secondPage = rightPage
        this.onLoaded = onLoaded

        // Loading needs the view size. If the view has no size yet, it loads now only when it is
        // laid out and no layout is pending. Otherwise it waits for the next layout.
        if (width > 0 && height > 0) {
            loadPages()
        } else {
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                loadPages()
            } else {
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int,
                                                right: Int, bottom: Int, oldLeft: Int,
                                                oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // The listener removes itself, so a layout change triggers only one load.
                        v.removeOnLayoutChangeListener(this)
                        loadPages()
                    }
                })
            }
        }
    }

    /**
     * Hides or show the rendered content, see [PdfTiledRenderer]
     */
    fun setRenderersVisible(isVisible: Boolean) {
        currentZoomView = isVisible

        ArrayList(renderers).forEach {
            if (it is PdfTiledRenderer) {
                it.setEnabled(isVisible)
            }
        }
    }

    fun isCurrentZoomView() = currentZoomView

    fun setCurrentZoomView(currentZoomView: Boolean) {
        this.currentZoomView = currentZoomView
    }

    fun hasSecondPage(): Boolean {
        return secondPage != null
    }

    /**
     * Also runs for an empty page pair, in which case only the zoom limits below are applied.
     */
    private fun loadPages() {
        // Re-enables the load callbacks, which ignore results while destroyed is set, and gives
        // these pages their own retries.
        destroyed = false
        retryCount = 3

        lastWidth = width
        lastHeight = height

        // Set minimum zoom scale factor that we can use
        minimumScale = 1f

        // Show the full scaled the whole PDF page into the view.
        scaleType = ImageView.ScaleType.FIT_CENTER

        // Maximum zoom level depends on whether the device is a tablet
        val maximumZoomLevel = if (TabletCheck.isTablet(context)) 4 else 3

        // Tablets allow one zoom level more than phones.
        maximumScale = TileLayer.getScaleForZoomLevel(maximumZoomLevel).toFloat()

        // Set the medium scale
        mediumScale = (TileLayer.getScaleForZoomLevel(maximumZoomLevel) - 1f) * 0.5f

        // If we have no pages, that's all what we can do
        if (firstPage == null && secondPage == null) {
            return
        }

        // first we set a placeholder away until we have loaded the bitmap
        val placeholderColor = ContextCompat.getColor(context, R.color.or_page_view_holder_color)

        val first = firstPage
        val second = secondPage
        // The shorter page is scaled to the taller one's height so the placeholder matches the
        // side-by-side layout. For example, left 600x800 and right 600x1000 give scale 1.25, a
        // left page of 750x1000 and a placeholder of 1350x1000.
        if (first != null && second != null) {
            var leftBitmapWidth = first.width.toFloat()
            var leftBitmapHeight = first.height.toFloat()
            var rightBitmapWidth = second.width.toFloat()
            val rightBitmapHeight = second.height.toFloat()

            if (leftBitmapHeight < rightBitmapHeight) {
                // |  X |
                val scale = rightBitmapHeight / leftBitmapHeight
                leftBitmapWidth *= scale
                leftBitmapHeight *= scale
            } else if (leftBitmapHeight > rightBitmapHeight) {
                // | X  |
                val scale = leftBitmapHeight / rightBitmapHeight
                rightBitmapWidth *= scale
            }

            val width = leftBitmapWidth + rightBitmapWidth
            val height = leftBitmapHeight

            setImageDrawable(PlaceholderDrawable(placeholderColor, FloatRounding.roundToInt(width), FloatRounding.roundToInt(height)))
        } else {
            if (first == null) {// Only right page
                setImageDrawable(PlaceholderDrawable(placeholderColor, FloatRounding.roundToInt(second!!.width.toFloat()), FloatRounding.roundToInt(second.height.toFloat())))

            } else if (first.number != 1) { // Not the first page
                setImageDrawable(PlaceholderDrawable(placeholderColor, FloatRounding.roundToInt(first.width.toFloat()), FloatRounding.roundToInt(first.height.toFloat())))
            }
        }

        if(first != null){
            firstRequest = BitmapRequest(object : BaseListener<Bitmap>{
                override fun onSuccessListener(result: Bitmap) {
                    if (destroyed) {return}

                    // secondPage is read when the callback runs, not when the request was made.
                    if (secondPage != null) {
                        firstBitmap = result
                        // The page size is replaced by the real bitmap size, which later
                        // placeholders and renderers see.
                        firstPage?.width = result.width
                        firstPage?.height = result.height
                        // Whichever callback finds the other bitmap already loaded shows both.
                        if(mSecondLdBitmap != null){
                            showBitmaps()
                        }
                    } else {
                        // A single page is shown at once, followed by the tiled and background
                        // renderers.
                        setImageDrawable(BitmapDrawable(resources, result))
                        onLoaded?.invoke()
                        val zoomLevels = if (TabletCheck.isTablet(context)) 5 else 4
                        addRenderer(PdfTiledRenderer(1, zoomLevels, isCurrentZoomView(), assetsRepository))
                        val backgroundColor = ContextCompat.getColor(context, R.color.or_background_color)
                        addRenderer(BackgroundRenderer(backgroundColor))
                        invalidate()
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    if (destroyed) {return}

                    // Post-decrement: count holds the value before this failure.
                    val count = retryCount--
                    if (count > 0) {
                        Log.i(TAG, "Try again...")
                        // The tile caches are cleared only on the first page's retry path.
                        PdfTiledRenderer.clearCaches()
                        // Retries after one second on the main thread with the same request, so
                        // this listener handles the new result.
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (!destroyed) {
                                // A failing retry is ignored
                                try{
                                    firstRequest?.let {
                                        // The !! calls throw when the repository or page is null;
                                        // the catch below swallows that.
                                        assetsRepository!!.loadPage(context, firstPage!!.number, null, it)
                                    }
                                }catch (e : Exception){}
                            }
                        }, 1000)
                    }
                }
            }).also {
                // Without a repository no load starts, and onLoaded is not called.
                assetsRepository?.loadPage(context, first.number, null, it)
            }
        }
        if(second != null){
            secondRequest = BitmapRequest(object : BaseListener<Bitmap>{
                override fun onSuccessListener(result: Bitmap) {
                    if (destroyed) {return}

                    // With two pages the second bitmap only waits here until the first one is
                    // loaded.
                    secondBitmap = result
                    secondPage?.width = result.width
                    secondPage?.height = result.height
                    if(mFirstLdBitmap != null){
                        showBitmaps()
                    }
                }
                override fun onFailure(throwable: Throwable) {
                    if (destroyed) {return}

                    val count = retryCount--

                    if (count > 0) {
                        Log.i(TAG, "Try again...")
                        // Unlike the first page, this path leaves the tile caches as they are.
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (!destroyed) {
                                // A failing retry is ignored
                                try{
                                    // The request is reused so this same listener receives the
                                    // retried result.
                                    secondRequest?.let { assetsRepository?.loadPage(context, secondPage!!.number, null, it) }
                                }catch (e : Exception){}
                            }
                        }, 1000)
                    }
                }
            }).also {
                assetsRepository?.let {assets->
                    assets.loadPage(context, second.number, null, it)
                }
            }
        }
    }

    /**
     * Resets the view to its initial state.
     */
    fun reset() {
        // destroy removes every renderer. Clearing the flag afterwards lets the callbacks of a
        // later load act again.
        destroy()
        destroyed = false

        lastWidth = -1
        lastHeight = -1

        // A new layout lets a pending setPages listener run loadPages.
        requestLayout()
    }

    fun startBoxBlinkAnimation() {
        Log.e("onDestroy", "startBoxBlinkAnimation :: ${firstPage?.number}")

        val highlightRenderer: BoxHighlightRenderer? =
                renderers.filterIsInstance<BoxHighlightRenderer>().firstOrNull()

        // Uses only the first highlight renderer and needs at least one box. An animated value of
        // 0.5 sets alpha to 50.
        if (highlightRenderer != null && !highlightRenderer.boxes.isNullOrEmpty()) {
            boxBlinkAnimation.start { animatedValue ->
                highlightRenderer.alpha = (animatedValue * 100).toInt()
                invalidate()
            }
        }
    }

    private fun showBitmaps() {
        // The split drawable is set only when both bitmaps are alive. onLoaded and the renderers
        // are added either way.
        if (mFirstLdBitmap != null && mSecondLdBitmap != null) {
            setImageDrawable(SplitBitmapDrawable(mFirstLdBitmap!!, mSecondLdBitmap!!))
        }

        onLoaded?.invoke()

        // Gives one tile zoom level more than the maximum zoom level set in loadPages.
        val zoomLevels = if (TabletCheck.isTablet(context)) 5 else 4
        val pdfTiledRenderer = PdfTiledRenderer(1, zoomLevels, isCurrentZoomView(), assetsRepository)
        addRenderer(pdfTiledRenderer)
        val backgroundColor = ContextCompat.getColor(context, R.color.or_background_color)
        addRenderer(BackgroundRenderer(backgroundColor))
        invalidate()
    }

    companion object {
        private val TAG = PdfZoomView::class.java.simpleName
    }
}
