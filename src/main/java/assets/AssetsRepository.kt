/*
 * Loads page bitmaps, boxes and PDF page files for one reader session through ProductRepository.
 * Bitmap loads and boxes run through runOnBGThread and post their results with runOnUiThread.
 * Bitmaps go through a BitmapRequest whose cancel flag is checked before decoding and again on
 * delivery. PDF pages are instead fetched by a blocking call, written under a per-instance cache
 * folder and remembered by page number until clear deletes them.
 */
package assets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Size
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.repository.ProductRepository
import com.evdarix.onereader.utils.runOnBGThread
import com.evdarix.onereader.utils.runOnUiThread
import java.io.File
import java.io.InputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Serves the views of one reader session: page images decoded off the main thread, boxes, and
 * the HD PDF page as a file named "<page>.pdf#<index>" (index from 0) for the page renderer.
 * Results arrive on the main thread.
 */
class AssetsRepository(
    private val context: Context,
    private val productRepository: ProductRepository
) {

    /**
     * Named with this instance's identity hash code; clear removes the whole folder.
     */
    private val pdfFolder = File(context.cacheDir, "reader-pdf-" + System.identityHashCode(this))
    /**
     * Maps page numbers to written files; guarded by synchronizing on the map itself, since
     * getPdfPageFile and clear can run on different threads.
     */
    private val pdfFiles = mutableMapOf<Int, File>()

    /**
     * True when the device has no network connection.
     */
    val isOffline: Boolean
        get() {
            // A missing ConnectivityManager and no active network both count as offline.
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return manager?.activeNetworkInfo?.isConnected != true
        }

    /**
     * The page's LD image at full size, or scaled down to fit size when one is given.
     */
    fun loadPage(context: Context, pageNumber: Int, size: Size?, request: BitmapRequest<Bitmap>) {
        load(pageNumber, size, request, productRepository::getResourceLDUri)
    }

    /**
     * The page's thumbnail, scaled down to fit size (a size of 0 keeps the image's own size).
     */
    fun loadPageBitmap(context: Context, pageNumber: Int, size: Size, request: BitmapRequest<Bitmap>) {
        load(pageNumber, size, request, productRepository::getResourceThumbnailUri)
    }

    fun getBoxes(
        pageNumber: Int,
        onSuccessListener: (List<Box>, Int) -> Unit,
        onErrorListener: (ReaderError) -> Unit
    ) {
        runOnBGThread {
            productRepository.getBoxes(pageNumber,
                { boxes, page -> runOnUiThread { onSuccessListener(boxes, page) } },
                { error -> runOnUiThread { onErrorListener(error) } })
        }
    }

    /**
     * Blocks until the page's HD PDF is written to the cache folder; null when it cannot be had.
     * Not for the main thread.
     */
    fun getPdfPageFile(pageNumber: Int): File? {
        // A page written before is returned at once, without asking the product repository.
        synchronized(pdfFiles) { pdfFiles[pageNumber] }?.let { return it }
        var file: File? = null
        val latch = CountDownLatch(1)
        productRepository.getResourcePDF(pageNumber, { stream, pageIndex ->
            file = writePdf(pageNumber, stream, pageIndex)
            latch.countDown()
        }, { latch.countDown() })
        // Either callback releases the latch, and the countDown/await pair makes the callback's
        // write to file visible here; after 30 seconds with no answer file is still null, so null
        // is returned and nothing is cached.
        latch.await(30, TimeUnit.SECONDS)
        return file?.also { synchronized(pdfFiles) { pdfFiles[pageNumber] = it } }
    }

    /**
     * Deletes the PDF files written for this session.
     */
    fun clear() {
        // Later fetches write again, because writePdf recreates the folder with mkdirs.
        synchronized(pdfFiles) { pdfFiles.clear() }
        pdfFolder.deleteRecursively()
    }

    /**
     * Any exception gives null; page 12 with pageIndex 3 is written as "12.pdf#2".
     */
    private fun writePdf(pageNumber: Int, stream: InputStream, pageIndex: Int): File? = try {
        pdfFolder.mkdirs()
        // The renderer hands the index after '#' to the PDF library, which counts from 0.
        val file = File(pdfFolder, "$pageNumber.pdf#${pageIndex - 1}")
        stream.use { input -> file.outputStream().use { input.copyTo(it) } }
        file
    } catch (e: Exception) {
        null
    }

    private fun load(
        pageNumber: Int,
        size: Size?,
        request: BitmapRequest<Bitmap>,
        resource: (Int, (Uri) -> Unit, (ReaderError) -> Unit) -> Unit
    ) {
        runOnBGThread {
            // Decoding runs on whichever thread calls this callback; only the delivery is posted
            // to the main thread.
            resource(pageNumber, { uri ->
                if (!request.isCancelled) {
                    // A Uri without a path, or a file that BitmapFactory cannot decode, ends in
                    // fail with "Cannot decode".
                    val bitmap = uri.path?.let { decode(it, size) }
                    runOnUiThread {
                        if (bitmap != null) request.deliver(bitmap)
                        else request.fail(ReaderError(message = "Cannot decode $uri"))
                    }
                }
            }, { error -> runOnUiThread { request.fail(error) } })
        }
    }

    private fun decode(path: String, size: Size?): Bitmap? {
        val options = BitmapFactory.Options()
        // Without a positive target in both dimensions, the file is decoded at full size.
        if (size != null && size.width > 0 && size.height > 0) {
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            var sampleSize = 1
            // The sample size doubles while the halved image still covers the target on both axes:
            // 2000×3000 into 400×400 stops at 4 (500×750), since 8 would give only 250 in width.
            while (options.outWidth / (sampleSize * 2) >= size.width &&
                options.outHeight / (sampleSize * 2) >= size.height
            ) {
                sampleSize *= 2
            }
            options.inJustDecodeBounds = false
            options.inSampleSize = sampleSize
        }
        return BitmapFactory.decodeFile(path, options)
    }
}
