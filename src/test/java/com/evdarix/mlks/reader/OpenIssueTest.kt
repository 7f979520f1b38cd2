package com.evdarix.mlks.reader

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import com.evdarix.lib.mlkc.model.KCCategory
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCIssueRelease
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import com.evdarix.mlks.R
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.onereader.data.article.ArticleWeb
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.core.events.KSEvent
import com.evdarix.mlks.module.kiosk.catalog.views.KSCoverCellView
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.reader.XmlPdfReaderDataSource
import extras.ReaderSessionExtras
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import session.ReaderSessions
import testing.descendants
import testing.laidOut
import java.io.File
import java.util.Date

/**
 * A title's issue opened from the kiosk: the reader's intent and settings, and the reader's
 * callbacks back to the kiosk.
 */
@RunWith(RobolectricTestRunner::class)
class OpenIssueTest {

    private lateinit var activity: KSRootActivity

    @Before
    fun start() {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        realm.deleteAll()
        val category = KCRealm.createWithObjectId(realm, KCCategory::class.java).apply { mid = "news"; name = "News" }
        val title = KCRealm.createWithObjectId(realm, KCTitle::class.java).apply {
            name = "The Daily Courier"; inCatalog = true; categories.add(category)
        }
        val version = KCRealm.createWithObjectId(realm, KCVersion::class.java).apply { this.title = title }
        KCRealm.createWithObjectId(realm, KCIssue::class.java).apply {
            mid = "daily-5120"; name = "5120"; date = Date(0); this.version = version
            isFree = true; status = KCIssue.STATUS_DOWNLOADED
            releases.add(KCRealm.createWithObjectId(realm, KCIssueRelease::class.java).apply { contentPath = "/issues/daily-5120" })
        }
        KCRealm.createWithObjectId(realm, KCIssue::class.java).apply {
            mid = "daily-5121"; name = "5121"; position = 1; this.version = version
            releases.add(KCRealm.createWithObjectId(realm, KCIssueRelease::class.java))
        }
        realm.commitTransaction()
        activity = Robolectric.buildActivity(KSRootActivity::class.java).setup().get()
        idle()
    }

    @Test
    fun issueOpensTheReaderWithTheConfigurationAndItsLastPage() {
        activity.getSharedPreferences("prefs_reader_pages", Context.MODE_PRIVATE).edit().putInt("daily-5120", 12).commit()
        val session = open("5120")!!
        val settings = session.readerSettings
        assertEquals(12, settings.lastPageIndex)
        assertEquals(activity.resources.getBoolean(R.bool.ks_reader_sharing), settings.shareEnabled)
        assertEquals(activity.resources.getBoolean(R.bool.ks_reader_summary_images), settings.enableSummaryImages)
        assertEquals(activity.resources.getBoolean(R.bool.ks_reader_tutorial), settings.showReaderTutorials)
        assertTrue(settings.issueDate!!.contains("1970"))
        assertEquals("daily-5120", (session.productRepository as XmlPdfReaderDataSource).issueID)

        assertNull("an issue with no downloaded release stays closed", open("5121"))
    }

    @Test
    fun readerEventsReachTheKioskAndTheLastPageIsReopened() {
        val listener = open("5120")!!.readerListener!!
        val events = activity.ksEvents.test()
        listener.onIssuePageRead(7, false)
        listener.onEnrichmentClicked(ExternalLinkBox(0f, 0f, 1f, 1f, "https://example.org"))
        listener.onEnrichmentClicked(HTMLBox(0f, 0f, 1f, 1f, "/issues/daily-5120/story.zip"))
        listener.onEnrichmentClicked(SlideShowBox(0f, 0f, 1f, 1f, null, null, emptyList()))
        assertEquals(listOf(KSEvent.Event.READER_MOVE_TO_PAGE, KSEvent.Event.READER_OPEN_LINK, KSEvent.Event.READER_OPEN_HTML5),
            events.values().map { it.event })
        assertEquals(7, events.values()[0].data!!["page"])
        assertEquals("story.zip", events.values()[2].data!!["zipName"])
        assertFalse("no issue.xml: not known as a full issue", listener.canOpenTutorials())

        assertEquals(7, open("5120")!!.readerSettings.lastPageIndex)
    }

    @Test
    fun sharedArticleLinkIsOnTheKioskBaseUrl() {
        val folder = File(activity.cacheDir, "daily-5120").apply { mkdirs() }
        File(folder, "issue.xml").writeText("<document><title>5120</title></document>")
        File(folder, "summary.json").writeText("""[{"mid": "a1", "title": "Story", "firstPageNumber": 2, "lastPageNumber": 3, "uri": "story.html"}]""")
        val issue = Realm.getDefaultInstance().where(KCIssue::class.java).equalTo("mid", "daily-5120").findFirst()!!
        val release = issue.releases.first().apply { contentPath = folder.path }
        val article = ArticleWeb(url = "story.html", id = "a1", firstPage = 2, lastPage = 3, issue = null)
        val events = activity.ksEvents.test()

        ReaderManager.openReader(activity.appConfiguration, activity, issue, release, activity.ksEvents)
        val session = session(shadowOf(activity).nextStartedActivity)
        assertTrue("Share and Listen are on", session.readerSettings.shareEnabled && session.readerSettings.textToSpeechEnabled)
        session.readerListener!!.onShareClicked(article)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals("https://kiosk.example.com/share/article/daily-5120/a1",
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(mapOf("mid" to "a1", "title" to "Story", "rubric" to null, "pageNumbers" to listOf(2, 3)),
            events.values().single { it.event == KSEvent.Event.ArticleShared }.data!!["article"])

        val noBaseUrl = object : KSConfiguration(activity) {
            override fun sharingKioskBaseURL(): String? = null
        }
        ReaderManager.openReader(noBaseUrl, activity, issue, release, activity.ksEvents)
        session(shadowOf(activity).nextStartedActivity).readerListener!!.onShareClicked(article)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(1, events.values().count { it.event == KSEvent.Event.ArticleShared })
    }

    private fun session(intent: Intent) = ReaderSessions[ReaderSessionExtras.getSessionId(intent)]

    /** Taps the issue in its title's page; the session of the reader it starts, if any. */
    private fun open(issueName: String): ReaderSession? {
        activity.supportFragmentManager.popBackStackImmediate()
        screen().descendants().filterIsInstance<android.widget.TextView>().first { it.text == "News" }.performClick()
        idle()
        screen().descendants().filterIsInstance<KSCoverCellView>().first { it.caption.text.startsWith(issueName) }.performClick()
        val intent = shadowOf(activity).nextStartedActivity ?: return null
        assertEquals(OneReaderActivity::class.java.name, intent.component!!.className)
        return ReaderSessions[ReaderSessionExtras.getSessionId(intent)]
    }

    private fun screen(): View = activity.findViewById<View>(R.id.app_main_container).laidOut(1080, 4000)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
