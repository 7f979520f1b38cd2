package com.evdarix.mlks.module.kiosk

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.evdarix.lib.mlkc.model.KCCategory
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCIssueRelease
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import com.evdarix.lib.mlkc.model.carousel.KCCarousel
import com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide
import com.evdarix.mlks.R
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.core.ui.carousel.KSCarouselView
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.core.events.KSEvent
import com.evdarix.mlks.module.kiosk.catalog.KSKioskCatalogFragment
import com.evdarix.mlks.module.kiosk.catalog.views.KSCoverCellView
import com.evdarix.mlks.module.kiosk.search.SearchFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import io.realm.Realm
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testing.descendants
import testing.laidOut

/**
 * The kiosk as a user meets it: the catalog from the store, search, the title pager.
 */
@RunWith(RobolectricTestRunner::class)
class KioskTest {

    private lateinit var news: KCCategory

    @Before
    fun fillStore() {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        realm.deleteAll()
        news = category(realm, "News", 1)
        val sport = category(realm, "Sport", 0)
        title(realm, "The Daily Courier", 0, news).mIsFavorite = true
        title(realm, "Evening Post", 1, news)
        title(realm, "Match Day", 2, sport)
        realm.commitTransaction()
    }

    @Test
    fun catalogShowsFavoritesThenCategoriesByPositionAndFollowsTheStore() {
        val activity = start().get()
        assertEquals(
            listOf("Favorites", "The Daily Courier", "Sport", "Match Day", "News", "The Daily Courier", "Evening Post"),
            texts(screen(activity)))

        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        title(realm, "Weekend", 3, category(realm, "Leisure", 2))
        realm.commitTransaction()
        idle()
        assertEquals(listOf("Leisure", "Weekend"), texts(screen(activity)).takeLast(2))
    }

    @Test
    fun catalogSurvivesRecreation() {
        val controller = start()
        controller.recreate()
        idle()
        val activity = controller.get()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.app_main_container) is KSKioskCatalogFragment)
        assertEquals("Favorites", texts(screen(activity)).first())
    }

    @Test
    fun searchFindsATitleByPartOfItsName() {
        val activity = start().get()
        activity.findViewById<View>(R.id.floatingButton).performClick()
        idle()
        val search = activity.supportFragmentManager.findFragmentById(R.id.app_main_container) as SearchFragment
        val field = find<EditText>(search.requireView()).single()
        field.setText("COUR")
        idle()
        assertEquals(listOf("The Daily Courier"), texts(find<RecyclerView>(search.requireView()).single()))
        field.setText("nothing like it")
        idle()
        assertTrue(texts(search.requireView()).contains(activity.getString(R.string.ks_search_no_result)))
    }

    @Test
    fun categoryOpensThePagerWithOnePagePerTitle() {
        val controller = start()
        val activity = controller.get()
        val events = activity.ksEvents.test()
        val header = find<TextView>(screen(activity)).first { it.text == "News" }
        header.performClick()
        idle()
        val pager = activity.supportFragmentManager.findFragmentById(R.id.app_main_container) as KSTitlePagerFragment
        val viewPager = find<ViewPager>(pager.requireView()).single()
        assertEquals(2, viewPager.adapter!!.count)
        assertEquals(listOf("The Daily Courier", "Evening Post"), (0 until 2).map { viewPager.adapter!!.getPageTitle(it) })
        assertEquals(listOf(KSEvent.Event.KIOSK_PRESENT_CATEGORY, KSEvent.Event.KIOSK_PRESENT_TITLE),
            events.values().map { it.event })
    }

    @Test
    fun pagerAppliesStoreChangesAtItsNextPoll() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val activity = start().get()
            find<TextView>(screen(activity)).first { it.text == "News" }.performClick()
            idle()
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()
            title(realm, "Late Edition", 5, news)
            realm.commitTransaction()
            idle()
            assertEquals(2, pagerOf(activity).adapter!!.count)
            clock.advanceTimeBy(5, TimeUnit.SECONDS)
            idle()
            assertEquals(3, pagerOf(activity).adapter!!.count)
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun favoritesPagerKeepsItsTitlesAcrossRecreation() {
        val controller = start()
        find<KSCoverCellView>(screen(controller.get())).first { it.caption.text == "The Daily Courier" }.performClick()
        idle()
        assertEquals(1, pagerOf(controller.get()).adapter!!.count)
        controller.recreate()
        idle()
        assertEquals(1, pagerOf(controller.get()).adapter!!.count)
    }

    @Test
    fun storedCarouselBecomesTheCatalogsMarketingRow() {
        val activity = start().get()
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        KCRealm.createWithObjectId(realm, KCCarousel::class.java).apply {
            sourceUrl = "http://127.0.0.1/carousel"
            slides!!.add(KCRealm.createWithObjectId(realm, KCCarouselSlide::class.java))
        }
        realm.commitTransaction()
        idle()
        assertEquals(1, find<KSCarouselView>(screen(activity)).size)
    }

    @Test
    fun marketingOnlyForLoggedOutUsersGoesOnceAMemberSignsIn() {
        val app = ApplicationProvider.getApplicationContext<KSApplication>()
        KSApplication::class.java.getDeclaredField("appConfiguration").apply { isAccessible = true }
            .set(app, object : KSConfiguration(app) { override fun marketingViewShowedOnlyIfNotLogged() = true })
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        KCRealm.createWithObjectId(realm, KCCarousel::class.java).apply {
            slides!!.add(KCRealm.createWithObjectId(realm, KCCarouselSlide::class.java))
        }
        realm.commitTransaction()
        val activity = start().get()
        assertEquals(1, find<KSCarouselView>(screen(activity)).size)
        find<TextView>(screen(activity)).first { it.text == "News" }.performClick()
        idle()
        val pager = activity.supportFragmentManager.findFragmentById(R.id.app_main_container) as KSTitlePagerFragment
        assertEquals(1, find<KSCarouselView>(pager.requireView()).size)

        realm.beginTransaction()
        KCRealm.createWithObjectId(realm, KCMember::class.java).apply { isMain = true; isAuthenticated = true }
        realm.commitTransaction()
        pager.onMarketingViewChange()
        assertEquals(0, find<KSCarouselView>(pager.requireView()).size)
        activity.supportFragmentManager.popBackStackImmediate()
        idle()
        assertEquals(0, find<KSCarouselView>(screen(activity)).size)
    }

    // ---- helpers ----

    private fun category(realm: Realm, name: String, position: Int) =
        KCRealm.createWithObjectId(realm, KCCategory::class.java).apply {
            mid = "cat-$name"
            this.name = name
            this.position = position
        }

    private fun title(realm: Realm, name: String, position: Int, category: KCCategory): KCTitle {
        val title = KCRealm.createWithObjectId(realm, KCTitle::class.java).apply {
            mid = "title-$position"
            this.name = name
            this.position = position
            inCatalog = true
            categories.add(category)
        }
        val version = KCRealm.createWithObjectId(realm, KCVersion::class.java).apply { this.title = title }
        KCRealm.createWithObjectId(realm, KCIssue::class.java).apply {
            mid = "issue-$position"
            this.name = "$name 1"
            this.version = version
            releases.add(KCRealm.createWithObjectId(realm, KCIssueRelease::class.java))
        }
        return title
    }

    private fun start(): ActivityController<KSRootActivity> =
        Robolectric.buildActivity(KSRootActivity::class.java).setup().also { idle() }

    private fun pagerOf(activity: KSRootActivity): ViewPager = find<ViewPager>(
        activity.supportFragmentManager.findFragmentById(R.id.app_main_container)!!.requireView()).single()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The screen laid out tall enough to hold every row. */
    private fun screen(activity: KSRootActivity): View = activity.findViewById<View>(R.id.app_main_container).laidOut(1080, 20000)

    private inline fun <reified T : View> find(view: View): List<T> = view.descendants().filterIsInstance<T>().toList()

    /** The visible texts, captions of covers without their issue lines. */
    private fun texts(view: View): List<String> = find<TextView>(view)
        .filter { it.isShown && it !is EditText && it.id != R.id.floatingButton }
        .mapNotNull { it.text?.toString()?.takeIf(String::isNotBlank) }
}
