/*
 * Exercises RefreshRepository directly, without an activity, against a KioskApiServer created for
 * each test instance and stopped after each test. refreshRepository wires the configuration, API
 * client, context, catalog and repository together, optionally with fake member and rights
 * repositories, and returns the repository with its KCContext. The default Realm is emptied before
 * each test and read through stored. waitUntil polls without idling the looper, because the
 * refresh work runs off the test thread. @Config uses the plain Application class, so no
 * app-specific startup runs.
 */
package com.evdarix.dependencyinjection

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.evdarix.dependencyinjection.repository.catalog.CatalogRepository
import com.evdarix.dependencyinjection.repository.member.MemberRepository
import com.evdarix.dependencyinjection.repository.refresh.RefreshRepository
import com.evdarix.dependencyinjection.repository.rights.RightsRepository
import com.evdarix.lib.mlkc.KCConfig
import com.evdarix.lib.mlkc.config.RefreshConfiguration
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.context.KCContextSettings
import com.evdarix.lib.mlkc.dependencies.repository.member.IMemberRepository
import com.evdarix.lib.mlkc.dependencies.repository.rights.IRightsRepository
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.KCRight
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.lib.mlkc.model.carousel.KCCarousel
import com.evdarix.networking.ApiConfiguration
import com.evdarix.networking.v4.api.client.APIV4RestClient
import io.reactivex.Completable
import io.realm.Realm
import kioskapi.KioskApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The background refresh against the kiosk API stand-in, run on loopback on a free port.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KioskRefreshTest {

    /**
     * JUnit makes a new instance for each test, so each test starts its own server, and stopServer
     * stops it.
     */
    private val server = KioskApiServer(File("stubs/kioskapi/data")).start()
    private val app = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Private preferences that the member and refresh repositories share; they hold the member
     * token.
     */
    private val prefs = app.getSharedPreferences("test", Context.MODE_PRIVATE)

    /**
     * Deletes every Realm object before each test so that stored counts start from zero.
     */
    @Before
    fun clearStore() = transaction { deleteAll() }

    @After
    fun stopServer() = server.stop()

    /**
     * Wraps the block in one write transaction on the default Realm.
     */
    private fun transaction(block: Realm.() -> Unit) = Realm.getDefaultInstance().run {
        beginTransaction()
        block()
        commitTransaction()
    }

    /**
     * Lists the stored objects of a class, optionally filtered by equality on one field. Dotted
     * paths reach linked objects. With field null, every object is returned.
     */
    private fun <T> stored(clazz: Class<T>, field: String? = null, value: String? = null): List<T>
        where T : io.realm.RealmModel =
        Realm.getDefaultInstance().where(clazz).let { if (field != null) it.equalTo(field, value) else it }.findAll()

    /**
     * Sleeps in 50 ms steps for up to 10 s, then asserts once more so that a timeout fails the
     * test.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue(condition())
    }

    private fun refreshRepository(
        lazy: Boolean,
        member: IMemberRepository? = null,
        rights: IRightsRepository? = null
    ): Pair<RefreshRepository, KCContext> {
        // withIssuesByVersion(2) keeps the two newest issues of each version, and carousel/home is
        // the only carousel source.
        val config = KCConfig().withBusinessMid("demo-business").withPointOfSaleMid("demo-pos")
            .withLazyLoading(lazy).withIssuesByVersion(2).withCarouselSourceUrls(setOf("carousel/home"))
        val api = ApiConfiguration(server.url, config)
        // The REST client is configured globally, so each call here replaces the previous
        // configuration.
        APIV4RestClient.configure(api)
        val kcContext = KCContext(app, KCContextSettings(config))
        val catalog = CatalogRepository(api, kcContext)
        // Assigned to a static field on KCVersion, so every repository built here replaces the
        // previous one.
        KCVersion.catalogRepository = catalog
        // Real member and rights repositories are used unless fakes are passed in.
        val repository = RefreshRepository(
            member ?: MemberRepository(api, prefs), rights ?: RightsRepository(api),
            kcContext, RefreshConfiguration(config), catalog, prefs
        )
        return repository to kcContext
    }

    @Test
    fun refreshFillsTheStoreWithTheCatalogAndTheCarousels() {
        val repository = refreshRepository(lazy = false).first
        repository.refresh()
        // Only one catalog POST is recorded, because the second refresh is throttled.
        repository.refresh() // throttled: no second catalog request
        assertEquals(1, server.requests.count { it == "POST /catalog" })

        // Only titles flagged as in the catalog, ordered by position below.
        val titles = Realm.getDefaultInstance().where(KCTitle::class.java).equalTo("inCatalog", true).findAll()
        assertEquals(listOf("The Daily Courier", "Weekly Review", "Garden Monthly"), titles.sortedBy { it.position }.map { it.name })
        assertEquals(listOf("cat-news"), titles.first { it.mid == "title-daily" }.categories.map { it.mid })
        // Two newest issues a version, only the accepted format's release, previews and add-ins apart.
        val national = stored(KCIssue::class.java, "version.mid", "version-daily-national")
        assertEquals(setOf("daily-2026-12-15", "daily-2026-12-14"), national.map { it.mid }.toSet())
        val release = national.first().releases.single()
        // The single release's content path resolves to the sample issue directory on disk.
        assertEquals(File("stubs/kioskapi/data/issues/sample").canonicalPath, release.contentPath)
        // Exactly one preview issue points to the newest national issue as its parent.
        assertEquals(1, stored(KCIssue::class.java, "parentIssue.mid", national.first().mid).count { it.isPreview })
        // With no member signed in, the daily issue is locked while weekly-49 is free.
        assertEquals(KCIssue.STATUS_LOCKED, national.first().status)
        assertTrue(stored(KCIssue::class.java, "mid", "weekly-49").single().status != KCIssue.STATUS_LOCKED)

        // Carousels are stored asynchronously, after refresh has returned.
        waitUntil { stored(KCCarousel::class.java).isNotEmpty() }
        val carousel = stored(KCCarousel::class.java).single()
        assertEquals("carousel/home", carousel.sourceUrl)
        // The slides keep their actions in the server's order.
        assertEquals(listOf("kiosk://title/title-daily", "kiosk://issue/garden-2026-12"), carousel.slides!!.map { it.action })
    }

    @Test
    fun lazyLoadingStoresVersionsFirstThenTheIssuesOfTheUsersVersions() {
        val (repository, _) = refreshRepository(lazy = true)
        // With lazy loading, refreshCatalog alone stores all four versions but no issues.
        repository.catalogRepository.refreshCatalog()
        assertEquals(4, stored(KCVersion::class.java).size)
        assertTrue(stored(KCIssue::class.java).isEmpty())

        repository.refresh()

        // Three of the four versions get fetched; the wait counts the versions in the FETCHED
        // state.
        waitUntil { stored(KCVersion::class.java).count { it.fetchingState == KCVersion.FetchingState.FETCHED.value } == 3 }
        assertEquals(2, stored(KCIssue::class.java, "version.mid", "version-daily-national").size)
        // The city version is not among those fetched, so it has no issues.
        assertTrue(stored(KCIssue::class.java, "version.mid", "version-daily-city").isEmpty())
        // At least one catalog request for the versions, plus one for each fetched version.
        assertTrue(server.requests.count { it == "POST /catalog" } >= 4)
    }

    @Test
    fun rightsAndMemberArePolledAndStored() {
        // commit writes synchronously, so the token is there before the repositories read it.
        prefs.edit().putString(MemberRepository.MEMBER_TOKEN, "token-ada").commit()
        val (repository, _) = refreshRepository(lazy = false)

        // Starts the polling rounds; stop below ends them before the assertions.
        repository.start()

        waitUntil { KCMember.getMainAuthenticatedMember()?.mid == "member-ada" }
        // The rights need the member, so they come with the next round, 5 s later.
        waitUntil { stored(KCRight::class.java).isNotEmpty() }
        repository.stop()
        assertEquals(setOf("right-1", "right-2"), stored(KCRight::class.java).map { it.mid }.toSet())
        assertTrue(stored(KCRight::class.java).all { it.accountMid == "member-ada" })
        // The right's issue number is stored as the server sent it.
        assertEquals(212, stored(KCRight::class.java).first { it.mid == "right-2" }.issueNumber)
        // The rights unlock the daily issue but leave weekly-50 locked.
        assertTrue(stored(KCIssue::class.java, "mid", "daily-2026-12-15").single().status != KCIssue.STATUS_LOCKED)
        assertEquals(KCIssue.STATUS_LOCKED, stored(KCIssue::class.java, "mid", "weekly-50").single().status)
    }

    @Test
    fun aRefusedMemberTokenLogsTheMemberOut() {
        prefs.edit().putString(MemberRepository.MEMBER_TOKEN, "token-ada").commit()
        val (repository, _) = refreshRepository(lazy = false)
        // blockingAwait holds the test until the member refresh has completed.
        repository.memberRepository.refreshMember().blockingAwait()
        assertEquals("member-ada", KCMember.getMainAuthenticatedMember()?.mid)

        // A token that the server refuses.
        prefs.edit().putString(MemberRepository.MEMBER_TOKEN, "expired").commit()
        repository.memberRepository.refreshMember().blockingAwait()

        assertEquals(null, KCMember.getMainAuthenticatedMember())
    }

    @Test
    fun invalidationsReachTheirRepository() {
        val calls = mutableListOf<String>()
        // The fakes complete refreshes at once and record each invalidate call in order.
        val member = object : IMemberRepository {
            override fun refreshMember() = Completable.complete()
            override fun invalidate() = Completable.fromAction { calls.add("member") }
        }
        val rights = object : IRightsRepository {
            override fun refreshRights() = Completable.complete()
            override fun invalidate() = Completable.fromAction { calls.add("rights") }
        }
        val (_, kcContext) = refreshRepository(lazy = false, member = member, rights = rights)

        kcContext.invalidateMainMember()
        kcContext.refreshInvalidatedContents()
        // Invalidating the main member and then refreshing calls only the member repository's
        // invalidate.
        assertEquals(listOf("member"), calls)

        kcContext.invalidateRights()
        kcContext.refreshInvalidatedContents()
        // Invalidating rights appends the rights call; the member is not invalidated again.
        assertEquals(listOf("member", "rights"), calls)
    }
}
