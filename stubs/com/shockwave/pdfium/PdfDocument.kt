// Stand-in for com.shockwave.pdfium.PdfDocument, the document handle of the Pdfium binding that
// PdfiumCore.kt stands in for; only the stand-in reads its fields.
package com.shockwave.pdfium

import android.os.ParcelFileDescriptor
import android.util.ArrayMap

/**
 * Mutable holder whose fields are exposed to Java as plain fields.
 */
class PdfDocument {

    @JvmField
    var fileDescriptor : ParcelFileDescriptor? = null
    @JvmField
    val pageOffsets = ArrayMap<Int, Long>()
    @JvmField
    var fileSize : Long = 0
}
