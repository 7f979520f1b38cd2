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
