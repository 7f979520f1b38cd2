/*
 * Contract for PDF renderers: getThreadHost gives the thread their work runs on, and
 * RenderCallback hands the target bitmap back after success or failure.
 */
package render

import android.graphics.Bitmap
import threads.ThreadHost

/**
 * Renders PDF pages on its own thread and tells the caller on the main thread.
 */
interface PdfRenderHost {
    fun getThreadHost(): ThreadHost?

    interface RenderCallback {
        fun onRenderFailed(dstBitmap: Bitmap?)
        fun onRenderComplete(dstBitmap: Bitmap?)
    }
}
