/*
 * Drives the reader's summary screen end to end under Robolectric. openReader builds a data source
 * on a generated three-page issue, starts OneReaderActivity with it and commits a ReaderFragment
 * into the activity's container. openSummary then taps the toolbar button and waits for the
 * article list. Every test must call openReader first, because activity is lateinit and every
 * helper reads it. Rows are found by adapter position and texts are read only from rows currently
 * attached, so assertions see just what the RecyclerView has laid out.
 */
package app.summary

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.reader.XmlPdfReaderDataSource
import com.google.android.material.snackbar.Snackbar
import extras.ReaderSessionExtras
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
import org.robolectric.annotation.GraphicsMode
import reader.ui2.ReaderFragment
import java.io.File
import testing.descendants
import testing.idle
import testing.waitFor
import testing.writeIssuePages

/**
 * The summary opened from the PDF reader's toolbar, on a sample issue of three articles in two
 * rubrics. Past the licence check: the real ReaderFragment is put into OneReaderActivity's container.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SummaryScreenTest {
    /**
     * A fresh directory per test holds the generated issue, and JUnit deletes it after the test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun decodeFirstOnTheTestThread() = testing.decodeFirstOnTheTestThread()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Gets one entry per bookmark callback, as "bookmark <id> <checked>", so a test can compare
     * the whole sequence at once.
     */
    private val opened = mutableListOf<String>()
    /**
     * Assigned in openReader; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: OneReaderActivity

    /**
     * Settings reach both the data source and the activity intent, while rightToLeft only changes
     * the generated issue file.
     */
    private fun openReader(settings: ReaderSettings = ReaderSettings(), rightToLeft: Boolean = false) {
        // The source is initialised on the issue directory before the activity is built, because
        // the intent carries it.
        val source = XmlPdfReaderDataSource(settings).apply { init(context, sampleIssue(rightToLeft).path) }
        // Only the bookmark callback records anything; the other callbacks do nothing and
        // tutorials are refused.
        val listener = object : ReaderListener {
            override fun onCloseButtonClickListener() = Unit
            override fun onIssuePageRead(nextPage: Int, isCalledFromArticles: Boolean) = Unit
            override fun onIssueRead() = Unit
            override fun canOpenTutorials() = false
            override fun onArticleBookMarkClicked(article: IArticle, check: Boolean, callback: BaseListener<Boolean>) {
                opened += "bookmark ${article.id} $check"
            }
        }
        // setup() takes the activity through create, start and resume, so its container exists
        // before the fragment transaction below.
        activity = Robolectric.buildActivity(
            OneReaderActivity::class.java, OneReaderActivity.newIntent(context, settings, source, listener)
        ).setup().get()
        // commitNow applies the replacement synchronously. The fragment takes its session id from
        // the activity's intent, and the tag is the class name.
        activity.supportFragmentManager.beginTransaction().replace(
            R.id.oneReaderContainer,
            ReaderFragment.newInstance(ReaderSessionExtras.getSessionId(activity.intent), null, null),
            ReaderFragment::class.java.name
        ).commitNow()
        // Lets the reader settle before the tests touch the summary button or the pages list.
        idle(500)
    }

    @Test
    fun listsArticlesWithRubricsARubricNarrowsAndATapOpensTheArticle() {
        openReader()
        val summary = openSummary()
        // The rubric list is an All entry, then each distinct rubric in first-seen order: News
        // from the first article, then Culture from the second. The third article's News adds
        // nothing.
        assertEquals(listOf("All", "News", "Culture"), texts(summary, R.id.rubrics_recycler, android.R.id.text1))
        assertEquals(listOf("First article", "Second article", "Third article"), texts(summary, R.id.articles_recycler, R.id.article_title))
        // Each article row shows its own rubric, in issue order.
        assertEquals(listOf("News", "Culture", "News"), texts(summary, R.id.articles_recycler, R.id.article_rubric_text_view))

        // Position 2 is Culture, so only the second article should remain. waitFor polls because
        // the filtering need not finish within the click.
        row(summary, R.id.rubrics_recycler, 2).performClick()
        waitFor { texts(summary, R.id.articles_recycler, R.id.article_title) == listOf("Second article") }

        // The only row left is the second article. Its index in the whole issue is 1, and the
        // started intent must carry that index rather than the filtered position 0.
        row(summary, R.id.articles_recycler, 0).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.evdarix.onereader.feature.OneReaderArticlesActivity", started.component!!.className)
        assertEquals(1, started.getIntExtra("currentArticlePosition", -1))
        // The summary stays on top while the article activity runs.
        assertTrue(topFragment() is SummaryFragment)

        // Closed on the article: the reader below the summary is on its page.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, Intent().putExtra(OneReaderActivity.ARTICLE_INDEX, 1))
        // Gives the reader time to scroll before its first fully visible page is read.
        idle(500)
        val pager = activity.findViewById<RecyclerView>(R.id.pages_recycler_view).layoutManager as LinearLayoutManager
        // Each article covers one page, so article index 1 maps to page adapter position 1.
        assertEquals(1, pager.findFirstCompletelyVisibleItemPosition())
    }

    @Test
    fun longPressClosesTheSummaryAndOpensTheArticleBackClosesIt() {
        openReader()
        val summary = openSummary()
        // A long press on the third row both takes the summary away and starts the article at
        // index 2.
        row(summary, R.id.articles_recycler, 2).performLongClick()
        idle(1000)
        // After the exit animation, the reader is back on top of the container.
        assertTrue(topFragment() is ReaderFragment)
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(2, started.getIntExtra("currentArticlePosition", -1))

        openSummary()
        // Back first runs the slide-out: the summary stays until it ends.
        activity.onBackPressed()
        // Checked right after back and before idling, to catch the slide-out while it is still
        // running.
        assertTrue(topFragment() is SummaryFragment)
        idle(1000)
        assertTrue(topFragment() is ReaderFragment)
    }

    @Test
    fun bookmarkIsReportedAndAWebArticleOfflineShowsANoticeInsteadOfOpening() {
        // Bookmarks are enabled so that article rows carry a clickable bookmark icon.
        openReader(ReaderSettings(bookmarkEnabled = true))
        val summary = openSummary()
        row(summary, R.id.articles_recycler, 0).findViewById<View>(R.id.bookmark_image).performClick()
        // The first article has mid a1 and was not bookmarked, so the callback reports check true.
        assertEquals(listOf("bookmark a1 true"), opened)

        // With no active network, the second article, which has a web uri, must not open.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        row(summary, R.id.articles_recycler, 1).performClick()
        idle(500)
        assertNull(shadowOf(activity).nextStartedActivity)
        // The notice is found by walking the decor view for a Snackbar layout.
        assertTrue(activity.window.decorView.descendants().any { it is Snackbar.SnackbarLayout })
    }

    @Test
    fun aRightToLeftIssueRunsItsRubricsBackwardsAndTheSummaryRebuildsItsView() {
        openReader(rightToLeft = true)
        openSummary()
        val fragment = topFragment() as SummaryFragment
        // The generated issue.xml carries a reverse navigation element, and the rubric list
        // reverses its layout to match.
        assertTrue((fragment.requireView().findViewById<RecyclerView>(R.id.rubrics_recycler).layoutManager as LinearLayoutManager).reverseLayout)

        // its view is destroyed and made again, as when it comes back from the back stack
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        // Both transactions commit at once, so the new view exists here and must load all three
        // articles again.
        waitFor { texts(fragment.requireView(), R.id.articles_recycler, R.id.article_title).size == 3 }
    }

    /**
     * Waits for all three articles rather than returning the first frame, so callers can address
     * rows 0 to 2.
     */
    private fun openSummary(): View {
        activity.findViewById<View>(R.id.summary_button).performClick()
        idle(500)
        // The summary replaces the reader in the same container, which is why it is the top
        // fragment here.
        val summary = (topFragment() as SummaryFragment).requireView()
        waitFor { texts(summary, R.id.articles_recycler, R.id.article_title).size == 3 }
        return summary
    }

    /**
     * Whichever fragment fills the container at the moment, the reader or the summary.
     */
    private fun topFragment() = activity.supportFragmentManager.findFragmentById(R.id.oneReaderContainer)

    /**
     * Throws if no holder is bound at that adapter position, because only laid-out rows have
     * holders.
     */
    private fun row(summary: View, list: Int, position: Int) =
        summary.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView

    /** The texts of the given view in each row shown (the row itself when it is that TextView). */
    private fun texts(summary: View, list: Int, id: Int): List<String> {
        val recycler = summary.findViewById<RecyclerView>(list)
        // Walks the attached children in layout order; a row that yields no TextView is dropped by
        // mapNotNull.
        return (0 until recycler.childCount).mapNotNull {
            val row = recycler.getChildAt(it)
            ((row.findViewById<View>(id) ?: row) as? TextView)?.text?.toString()
        }
    }

    /** 3 pages in one PDF, 3 web articles in two rubrics. */
    private fun sampleIssue(rightToLeft: Boolean): File {
        val dir = folder.newFolder()
        // Writes three pages into the directory, along with the issue.xml that the right-to-left
        // variant edits below.
        writeIssuePages(dir, 3)
        // Inserting the navigation element before <data> marks the issue as reversed. If the file
        // has no <data> tag, the text is unchanged.
        if (rightToLeft) File(dir, "issue.xml").run { writeText(readText().replace("<data>", "<navigation direction=\"reverse\"/><data>")) }
        // Article i covers only page i+1, so article and page positions line up. For i=1, the
        // entry gets mid a2, title "Second article", rubric Culture, and first and last page 2.
        File(dir, "summary.json").writeText(
            listOf("First" to "News", "Second" to "Culture", "Third" to "News").mapIndexed { i, (title, rubric) ->
                """{"mid":"a${i + 1}","title":"$title article","rubric":"$rubric","firstPageNumber":${i + 1},"lastPageNumber":${i + 1},"uri":"https://example.com/a${i + 1}"}"""
            }.joinToString(",", "[", "]")
        )
        return dir
    }
}
