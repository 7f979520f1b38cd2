/*
 * Robolectric tests of the articles reader on a 360 dp wide screen. Each test opens
 * OneReaderArticlesActivity over a sample issue in a temporary folder, with a listener that
 * records its calls as strings. open builds and starts the activity, waits for the article list to
 * fill, and returns the ArticlesFragment. Small helpers find pages and texts, and click then idle
 * the looper. The tests cover navigation and the result returned on close, kept personalisation,
 * Listen, bookmark and share, holder rebinding, font lookup, opening an image, and the fallback
 * shown after a load error.
 */
package app.reader

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.OneReaderArticlesActivity
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import com.evdarix.onereader.feature.article.model.ArticlesPageNativeModel
import com.evdarix.onereader.feature.base.view.OrTextView
import com.evdarix.onereader.feature.base.view.OrWebView
import com.evdarix.onereader.repository.ProductRepository
import com.evdarix.reader.XmlPdfReaderDataSource
import org.junit.Assert.assertEquals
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File
import java.time.Duration
import reader.articles.ArticleContentAdapter
import reader.articles.ArticlePageAdapter
import reader.ui.FontResolver
import testing.descendants

/**
 * The articles reader on a sample issue folder, opened as the PDF reader opens it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ArticlesReaderTest {

    /**
     * A fresh folder for each test; the sample issue's files, such as web.html, are looked up
     * under its root.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Shared by every open within a test, so its recorded calls build up across reopenings.
     */
    private val listener = SampleIssue.Listener()
    /**
     * Controller of the activity opened last; each call to open replaces it.
     */
    private lateinit var host: ActivityController<OneReaderArticlesActivity>

    @Before
    fun setUp() {
        // Gives the system brightness setting a value before any reader opens.
        Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
    }

    private fun open(position: Int, source: ProductRepository = SampleIssue.source(folder.root)): ArticlesFragment {
        // position is the index of the article to show first.
        val intent = OneReaderArticlesActivity.newIntent(context, SampleIssue.settings, source, listener, position)
        // setup() takes the activity through create, start, resume and visible.
        host = Robolectric.buildActivity(OneReaderArticlesActivity::class.java, intent).setup()
        val fragment = host.get().supportFragmentManager
            .findFragmentByTag(ArticlesFragment::class.java.name) as ArticlesFragment
        // the list adapter works out its first changes on a background thread
        repeat(50) {
            // Up to 50 rounds of idling the looper and sleeping 20 ms give the adapter's diff time
            // to land. If it never lands, as with the empty folder below, the fragment is still
            // returned.
            idle()
            if (fragment.adapter.currentList.isNotEmpty()) return fragment
            Thread.sleep(20)
        }
        return fragment
    }

    /**
     * Runs the main-looper tasks due within the next two seconds of Robolectric's clock, delayed
     * posts included.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Throws if the item at position is not laid out.
     */
    private fun ArticlesFragment.page(position: Int): View =
        articlesRecyclerView.layoutManager!!.findViewByPosition(position)!!

    /**
     * Throws when no TextView shows exactly this text, so a bare call works as an assertion.
     */
    private fun View.text(text: String) = descendants().filterIsInstance<TextView>().first { it.text.toString() == text }

    private fun View.click() {
        performClick()
        idle()
    }

    @Test
    fun opensAtTheChosenArticleAndMovesToTheNextOnes() {
        val web = open(2)
        // Article 2 of the sample is a web article, loaded from web.html in the folder.
        assertEquals(Uri.fromFile(File(folder.root, "web.html")).toString(), shadowOf(web.page(2) as OrWebView).lastLoadedUrl)

        val fragment = open(0)
        val recycler = fragment.articlesRecyclerView
        // Opening at index 0 must leave the first article fully visible.
        assertEquals(0, (recycler.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
        fragment.page(0).text("First paragraph")
        assertEquals("Sample Weekly", fragment.toolbarBinding.title.text.toString())
        assertTrue(listener.calls.contains("opened a1"))

        // the next-article card at the end of the article scrolls the pager to the next one
        fragment.page(0).descendants().first { it.id == R.id.next_button }.performClick()
        // The pager's target is read by reflection from RecyclerView.LayoutManager's private
        // mSmoothScroller field.
        val smoothScroller = RecyclerView.LayoutManager::class.java.getDeclaredField("mSmoothScroller")
            .apply { isAccessible = true }.get(recycler.layoutManager) as RecyclerView.SmoothScroller
        assertEquals(1, smoothScroller.targetPosition)
        // Stopped so that the scroll started by the button does not mix with the swipe below.
        recycler.stopScroll()

        // a swipe settles on the next article
        recycler.smoothScrollBy(recycler.width, 0)
        idle()
        assertEquals(1, fragment.viewModel.currentPosition)
        assertTrue(listener.calls.contains("change a2"))
        fragment.page(1).text("Second paragraph")

        // closing gives the PDF reader the index of the article read last
        fragment.toolbarBinding.closeButton.click()
        val result = shadowOf(host.get())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The extra must be 1, the article shown at close; -1 would mean the extra is missing.
        assertEquals(1, result.resultIntent.getIntExtra(OneReaderActivity.ARTICLE_INDEX, -1))
    }

    @Test
    fun personalizeChangesTheTextAndIsKeptAfterReopening() {
        var fragment = open(0)
        val text = fragment.page(0).text("First paragraph") as OrTextView
        val baseSize = text.textSize
        fragment.personalizeBinding.personalizeButton.click()
        fragment.textSizeBinding.increaseTextSizeButton.click()
        fragment.lineSpacingBinding.increaseLineSpacingButton.click()
        fragment.darkLightBinding.darkModeButton.click()

        // One step up multiplies the text size by 1.1 and sets the line spacing multiplier to 1.1.
        assertEquals(baseSize * 1.1f, text.textSize, 0.01f)
        assertEquals(1.1f, text.lineSpacingMultiplier, 0.001f)
        assertEquals(ContextCompat.getColor(context, R.color.or_main_text_color_dark), text.currentTextColor)
        assertTrue(fragment.darkLightBinding.darkModeButton.isActivated)

        // closing the panel reports the settings, as steps
        fragment.personalizeBinding.personalizeButton.click()
        assertTrue(listener.calls.contains("settings ${DisplayMode.DARK} 6 6"))

        // The first activity is destroyed, so the values checked after reopening must outlive it.
        host.pause().stop().destroy()
        fragment = open(0)
        val reopened = fragment.page(0).text("First paragraph") as OrTextView
        assertEquals(baseSize * 1.1f, reopened.textSize, 0.01f)
        assertEquals(1.1f, reopened.lineSpacingMultiplier, 0.001f)
        assertEquals(ContextCompat.getColor(context, R.color.or_main_text_color_dark), reopened.currentTextColor)
        // After one step, the line spacing can still be increased.
        assertTrue(fragment.lineSpacingBinding.increaseLineSpacingButton.isEnabled)
    }

    @Test
    fun listenBookmarkAndShareReachTheListener() {
        val fragment = open(0)
        fragment.personalizeBinding.listenConstraint.click()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Init is reported by hand; only after it is the article spoken.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        idle()
        // Listen speaks the native article's parts, each ended by a full stop and a newline, as
        // the expected string shows.
        assertEquals("first article.\nann.\nfirst paragraph.\n", tts.lastSpokenText)
        assertTrue(listener.calls.contains("tts a1 LOADING"))

        fragment.personalizeBinding.listenConstraint.click()
        // A second click on Listen stops the speech and reports STOPPED.
        assertTrue(tts.isStopped)
        assertTrue(listener.calls.contains("tts a1 STOPPED"))

        fragment.personalizeBinding.bookmarkConstraint.click()
        assertTrue(listener.calls.contains("bookmark a1 true"))
        assertTrue(fragment.personalizeBinding.bookmarkIcon.isActivated)

        fragment.personalizeBinding.shareConstraint.click()
        assertTrue(listener.calls.contains("share a1"))

        // a web article is read from its own page
        open(2).personalizeBinding.listenConstraint.click()
        val webTts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        webTts.onInitListener.onInit(TextToSpeech.SUCCESS)
        idle()
        assertEquals("Web body", webTts.lastSpokenText)

        // a page without a head section is read whole
        val headless = open(2)
        // The file is rewritten after opening but before Listen, so the spoken text comes from the
        // file as it is when Listen is pressed.
        File(folder.root, "web.html").writeText("<p>Headless body</p>")
        headless.personalizeBinding.listenConstraint.click()
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).apply {
            onInitListener.onInit(TextToSpeech.SUCCESS)
            idle()
            assertEquals("Headless body", lastSpokenText)
        }
    }

    @Test
    fun aHolderBoundAgainFollowsOnlyItsNewModel() {
        val parent = FrameLayout(context)
        // a tap beside the page's content toggles the bars of the page bound last
        val page = ArticlePageAdapter().onCreateViewHolder(parent, ArticlePageAdapter.PageType.NATIVE.ordinal)
        val toggled = mutableListOf<String>()
        page.bindAndObserve(ArticlesPageNativeModel().apply { onToggleNavListener = { toggled += "old" } })
        page.bindAndObserve(ArticlesPageNativeModel().apply { onToggleNavListener = { toggled += "new" } })
        (page.itemView as RecyclerView).onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        assertEquals(listOf("new"), toggled)

        // a model that the holder no longer shows restyles nothing
        val paragraph = ArticleContentAdapter().onCreateViewHolder(parent, ArticleContentAdapter.ContentType.PARAGRAPH.ordinal)
        val old = ArticleNativeTextModel("Old", ArticleContentAdapter.ContentType.PARAGRAPH)
        paragraph.bindAndObserve(old)
        paragraph.bindAndObserve(ArticleNativeTextModel("New", ArticleContentAdapter.ContentType.PARAGRAPH))
        val text = paragraph.itemView.findViewById<TextView>(R.id.article_native_text)
        val size = text.textSize
        old.textSizeMultiplier = 2.0
        // The old model signals a change; the holder, now bound to the new model, must keep its
        // text size.
        old.alertModelUpdated?.invoke()
        assertEquals(size, text.textSize)
    }

    @Test
    fun aMissingFontResolvesToNone() {
        // A font path with no file behind it gives null rather than throwing.
        assertNull(FontResolver().resolveFont(context, "fonts/missing.ttf"))
    }

    @Test
    fun articleImageOpensFullScreen() {
        val first = open(0)
        // Clicking the first article's main image starts the full-screen zoom activity.
        first.page(0).descendants().first { it.id == R.id.prime_image }.click()
        val started = shadowOf(first.requireActivity()).nextStartedActivity
        assertEquals("com.evdarix.onereader.feature.image.ZoomableImageFullScreenActivity", started.component!!.className)
    }

    @Test
    fun aLoadingErrorShowsTheFallbackView() {
        val empty = folder.newFolder("empty")
        // A data source set up on an empty folder fails to load. open's wait then runs out with an
        // empty list and returns the fragment anyway.
        val fragment = open(0, XmlPdfReaderDataSource(SampleIssue.settings).apply { init(context, empty.path) })
        assertEquals(View.VISIBLE, fragment.fallbackView.visibility)
    }
}
