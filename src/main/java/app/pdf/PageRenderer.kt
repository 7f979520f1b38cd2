/*
 * Contract for drawing a region of a PDF page into a caller-supplied bitmap, with a hook to
 * release renderer resources.
 */
package app.pdf

import android.graphics.Bitmap
import assets.AssetsRepository
import java.io.File

interface PageRenderer {
    fun renderPage(
        assetsRepository: AssetsRepository,
        pdfPageFile: File?,
        pdfPageNumber: Int,
        pdfPageWidth: Int,
        pdfPageHeight: Int,
        srcX: Int,
        srcY: Int,
        dstBitmap: Bitmap?
    )
    fun close()
}
