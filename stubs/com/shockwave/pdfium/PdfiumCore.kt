// Stand-in for com.shockwave.pdfium.PdfiumCore, the Pdfium binding whose native library loads only
// on Android. It has just the members app.pdf.PdfiumPageRenderer calls, with PdfDocument as the
// document, and renders the real PDF page into the Android Bitmap through Apache PDFBox.
package com.shockwave.pdfium

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.FileInputStream
import java.io.IOException
import java.util.IdentityHashMap

class PdfiumCore(context: Context) {

    private val documents = IdentityHashMap<PdfDocument, PDDocument>()

    init {
        System.setProperty("java.awt.headless", "true")
    }

    /** Opens the document read from [fd]. */
    @Throws(IOException::class)
    fun newDocument(fd: ParcelFileDescriptor): PdfDocument {
        // The stream is left open: closing it would close fd, which belongs to the document.
        val bytes = FileInputStream(fd.fileDescriptor).readBytes()
        val document = Loader.loadPDF(bytes)
        val doc = PdfDocument()
        doc.fileDescriptor = fd
        doc.fileSize = bytes.size.toLong()
        synchronized(documents) { documents[doc] = document }
        return doc
    }

    /** Opens the page at the 0-based [pageIndex]; it throws when the document has no such page. */
    fun openPage(doc: PdfDocument, pageIndex: Int): Long {
        val document = document(doc)
        if (pageIndex !in 0 until document.numberOfPages) {
            throw IndexOutOfBoundsException("Page $pageIndex of ${document.numberOfPages}")
        }
        doc.pageOffsets[pageIndex] = pageIndex.toLong()
        return pageIndex.toLong()
    }

    /**
     * Draws the open page [pageIndex] into [bitmap], scaled to sizeX x sizeY and placed at
     * (startX, startY); the bitmap outside the page is left transparent.
     */
    fun renderPageBitmap(doc: PdfDocument, bitmap: Bitmap, pageIndex: Int, startX: Int, startY: Int, sizeX: Int, sizeY: Int) {
        val document = document(doc)
        check(doc.pageOffsets.containsKey(pageIndex)) { "Page $pageIndex is not open" }
        val page = document.getPage(pageIndex)
        val rotated = page.rotation % 180 != 0
        val pageWidth = if (rotated) page.cropBox.height else page.cropBox.width
        val pageHeight = if (rotated) page.cropBox.width else page.cropBox.height

        val image = BufferedImage(bitmap.width, bitmap.height, BufferedImage.TYPE_INT_ARGB)
        val graphics = image.createGraphics()
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        graphics.color = Color.WHITE
        graphics.fillRect(startX, startY, sizeX, sizeY)
        // PDFBox clears the page area with the background colour before it draws the page.
        graphics.background = Color.WHITE
        graphics.translate(startX, startY)
        PDFRenderer(document).renderPageToGraphics(pageIndex, graphics, sizeX / pageWidth, sizeY / pageHeight)
        graphics.dispose()

        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        bitmap.setPixels(pixels, 0, image.width, 0, 0, image.width, image.height)
    }

    /** Closes the document and its file descriptor. */
    fun closeDocument(doc: PdfDocument) {
        synchronized(documents) { documents.remove(doc) }?.close()
        doc.pageOffsets.clear()
        doc.fileDescriptor?.close()
        doc.fileDescriptor = null
    }

    private fun document(doc: PdfDocument): PDDocument =
        synchronized(documents) { documents[doc] } ?: throw IllegalStateException("Document is closed")
}
