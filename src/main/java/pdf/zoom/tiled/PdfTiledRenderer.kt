/*
 * Renders PDF pages into square bitmap tiles for a zoomable view that shows one page or two pages
 * side by side. loadTile schedules a tile in the shared TileCache. renderTile then maps the tile's
 * bounds to a page and pixel offsets at the tile's zoom scale, and posts drawTileAsync to the page
 * renderer's handler. drawTileAsync fills a pooled bitmap and hands it to the tile when the render
 * callback completes. unloadTile cancels a pending task and posts the bitmap back to the pool, and
 * the cache and pool in the companion object are shared by all instances until clearCaches.
 */
package pdf.zoom.tiled

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.feature.zoom.PdfZoomView
import com.evdarix.onereader.feature.zoom.view.ZoomView
import render.PdfPageRenderer
import render.PdfRenderHost
import tasks.TileCache
import pool.BitmapPool
import assets.AssetsRepository
import mathutil.FloatRounding
import java.util.UUID

/**
 * PDF tiled renderer
 */
internal class PdfTiledRenderer(minZoomLevel: Int,
                       maxZoomLevel: Int,
                       draw: Boolean,
                       assetsRepository: AssetsRepository?) : TileLayer(minZoomLevel, maxZoomLevel, draw) {

    /**
     * PDF Tile
     * Subclass of TileLayer.Tile
     */
    class PdfTile : TileLayer.Tile() {
        /**
         * Id returned by tileCache.schedule for this tile's pending render; unloadTile cancels
         * with it, and clearUuid resets it once a render completes.
         */
        var uuid: UUID? = null
    }

    /**
     * Set by initTiles; page lookups, offsets and the lazy renderer read it, and while it is null
     * they return null or skip work.
     */
    var pdfZoomView: PdfZoomView? = null

    /**
     * Evaluated once on first access: if getRenderer is called before initTiles sets pdfZoomView,
     * the null result is kept for the life of this object.
     */
    private val pdfPageRenderer by lazy{
        if (pdfZoomView != null && assetsRepository != null) PdfPageRenderer(pdfZoomView!!.context, assetsRepository) else null
    }

    fun getFixedLevel(): Int {
        return 3
    }

    /**
     * Rejects other view types up front, because page lookups read PdfZoomView's first and second
     * pages.
     */
    override fun initTiles(zoomView: ZoomView) {
        if (zoomView !is PdfZoomView) {
            throw IllegalStateException("PdfTiledZoomRenderer should only be used with PdfZoomView.")
        }
        pdfZoomView = zoomView
        super.initTiles(zoomView)
    }

    override fun loadTile(tile: TileLayer.Tile?) {
        // The flag is set before scheduling, so a repeated load while a render is pending returns
        // here instead of queuing a second task; a rendered tile keeps its bitmap.
        if (tile?.cached == true || tile?.drawable != null) {
            return
        }
        tile?.cached = true
        scheduleTile(tile as PdfTile)
    }

    override fun unloadTile(tile: TileLayer.Tile?) {
        var pdfTile = tile as PdfTile
        // Cancel registered task
        val task = pdfTile.uuid
        if (task != null) {
            tileCache.cancel(task)
        }
        // Return bitmap to pool
        val drawable = pdfTile.drawable
        if (drawable != null) {
            drawable as BitmapDrawable
            val bitmap = drawable.bitmap
            pdfTile.drawable = null
            if (pdfZoomView != null) {
                // Release is posted to the renderer's handler, the thread drawTileAsync acquires
                // bitmaps on, so pool acquire and release run on the same thread.
                getRenderer()?.getThreadHost()?.getHandler()?.post { returnBitmap(bitmap) }
            }
        }
        // Clearing the flag lets a later loadTile schedule this tile again.
        pdfTile.cached = false
    }

    /**
     * Picks the page under the tile's horizontal centre. Both pages are first brought to a common
     * height, enlarging the shorter one, then fitted into the view as one row.
     */
    fun getPageForTile(tile: TileLayer.Tile): Page? {
        val zoomView = pdfZoomView ?: return null
        var page = zoomView.firstPage
        if (zoomView.hasSecondPage()) {
            var pageWidth0 = zoomView.firstPage!!.width * 1f
            var pageHeight0 = zoomView.firstPage!!.height * 1f
            var pageWidth1 = zoomView.secondPage!!.width * 1f
            var pageHeight1 = zoomView.secondPage!!.height * 1f
            if (pageHeight0 < pageHeight1) {
                val scale = pageHeight1 / pageHeight0
                pageWidth0 *= scale
                pageHeight0 *= scale
            } else if (pageHeight0 > pageHeight1) {
                val scale: Float = pageHeight0 / pageHeight1
                pageWidth1 *= scale
            }

           // Example: pages 600x800 and 500x1000 become 750x1000 and 500x1000. In a 1000x800 view,
           // scale = min(1000/1250, 800/1000) = 0.8, so tiles centred beyond imageLeft + 600 go to
           // the second page.
           var scale= Math.min(viewWidth / (pageWidth0 + pageWidth1),viewHeight / pageHeight0)
            val pageLeft = 0.5f * (tile.bounds.left + tile.bounds.right)
            if (pageLeft > imageLeft + pageWidth0 * scale) {
                page = zoomView.secondPage
            }
        }
        return page
    }

    override fun createTile(): TileLayer.Tile =PdfTile()


    /**
     * With two pages this returns the fitted width of the first page, 600 in the getPageForTile
     * example. A single page uses the base offset.
     */
    override fun getTileStartOffset(): Float {
        val zoomView = pdfZoomView
        if (zoomView != null) {
            if (zoomView.hasSecondPage()){
                var pageWidth0 = zoomView.firstPage!!.width * 1f
                var pageHeight0 = zoomView.firstPage!!.height * 1f
                var pageWidth1 = zoomView.secondPage!!.width * 1f
                var pageHeight1 = zoomView.secondPage!!.height * 1f

                if (pageHeight0 < pageHeight1) {
                    val k = pageHeight1 / pageHeight0
                    pageWidth0 *= k
                    pageHeight0 *= k
                } else if (pageHeight0 > pageHeight1) {
                    val k = pageHeight0 / pageHeight1
                    pageWidth1 *= k
                }
                return pageWidth0 * Math.min(viewWidth / (pageWidth0 + pageWidth1),viewHeight / pageHeight0)
            }

        }
        return super.getTileStartOffset()
    }

    /**
     * Render this tile now.
     *
     * @param task To be run when completed.
     */
    fun renderTile(tile: PdfTile, task: Runnable) {
        // Converts the tile's view bounds into render coordinates: the left offset is measured
        // from the left edge of the tile's own page, and offsets and render size are multiplied by
        // the zoom level's scale.
        val zoomView = pdfZoomView ?: return
        val page = getPageForTile(tile)
        val scale: Float = TileLayer.getScaleForZoomLevel(tile.zoomLevel).toFloat()
        val pdfLeft: Int
        val pdfTop: Int
        val renderWidth: Int
        val renderHeight: Int
        if (zoomView.hasSecondPage()) {
            var pageWidth0 = zoomView.firstPage!!.width * 1f
            var pageHeight0 = zoomView.firstPage!!.height * 1f
            var pageWidth1 = zoomView.secondPage!!.width * 1f
            var pageHeight1 = zoomView.secondPage!!.height * 1f


            if (pageHeight0 < pageHeight1) {
                val k = pageHeight1 / pageHeight0
                pageWidth0 *= k
                pageHeight0 *= k
            } else if (pageHeight0 > pageHeight1) {
                val k = pageHeight0 / pageHeight1
                pageWidth1 *= k
            }

            val fitScale = Math.min(viewWidth / (pageWidth0 + pageWidth1),viewHeight / pageHeight0)


            pageWidth0 *= fitScale
            pageWidth1 *= fitScale

            // For the second page the origin moves right by the fitted first-page width. With
            // viewWidth 1000 and fitted widths 600 and 400, renderWidth is (400 + imageRight) *
            // scale and pdfLeft is (tile.left - imageLeft - 600) * scale.
            if (page !== zoomView.firstPage) {
                renderWidth = FloatRounding.roundToInt((viewWidth - pageWidth0 + imageRight) * scale)
                pdfLeft = FloatRounding.roundToInt((tile.bounds.left - imageLeft - pageWidth0) * scale)
            } else {
                renderWidth = FloatRounding.roundToInt((viewWidth - pageWidth1 + imageRight) * scale)
                pdfLeft = FloatRounding.roundToInt((tile.bounds.left - imageLeft) * scale)
            }
        } else {
            /* single page */
            renderWidth = FloatRounding.roundToInt((viewWidth + imageRight) * scale)
            pdfLeft = FloatRounding.roundToInt((tile.bounds.left - imageLeft) * scale)
        }
        renderHeight = FloatRounding.roundToInt((viewHeight + imageBottom) * scale)
        pdfTop = FloatRounding.roundToInt((tile.bounds.top - imageTop) * scale)
        // The render is posted to the renderer's handler thread; with no thread host, nothing is
        // posted.
        val threadHost = getRenderer()?.getThreadHost() ?: return
        threadHost.getHandler()?.post { drawTileAsync(this, page, renderWidth, renderHeight, pdfLeft, pdfTop, tile, task) }
    }



    /**
     * Add async render task.
     */
    private fun scheduleTile(tile: PdfTile) {
        // The id is stored so unloadTile can cancel the task before it runs.
        tile.uuid = tileCache.schedule { runTask(tile) }
    }

    private fun runTask(tile: PdfTile) {
        // The completion runnable only clears the id; onRenderComplete runs it, and a failed
        // render does not.
        renderTile(tile, Runnable { clearUuid(tile) })
    }

    companion object {
        private var tileCacheInstance: TileCache? = null
        private var bitmapPoolInstance: BitmapPool? = null

        /**
         * Created on first read and shared by all renderers; clearCaches empties it but keeps the
         * instance.
         */
        val tileCache: TileCache
            get() {
                if (tileCacheInstance == null) {
                    tileCacheInstance = TileCache()
                }
                return tileCacheInstance!!
            }
        val bitmapPool: BitmapPool
            get() {
                if (bitmapPoolInstance == null) {
                    // Each pooled bitmap is one square tile in RGB_565, and the pool's capacity is
                    // the tile count.
                    bitmapPoolInstance = BitmapPool(TileLayer.getTileSize(), TileLayer.getTileSize(), Bitmap.Config.RGB_565)
                    bitmapPoolInstance?.setCapacity(TileLayer.getTileCount())
                }
                return bitmapPoolInstance!!
            }

        /**
         * Dropping the pool instance makes the next bitmapPool read build a new one from the
         * current tile size and count.
         */
        fun clearCaches() {
            if (bitmapPoolInstance != null) {
                bitmapPoolInstance!!.clear()
                bitmapPoolInstance = null
            }
            tileCacheInstance?.clear()
        }

        /**
         * Runs on the renderer's handler thread. If acquire throws OutOfMemoryError, the pool is
         * emptied and renderTile is retried after 1000 ms, which recomputes the page and offsets.
         */
        private fun drawTileAsync(renderer: PdfTiledRenderer,
                                  page: Page?,
                                  renderWidth: Int,
                                  renderHeight: Int,
                                  pdfX: Int,
                                  pdfY: Int,
                                  tile: PdfTile,
                                  task: Runnable) {
            val bitmap: Bitmap?
            try {
                bitmap = bitmapPool.acquire()
            } catch (exception: OutOfMemoryError) {
                // Try to free up some memory
                bitmapPool.clear()
                System.gc()
                renderer.getRenderer()?.getThreadHost()?.getHandler()?.postDelayed({retryRender(renderer, tile,task)}
                        , 1000)
                // Try later
                return
            }

            val cb = object: PdfRenderHost.RenderCallback{
                override fun onRenderFailed(dstBitmap: Bitmap?) {
                    // Only the pending flag is reset, so a later loadTile can try again; the
                    // completion task does not run and the id stays set.
                    tile.cached = false
                }

                override fun onRenderComplete(dstBitmap: Bitmap?) {
                    // The drawable is set before the flag is cleared, so loadTile still skips this
                    // tile.
                    tile.drawable = BitmapDrawable(renderer.pdfZoomView!!.resources, dstBitmap)
                    tile.cached = false
                    // Only visible tiles trigger a redraw.
                    if (tile.visible) {
                        renderer.requestRedraw()
                    }
                    task.run()
                }
            }

            page?.let {
                renderer.getRenderer()?.render(page,
                        renderWidth,
                        renderHeight,
                        pdfX,
                        pdfY,
                        bitmap, cb)
            }
        }

        private fun retryRender(renderer: PdfTiledRenderer, tile: PdfTile, task: Runnable) {
            renderer.renderTile(tile, task)
        }

        private fun returnBitmap(bitmap: Bitmap) {
            bitmapPool.release(bitmap)
        }

        private fun clearUuid(tile: PdfTile) {
            tile.uuid = null
        }
    }

    /**
     * Returns null when pdfZoomView was unset or no assets repository was given at first use.
     */
    fun getRenderer(): PdfPageRenderer? {
        return pdfPageRenderer
    }
}
