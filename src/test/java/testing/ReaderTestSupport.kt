package testing

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Decodes an image file on the test's own thread. Robolectric's native graphics look up their JNI
 * classes at the first decode, and two first decodes at once on background threads can abort the
 * JVM ("Class not found: java/nio/FloatBuffer"); native-graphics tests call this before they start
 * screens that decode in the background.
 */
fun decodeFirstOnTheTestThread() {
    BitmapFactory.decodeFile("stubs/kioskapi/data/carousels/images/garden-small-bg.png")
}

/** The view and every view below it. */
fun View.descendants(): Sequence<View> = sequenceOf(this) +
    ((this as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { group.getChildAt(it).descendants() } } ?: emptySequence())

/** The view measured and laid out at [width] x [height], so that a list lays out every row that fits. */
fun View.laidOut(width: Int, height: Int): View = apply {
    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, width, height)
}

/** Runs the main looper's work due within the next [millis]. */
fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Idles the main looper while other threads work, until [done] holds; fails after 30 s. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(10)
        idle(20)
    }
}

/**
 * Writes the pages of an issue folder into [dir]: [pages] pages of 300 x 400 in issue.pdf, each
 * with the grey page.png as LD image and thumbnail; page [boxesPage] names boxes.json.
 */
fun writeIssuePages(dir: File, pages: Int, boxesPage: Int? = null) {
    PDDocument().use { doc ->
        repeat(pages) { doc.addPage(PDPage(PDRectangle(300f, 400f))) }
        doc.save(File(dir, "issue.pdf"))
    }
    val image = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
    File(dir, "page.png").outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
    File(dir, "issue.xml").writeText(
        "<document><title>Sample</title><data>" + (1..pages).joinToString("") { n ->
            """<page id="$n" width="300" height="400"${if (n == boxesPage) " boxes=\"boxes.json\"" else ""}>""" +
                """<hdpage src="issue.pdf#$n"/><ldpage src="page.png"/><thumbnail src="page.png"/></page>"""
        } + "</data></document>"
    )
}
