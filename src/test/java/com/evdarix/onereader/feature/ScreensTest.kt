package com.evdarix.onereader.feature

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.evdarix.onereader.R
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.data.product.SlideShowImage
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.data.tutorial.Tutorials
import com.evdarix.onereader.feature.html.HtmlFragment
import com.evdarix.onereader.feature.image.SlideShowActivity
import com.evdarix.onereader.feature.image.ZoomableImageFullScreenActivity
import com.evdarix.onereader.feature.tutorial.TutorialFragment
import com.evdarix.onereader.feature.video.VideoFragment
import com.evdarix.onereader.feature.zoom.view.ZoomView
import com.evdarix.reader.XmlPdfReaderDataSource
import extras.ReaderSessionExtras
import navigation.ImageLoaders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowVideoView
import reader.ui2.ReaderFragment
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import testing.idle
import testing.waitFor

/**
 * The screens that the reader opens, each opened through ImageLoaders from the real
 * OneReaderActivity (whose licence check refuses, so its container is empty but for them).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreensTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun decodeFirstOnTheTestThread() = testing.decodeFirstOnTheTestThread()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun articleImageOpensFullScreenAndZooms() {
        val host = reader()
        ImageLoaders.load(host, ImageView(host), png(Color.RED).path)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ZoomableImageFullScreenActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(ZoomableImageFullScreenActivity::class.java, intent).setup().get()
        val zoomView = screen.findViewById<ZoomView>(R.id.imageView)
        waitFor { zoomView.drawable != null }
        assertEquals(1f, zoomView.attacher!!.getScale())
        tap(zoomView, 0)
        tap(zoomView, 100)
        assertEquals(2f, zoomView.attacher!!.getScale())

        // Without an image the screen does not wait for one before it shows.
        val empty = Robolectric.buildActivity(ZoomableImageFullScreenActivity::class.java,
            ZoomableImageFullScreenActivity.createIntent(context, null)).setup().get()
        val transition = Activity::class.java.getDeclaredField("mActivityTransitionState").apply { isAccessible = true }.get(empty)
        assertFalse(transition.javaClass.getDeclaredField("mIsEnterPostponed").apply { isAccessible = true }.getBoolean(transition))
    }

    @Test
    fun slideShowBoxShowsImagesCaptionIndicatorAndSwipes() {
        val host = reader()
        val images = listOf(Color.RED, Color.GREEN, Color.BLUE).map { Uri.fromFile(png(it)).toString() }
        ImageLoaders.Navigator.openSlideShow(host, SlideShowBox(0f, 0f, 1f, 1f, "Gallery", "Three colours",
            listOf(SlideShowImage(images[0], "One"), SlideShowImage(images[1], "Two"), SlideShowImage(images[2], null))))
        val screen = Robolectric.buildActivity(SlideShowActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val recycler = screen.findViewById<RecyclerView>(R.id.images_recycler)
        val caption = screen.findViewById<TextView>(R.id.caption_text)
        assertEquals("Gallery", screen.findViewById<TextView>(R.id.title).text)
        assertEquals("One", caption.text)
        assertEquals(3, recycler.adapter!!.itemCount)
        waitFor { recycler.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ZoomView>(R.id.imageView)?.drawable != null }

        // Three dots under the pages, the first one lit.
        val bitmap = Bitmap.createBitmap(recycler.width, recycler.height, Bitmap.Config.ARGB_8888)
        recycler.draw(Canvas(bitmap))
        val density = context.resources.displayMetrics.density
        val y = (recycler.height - 24 * density).toInt()
        assertEquals(Color.WHITE, bitmap.getPixel((recycler.width / 2 - 16 * density).toInt(), y))
        assertNotEquals(Color.WHITE, bitmap.getPixel(recycler.width / 2, y))

        swipe(recycler)
        assertEquals(1, recycler.getChildAdapterPosition(recycler.getChildAt(0)))
        assertEquals("Two", caption.text)
        swipe(recycler)
        assertEquals(View.GONE, caption.visibility)
    }

    @Test
    fun tutorialShowsItsPagesOnce() {
        // An issue without pages: the tutorial comes with the product, before any page.
        val issue = folder.newFolder()
        File(issue, "issue.xml").writeText("<document><title>Sample</title><data></data></document>")

        val first = openReader(issue)
        val tutorial = first.supportFragmentManager.findFragmentById(R.id.oneReaderContainer) as TutorialFragment
        val pages = tutorial.requireView().findViewById<RecyclerView>(R.id.tutorial_recycler)
        assertEquals(Tutorials.values().size, pages.adapter!!.itemCount)
        val page = pages.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(context.getString(Tutorials.WELCOME.title), page.findViewById<TextView>(R.id.title).text)
        assertEquals(View.GONE, page.findViewById<View>(R.id.sub_title).visibility)
        tutorial.requireView().findViewById<View>(R.id.close_button).performClick()
        idle(500)
        assertTrue(first.supportFragmentManager.findFragmentById(R.id.oneReaderContainer) is ReaderFragment)

        val second = openReader(issue)
        assertTrue(second.supportFragmentManager.findFragmentById(R.id.oneReaderContainer) is ReaderFragment)
    }

    @Test
    fun htmlBoxShowsItsPage() {
        val zip = folder.newFile("story.zip")
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("pages/story.html"))
            it.write("<html><body>Story</body></html>".toByteArray())
        }
        val host = reader()
        ImageLoaders.Navigator.openHtml(host, HTMLBox(0f, 0f, 1f, 1f, zip.path))
        idle(500)
        val screen = host.supportFragmentManager.findFragmentById(R.id.oneReaderContainer) as HtmlFragment
        val page = File(context.cacheDir, "html/story/pages/story.html")
        assertEquals("<html><body>Story</body></html>", page.readText())
        assertEquals(Uri.fromFile(page).toString(), shadowOf(screen.requireView().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        // A zip that isn't there shows no page.
        ImageLoaders.Navigator.openHtml(host, HTMLBox(0f, 0f, 1f, 1f, File(folder.root, "gone.zip").path))
        idle(500)
        val broken = host.supportFragmentManager.findFragmentById(R.id.oneReaderContainer) as HtmlFragment
        assertNull(shadowOf(broken.requireView().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals(View.GONE, broken.requireView().findViewById<View>(R.id.progress_bar).visibility)
    }

    @Test
    fun videoBoxStartsItsMedia() {
        val host = reader()
        ImageLoaders.Navigator.openMedia(host, Uri.parse("file:///issue/clip.mp4"))
        idle(500)
        val screen = host.supportFragmentManager.findFragmentById(R.id.oneReaderContainer) as VideoFragment
        val video = shadowOf(screen.requireView().findViewById<VideoView>(R.id.video_view))
        assertEquals("file:///issue/clip.mp4", video.videoURIString)
        assertEquals(ShadowVideoView.START, video.currentVideoState)

        screen.requireView().findViewById<View>(R.id.close_button).performClick()
        idle(500)
        assertNull(host.supportFragmentManager.findFragmentById(R.id.oneReaderContainer))
    }

    private val listener = object : ReaderListener {
        override fun onCloseButtonClickListener() = Unit
        override fun onIssuePageRead(nextPage: Int, isCalledFromArticles: Boolean) = Unit
        override fun onIssueRead() = Unit
        override fun canOpenTutorials() = true
    }

    private fun reader(settings: ReaderSettings = ReaderSettings(), source: XmlPdfReaderDataSource = XmlPdfReaderDataSource(settings)) =
        Robolectric.buildActivity(OneReaderActivity::class.java, OneReaderActivity.newIntent(context, settings, source, listener))
            .setup().get()

    /** The reader on issue, put into the activity's container past its licence check. */
    private fun openReader(issue: File): OneReaderActivity {
        val settings = ReaderSettings(showReaderTutorials = true)
        val activity = reader(settings, XmlPdfReaderDataSource(settings).apply { init(context, issue.path) })
        activity.supportFragmentManager.beginTransaction().replace(R.id.oneReaderContainer,
            ReaderFragment.newInstance(ReaderSessionExtras.getSessionId(activity.intent), null, null)).commitNow()
        idle(1000)
        return activity
    }

    private fun png(color: Int): File = folder.newFile().also { file ->
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun tap(view: View, at: Long) {
        val time = SystemClock.uptimeMillis() + at
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 50f, 50f, 0))
    }

    private fun swipe(view: View) {
        val time = SystemClock.uptimeMillis()
        val width = view.width.toFloat()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, width * 0.8f, 100f, 0))
        (1..5).forEach {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + it * 10, MotionEvent.ACTION_MOVE, width * (0.8f - it * 0.12f), 100f, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, width * 0.2f, 100f, 0))
        idle(2000)
    }
}
