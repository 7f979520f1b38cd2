package app.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.ParcelFileDescriptor
import android.util.Log
import assets.AssetsRepository
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import java.io.File

class PdfiumPageRenderer(context: Context) : PageRenderer {
    private val pdfiumCore = PdfiumCore(context)
    private val paint = Paint()
    private var cachedBitmap: Bitmap? = null

    fun getBitmapConfig(): Bitmap.Config = Bitmap.Config.ARGB_8888

    override fun renderPage(
        assetsRepository: AssetsRepository,
        pdfPageFile: File?,
        pdfPageNumber: Int,
        pdfPageWidth: Int,
        pdfPageHeight: Int,
        srcX: Int,
        srcY: Int,
        dstBitmap: Bitmap?
    ) {
        // The page index is stored after the last '#' of the file name
        val pageNumber = pdfPageFile?.name?.split("#")?.last()?.toInt() ?: 0
        // The page drawn comes from the file name; pdfPageNumber is used only in the error log. A
        // null file gives page 0. A non-numeric suffix throws before the try block.
        var document: PdfDocument? = null
        var fd: ParcelFileDescriptor? = null
        // With no target bitmap nothing is opened or drawn.
        if (dstBitmap != null) {
            try {
                fd = ParcelFileDescriptor.open(pdfPageFile, ParcelFileDescriptor.MODE_READ_ONLY)
                document = pdfiumCore.newDocument(fd)
                pdfiumCore.openPage(document, pageNumber)

                // Reuse the render bitmap as long as the target size does not change
                val renderBitmap = cachedBitmap?.takeIf {
                    it.width == dstBitmap.width && it.height == dstBitmap.height
                } ?: run {
                    // The old bitmap is recycled before being replaced, so a size change frees its
                    // pixels. At 1080×1920 in ARGB_8888 that is 8,294,400 bytes.
                    cachedBitmap?.recycle()
                    Bitmap.createBitmap(dstBitmap.width, dstBitmap.height, getBitmapConfig()).also {
                        cachedBitmap = it
                    }
                }

                pdfiumCore.renderPageBitmap(document, renderBitmap, pageNumber, -srcX, -srcY, pdfPageWidth, pdfPageHeight)
                // ARGB_8888 - best quality, high memory usage, higher possibility of OutOfMemoryError
                // RGB_565 - little worse quality, twice less memory usage

                val canvas = Canvas(dstBitmap)
                // The white fill shows through any transparent areas of the render, hiding the
                // bitmap's previous content.
                canvas.drawColor(Color.WHITE)
                paint.color = Color.WHITE
                canvas.drawBitmap(renderBitmap, 0f, 0f, paint)
            } catch (e: Exception) {
                // Failures are logged and swallowed, so dstBitmap may be left unchanged or partly
                // drawn.
                Log.e("Exception", "page :: $pdfPageNumber  Exception ${e.message}")
            } finally {
                // Runs on success and failure alike: closing the document closes its descriptor,
                // and a descriptor that no document took is closed alone.
                document?.let { pdfiumCore.closeDocument(it) } ?: fd?.close()
            }
        }
    }

    override fun close() {}
}
