/*
 * render draws a region of a page into a given bitmap on the calling thread, then posts the result
 * to the main thread. The page file comes from the assets repository by page number. A missing
 * file or a null bitmap posts a failure. Every instance returns the same render thread, created on
 * first use.
 */
package render

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.pdf.PageRenderer
import app.pdf.PdfiumPageRenderer
import assets.AssetsRepository
import com.evdarix.onereader.data.product.Page
import threads.ThreadHost

/**
 * Renders regions of a page's HD PDF into tile bitmaps through a [PageRenderer].
 */
class PdfPageRenderer(context: Context, private val assetsRepository: AssetsRepository) : PdfRenderHost {
    private val pageRenderer: PageRenderer = PdfiumPageRenderer(context)
    /**
     * Callbacks are posted through this handler, so the caller hears on the main thread whichever
     * thread rendered.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The thread belongs to the companion object, so all renderers share one render thread.
     */
    override fun getThreadHost(): ThreadHost? = renderThread

    /**
     * Draws [page], rendered pageWidth x pageHeight pixels big, into [bitmap] from its point
     * (srcX, srcY). Runs on the calling thread (the render thread); [callback] hears on the main
     * thread.
     */
    fun render(page: Page, pageWidth: Int, pageHeight: Int, srcX: Int, srcY: Int, bitmap: Bitmap?,
               callback: PdfRenderHost.RenderCallback) {
        val file = assetsRepository.getPdfPageFile(page.number)
        if (file == null || bitmap == null) {
            Log.e(TAG, "No HD page ${page.number}")
            // The bitmap, which may be null, is handed back on failure too, so the caller can
            // reuse or release it.
            mainHandler.post { callback.onRenderFailed(bitmap) }
            return
        }
        // This call runs on the calling thread, and completion is posted only after it returns.
        pageRenderer.renderPage(assetsRepository, file, page.number, pageWidth, pageHeight, srcX, srcY, bitmap)
        mainHandler.post { callback.onRenderComplete(bitmap) }
    }

    companion object {
        private val TAG = PdfPageRenderer::class.java.simpleName
        private val renderThread by lazy { ThreadHost("PdfPageRenderer") }
    }
}
