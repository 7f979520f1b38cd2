/*
 * Draws a zoomable image as a stack of square tile grids, one per zoom level, where each level
 * halves the tile side of the level before. The first drawTiles call sets the shared tile size and
 * builds every grid from the view and attacher geometry. Each later call reads the draw matrix and
 * picks a target level, then loads, places and draws the visible tiles of that level and the one
 * below while unloading the rest. Subclasses supply createTile, loadTile and unloadTile.
 */
package pdf.zoom.tiled

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.SparseArray
import androidx.core.util.keyIterator
import com.evdarix.onereader.feature.zoom.view.ZoomView
import util.Destroyable
import kotlin.math.roundToInt

/**
 * Renderer which draws tiles on a ZoomView.
 */
internal abstract class TileLayer(
    minZoomLevel: Int, maxZoomLevel: Int,
    enabled: Boolean
) : ZoomView.Renderer, Destroyable {
    private var minZoomLevel = minZoomLevel
    private var maxZoomLevel = maxZoomLevel
    private var enabled = enabled
    private val tilesByZoomLevel = SparseArray<Array<Tile>>()
    var viewWidth = -1
        private set
    var viewHeight = -1
        private set
    var imageLeft = 0
        private set
    var imageTop = 0
        private set
    var imageRight = 0
        private set
    var imageBottom = 0
        private set
    private var zoomView: ZoomView? = null
    private var visibleRect: RectF? = null
    /**
     * Only clears the flag, so drawing stops but loaded tiles stay until clearTiles or destroy
     * runs.
     */
    override fun disableTiles() {
        enabled = false
    }

    override fun destroy() = clearTiles()

    /**
     * The shared tile size must exist before initTiles builds grids from it. The grids are built
     * only on the first call, because zoomView stays set afterwards.
     */
    override fun drawTiles(zoomView: ZoomView, canvas: Canvas, isFinishing: Boolean) {
        if (tileSize <= 0)
            computeTileSize(zoomView)
        if (this.zoomView == null)
            initTiles(zoomView)
        if (!enabled)
            return
        val imageMatrix = zoomView.attacher!!.getDrawMatrix()
        val matrixValues = FloatArray(9)
        imageMatrix.getValues(matrixValues)
        val scaleX = matrixValues[Matrix.MSCALE_X]
        val translateX = matrixValues[Matrix.MTRANS_X]
        val translateY = matrixValues[Matrix.MTRANS_Y]
        // Scale becomes a whole density and then a level: scaleX 1.5 gives round(1.995) = 2 and
        // level 2, while scaleX 3 gives 4 and level 3.
        val targetDensity = (1.33f * scaleX).roundToInt()
        val targetZoomLevel = getZoomLevelForScale(targetDensity)
        visibleRect?.set(
            -translateX * viewWidth / (canvas.width * scaleX), -translateY * viewHeight / (canvas.height * scaleX),
            -translateX * viewWidth / (canvas.width * scaleX) + viewWidth / scaleX, -translateY * viewHeight / (canvas.height * scaleX) + viewHeight / scaleX
        )
        // Only the target level and the one below it are drawn. Drawing starts at the lower level
        // so its tiles are painted first and the finer tiles cover them. All other levels are
        // unloaded.
        var zoomLevel: Int = minZoomLevel
        while (zoomLevel <= maxZoomLevel) {
            if (zoomLevel == targetZoomLevel || zoomLevel == targetZoomLevel - 1) {
                for (tile in tilesByZoomLevel[zoomLevel]) {
                    val bounds = tile.bounds
                    if (RectF.intersects(bounds, visibleRect!!)) {
                        if (tile.drawable == null)
                            loadTile(tile)
                        tile.visible = true
                        if (tile.drawable != null) {
                            // Maps the tile from image to view coordinates as translate plus
                            // coordinate times scale: a left edge of 192 with translateX -100 and
                            // scale 2 lands at 284.
                            tile.drawable!!.setBounds(
                                (translateX + tile.bounds.left * scaleX).roundToInt(),
                                (translateY + tile.bounds.top * scaleX).roundToInt(),
                                (translateX + tile.bounds.right * scaleX).roundToInt(),
                                (translateY + tile.bounds.bottom * scaleX).roundToInt()
                            )
                            // When finishing, tiles are still loaded and placed but not painted.
                            if (!isFinishing)
                                tile.drawable!!.draw(canvas)
                        }
                    } else {
                        // unloadTile is called only for tiles that hold a drawable or are marked
                        // cached; visible is cleared either way.
                        if (tile.drawable != null || tile.cached)
                            unloadTile(tile)
                        tile.visible = false
                    }
                }
            } else {
                for (tile in tilesByZoomLevel[zoomLevel]) {
                    if (tile.drawable != null || tile.cached)
                        unloadTile(tile)
                    tile.visible = false
                }
            }
            zoomLevel++
        }
    }


    abstract fun loadTile(tile: Tile?)
    /**
     * Enabling only schedules a redraw, so the next drawTiles loads tiles, while disabling
     * releases every tile at once; setting the current value does nothing.
     */
    fun setEnabled(enabled: Boolean) {
        if (this.enabled != enabled) {
            this.enabled = enabled
            if (enabled)
                invalidateView()
            else
                clearTiles()
        }
    }

    open fun initTiles(zoomView: ZoomView) {
        this.zoomView = zoomView
        visibleRect = RectF()
        viewWidth = zoomView.width
        viewHeight = zoomView.height
        val attacher = zoomView.attacher!!
        imageLeft = attacher.getImageLeft().roundToInt()
        imageTop = attacher.getImageTop().roundToInt()
        imageRight = attacher.getImageRight().roundToInt()
        imageBottom = attacher.getImageBottom().roundToInt()
        // Columns continue while their left edge, before imageLeft is added, is below imageRight
        // plus the view width; rows work the same way with imageBottom and the view height.
        val displayedWidth = imageRight + viewWidth
        val displayedHeight = imageBottom + viewHeight
        for (zoomLevel in minZoomLevel..maxZoomLevel) {
            val tiles = ArrayList<Tile>()
            val start = getTileStartOffset().roundToInt()
            // Shift the first column left until it starts at or before the image edge
            var offset = start.toFloat()
            // With the default start offset of 0 this does nothing; an offset of 100 with tileSize
            // 768 becomes -668.
            while (offset > 0)
                offset -= tileSize.toFloat()
            var top = 0f
            var left: Float
            // Tile side in image units is tileSize divided by 2^(level-1), so 768 at level 1 and
            // 192 at level 3.
            var size = tileSize * 1f / getScaleForZoomLevel(zoomLevel)
            while (top < displayedHeight) {
                left = offset
                while (left < displayedWidth) {
                    val tile = createTile()
                    tile.zoomLevel = zoomLevel
                    tile.bounds = RectF(
                        left + imageLeft, top + imageTop, left + imageLeft + size, top + imageTop + size
                    )
                    tiles.add(tile)
                    left += size
                }
                top += size
            }
            tilesByZoomLevel.put(zoomLevel, tiles.toTypedArray<Tile>())
        }
    }

    abstract fun unloadTile(tile: Tile?)

    internal open class Tile {
        var zoomLevel: Int = 0
        var bounds: RectF = RectF()
        var visible: Boolean = false
        var cached: Boolean = false
        var drawable: Drawable? = null
        override fun toString(): String {
            return "$zoomLevel/$bounds"
        }
    }

    /**
     * The size lives in the companion, so every TileLayer shares it and only a call made while it
     * is not positive sets it. tileCount uses integer division: a 1080 by 1920 view gives 1 × 3 =
     * 3.
     */
    fun computeTileSize(zoomView: ZoomView) {
        tileSize = 768
        tileCount = (zoomView.width / tileSize) * (zoomView.height / tileSize + 1)
    }

    /**
     * Returns early before initTiles has run, since no grids exist yet.
     */
    fun clearTiles() {
        if (zoomView == null)
            return
        for (zoomLevel in tilesByZoomLevel.keyIterator()) {
            for (tile in tilesByZoomLevel[zoomLevel]) {
                if (tile.drawable != null || tile.cached)
                    unloadTile(tile)
                tile.visible = false
            }
        }
        invalidateView()
    }

    abstract fun createTile(): Tile

    fun invalidateView() {
        zoomView?.invalidate()
    }

    fun requestRedraw() {
        invalidateView()
    }
    open fun getTileStartOffset(): Float = 0f

    companion object {
        private var tileSize = -1
        private var tileCount = -1
        @JvmStatic
        fun getTileCount(): Int = tileCount
        @JvmStatic
        fun getTileSize(): Int = tileSize
        /**
         * Returns 2^(zoomLevel-1): 1 for level 1 or below, 4 for level 3.
         */
        fun getScaleForZoomLevel(zoomLevel: Int): Int {
            var scale = 1
            for (i in zoomLevel - 1 downTo 1)
                scale *= 2
            return scale
        }

        /**
         * Gives 1 + floor(log2 scale), so scales 4 through 7 map to level 3 and scales of 1 or
         * less map to level 1.
         */
        fun getZoomLevelForScale(scale: Int): Int {
            var zoomLevel = 1
            var scale = scale
            while (scale > 1) {
                zoomLevel++
                scale /= 2
            }
            return zoomLevel
        }
    }
}
