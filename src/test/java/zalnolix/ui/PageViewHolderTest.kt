package zalnolix.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import assets.AssetsRepository
import com.evdarix.onereader.R
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.zoom.PdfZoomView
import com.evdarix.reader.XmlPdfReaderDataSource
import drawable.PlaceholderDrawable
import drawable.SplitBitmapDrawable
import listener.FlatPlanPageClickListener
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import render.BoxHighlightRenderer
import render.PdfPageRenderer
import threads.ThreadHost
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A page of a sample issue (one PDF of two pages, LD images, thumbnails, a boxes file) shown as
 * the pager shows it: its LD image, then HD tiles rendered from the PDF.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PageViewHolderTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var assets: AssetsRepository
    private lateinit var pages: List<Page>
    private var pageTaps = 0
    private val enrichments = mutableListOf<Box>()
    private val pageViews = mutableListOf<PdfZoomView>()

    @Before
    fun sampleIssue() {
        testing.decodeFirstOnTheTestThread()
        val dir = folder.root
        // Page 1: left half red, right half the page's own white. Page 2: green.
        PDDocument().use { doc ->
            pdfPage(doc) { fill(1f, 0f, 0f, 0f, 300f) }
            pdfPage(doc) { fill(0f, 1f, 0f, 0f, 600f) }
            doc.save(File(dir, "issue.pdf"))
        }
        for (n in 1..2) {
            png(File(dir, "ld$n.png"), 600, 800, if (n == 1) Color.GRAY else Color.BLUE)
            png(File(dir, "thumb$n.png"), 60, 80, Color.YELLOW)
        }
        File(dir, "boxes1.json").writeText(
            """[{"type":"link","x":50,"y":50,"width":100,"height":100,"url":"https://example.com"}]"""
        )
        File(dir, "issue.xml").writeText(
            """<document><title>Sample</title><data>
              <page id="1" width="600" height="800" boxes="boxes1.json"><hdpage src="issue.pdf#1"/><ldpage src="ld1.png"/><thumbnail src="thumb1.png"/></page>
              <page id="2" width="600" height="800"><hdpage src="issue.pdf#2"/><ldpage src="ld2.png"/><thumbnail src="thumb2.png"/></page>
            </data></document>"""
        )
        val source = XmlPdfReaderDataSource(ReaderSettings()).apply { init(context, dir.path) }
        assets = ReaderSession(context, source, source.readerSettings, null).assetsRepository
        source.getProduct({ pages = it.pages }, { throw it })
    }

    /** Lets the render threads finish, so none draws while the test's sandbox goes away. */
    @After
    fun stopRendering() {
        pageViews.forEach { it.destroy() }
        ThreadHost.pool.submit {}.get()
        val done = CountDownLatch(1)
        PdfPageRenderer(context, assets).getThreadHost()!!.getHandler()!!.post { done.countDown() }
        done.await(30, TimeUnit.SECONDS)
    }

    @Test
    fun pageShowsItsLdImageThenHdTilesFromItsPdf() {
        val zoom = bind(pages[0])
        // Page 600x800 fitted in 1080x1920: 1080x1440 from y 240.
        val ld = drawUntil(zoom) { zoom.drawable is BitmapDrawable }
        assertEquals(Color.GRAY, ld.getPixel(270, 1000))
        drawUntil(zoom) { it.getPixel(270, 1000) == Color.RED && it.getPixel(810, 1000) == Color.WHITE }
    }

    @Test
    fun spreadShowsBothPagesWithTheirOwnPdfPage() {
        val zoom = bind(pages[0], pages[1])
        // Spread 1200x800 fitted: 1080x720 from y 600, the second page from x 540.
        drawUntil(zoom) { zoom.drawable is SplitBitmapDrawable && it.getPixel(135, 960) == Color.RED && it.getPixel(810, 960) == Color.GREEN }
    }

    @Test
    fun doubleTapZoomsInWithARippleAndRendersTheNextTileLevel() {
        val zoom = bind(pages[0])
        drawUntil(zoom) { it.getPixel(270, 1000) == Color.RED }
        assertEquals(0, loadedTiles(zoom, 2))

        val time = SystemClock.uptimeMillis()
        tap(zoom, 270f, 1000f, time)
        tap(zoom, 270f, 1000f, time + 150)

        assertEquals(1.5f, zoom.attacher!!.getScale(), 0.01f)
        // The ripple's translucent grey over the red page at the tapped point.
        val rippled = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888).also { zoom.draw(Canvas(it)) }
        val pixel = rippled.getPixel(270, 1000)
        assertTrue(pixel != Color.RED && Color.red(pixel) > Color.green(pixel))
        drawUntil(zoom) { loadedTiles(zoom, 2) > 0 }
    }

    @Test
    fun zoomingInTwoLevelsReleasesTheTilesOfTheFirstLevel() {
        val zoom = bind(pages[0])
        drawUntil(zoom) { it.getPixel(270, 1000) == Color.RED && loadedTiles(zoom, 1) > 0 }
        zoom.attacher!!.setScale(3f, 270f, 1000f)
        zoom.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        assertEquals(0, loadedTiles(zoom, 1))
    }

    @Test
    fun aHolderBoundAgainShowsOnlyItsNewPageAndItsBoxes() {
        val holder = holder()
        val zoom = holder.itemView.findViewById<PdfZoomView>(R.id.page_image).also { pageViews += it }
        // Page 1 (with a box) is still loading when the holder is bound to page 2.
        holder.bindPages(listOf(pages[0]))
        holder.bindPages(listOf(pages[1]))
        drawUntil(zoom) { it.getPixel(270, 1000) == Color.BLUE }
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, zoom.renderers.count { it.javaClass.simpleName == "PdfTiledRenderer" })
        assertTrue(zoom.renderers.filterIsInstance<BoxHighlightRenderer>().all { it.boxes.isNullOrEmpty() })

        // A view given no assets repository shows the page's placeholder.
        val bare = PdfZoomView(context).apply { layout(0, 0, 1080, 1920) }
        bare.setPages(null, false, pages[1], null) {}
        assertTrue(bare.drawable is PlaceholderDrawable)
    }

    @Test
    fun tapOnABoxOpensItsEnrichmentElsewhereTheTapGoesToThePager() {
        val zoom = bind(pages[0])
        // Taps are mapped onto the page image, so the test waits for it as well as for the boxes.
        drawUntil(zoom) { zoom.drawable is BitmapDrawable && zoom.renderers.any { it is BoxHighlightRenderer } }
        // The box 50,50 100x100 is at 90..270 x 330..510 on screen.
        tap(zoom, 180f, 420f, SystemClock.uptimeMillis())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals("https://example.com", (enrichments.single() as ExternalLinkBox).url)

        tap(zoom, 800f, 1500f, SystemClock.uptimeMillis())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(1, pageTaps)
        assertEquals(1, enrichments.size)
    }

    @Test
    fun flatPlanThumbnailLoadsAndClicks() {
        val view = LayoutInflater.from(context).inflate(R.layout.or_page_item, null)
        val clicked = mutableListOf<Page>()
        SinglePageHolder(view, assets).bind(pages[0], true, object : FlatPlanPageClickListener {
            override fun onPageClicked(page: Page) {
                clicked += page
            }
        })
        val image = view.findViewById<android.widget.ImageView>(R.id.page_image)
        waitFor { (image.drawable as? BitmapDrawable)?.bitmap?.width == 60 }
        assertEquals(Color.YELLOW, (image.drawable as BitmapDrawable).bitmap.getPixel(30, 40))
        assertEquals("1", view.findViewById<android.widget.TextView>(R.id.page_indicator).text)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.selected).visibility)
        image.performClick()
        assertSame(pages[0], clicked.single())
    }

    private fun bind(vararg shown: Page): PdfZoomView {
        val holder = holder()
        holder.bindPages(shown.toList())
        return holder.itemView.findViewById<PdfZoomView>(R.id.page_image).also { pageViews += it }
    }

    /** A page holder laid out on a 1080x1920 screen. */
    private fun holder(): PageViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.or_pdf_page, null)
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        return PageViewHolder(view, { pageTaps++ }, { enrichments += it }, false, assets)
    }

    /** Idles the main thread while the loading threads work, until [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Draws the view as the screen does until [done] holds for the picture. */
    private fun drawUntil(zoom: PdfZoomView, done: (Bitmap) -> Boolean): Bitmap {
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        waitFor {
            zoom.draw(Canvas(bitmap))
            done(bitmap)
        }
        return bitmap
    }

    private fun tap(view: View, x: Float, y: Float, time: Long) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Tiles of [level] holding a rendered bitmap, read from the page's tiled renderer. */
    private fun loadedTiles(zoom: PdfZoomView, level: Int): Int {
        val layer = zoom.renderers.single { it.javaClass.simpleName == "PdfTiledRenderer" }
        val field = layer.javaClass.superclass.getDeclaredField("tilesByZoomLevel").apply { isAccessible = true }
        val tiles = (field.get(layer) as SparseArray<*>)[level] as Array<*>
        return tiles.count { tile -> tile!!.javaClass.getMethod("getDrawable").invoke(tile) != null }
    }

    private fun pdfPage(doc: PDDocument, draw: PDPageContentStream.() -> Unit) {
        val page = PDPage(PDRectangle(600f, 800f))
        doc.addPage(page)
        PDPageContentStream(doc, page).use(draw)
    }

    private fun PDPageContentStream.fill(r: Float, g: Float, b: Float, x: Float, width: Float) {
        setNonStrokingColor(r, g, b)
        addRect(x, 0f, width, 800f)
        fill()
    }

    private fun png(file: File, width: Int, height: Int, color: Int) {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
