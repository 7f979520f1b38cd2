/*
 * Runs the app's root activity against a KioskApiServer started once for the class. Its URL
 * reaches the app through the kiosk.api.url system property, which is set before any test and
 * cleared after all of them. Tests poll with the file-level waitUntil, which idles the main looper
 * between checks. Screens are read by walking views: views lists the descendants, texts takes
 * their TextView strings, and screen lays the main container out very tall so every row exists.
 * Issue state is read from the default Realm, which the app fills as it refreshes. PushOfflineTest
 * sets a separate property so that the push token fetch fails.
 */
package com.evdarix.app

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.evdarix.dependencyinjection.repository.credentials.CredentialsRepository
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.mlks.R
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.core.ui.carousel.KSCarouselView
import com.evdarix.mlks.module.kiosk.KSTitlePagerFragment
import com.evdarix.mlks.module.kiosk.catalog.views.KSCoverCellView
import com.evdarix.mlks.module.kiosk.catalog.views.KSKioskCatalogFavoriteView
import com.evdarix.mlks.module.login.SsoLoginActivity
import com.evdarix.mlks.module.login.SsoLogoutActivity
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.mlks.utils.KSActionsUtils
import com.google.firebase.messaging.FirebaseMessaging
import kioskapi.KioskApiServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testing.descendants
import testing.laidOut
import io.realm.Realm
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The app's start against the kiosk API stand-in: catalog refresh with favourites and carousel,
 * sign-in and sign-out from the menu with the issues they open, and push registration.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KioskApiStartTest {

    companion object {
        /**
         * Shared by all tests, including the push registration check; lateinit until startServer
         * runs.
         */
        lateinit var server: KioskApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Serves the files under the stubs data directory. The property must be set before any
            // activity is built so the app uses this server.
            server = KioskApiServer(File("stubs/kioskapi/data")).start()
            System.setProperty("kiosk.api.url", server.url)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            // Cleared so that later classes in the same JVM, which check this property, don't see
            // a stopped server's address.
            System.clearProperty("kiosk.api.url")
            server.stop()
        }
    }

    @Before
    fun decodeFirstOnTheTestThread() = testing.decodeFirstOnTheTestThread()

    @Test
    fun theCatalogShowsTheServersTitlesFavoritesAndCarousel() {
        val controller = Robolectric.buildActivity(KSRootActivity::class.java).setup()
        var activity = controller.get()
        // Catalog texts only appear once the refresh has finished, so the test polls for the last
        // title.
        waitUntil { texts(screen(activity)).contains("Garden Monthly") }

        assertTrue(texts(screen(activity)).containsAll(listOf("News", "The Daily Courier", "Weekly Review", "Leisure")))
        // single() also asserts that there is exactly one favourites row.
        val favorites = views(activity.window.decorView).filterIsInstance<KSKioskCatalogFavoriteView>().single()
        // The favourites row holds its heading, then its one favourite title.
        assertEquals(listOf("Favorites", "Weekly Review"), texts(favorites))
        // The slides show the stand-in's small-screen images (one solid colour each), not the placeholder.
        waitUntil {
            // Compares the top-left pixel of each slide's bitmap, in order. A slide without a
            // bitmap gives null and fails the comparison.
            views(activity.window.decorView).filterIsInstance<KSCarouselView>().single().let { carousel ->
                views(carousel).filterIsInstance<ImageView>().map { (it.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) } ==
                    listOf(0xFF3D7AB5.toInt(), 0xFF66BB6A.toInt())
            }
        }
        // recreate destroys and rebuilds the activity, so the reference is fetched again and the
        // carousel must come back.
        controller.recreate()
        activity = controller.get()
        waitUntil { views(activity.window.decorView).any { it is KSCarouselView } }

        openFavorite(activity)
        val pager = views(activity.supportFragmentManager.findFragmentById(R.id.app_main_container)!!.requireView())
            .filterIsInstance<ViewPager>().single()
        // The pager's page titles list the favourite titles, which here is just one.
        assertEquals(listOf("Weekly Review"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
    }

    @Test
    fun freeIssuesOpenAndLockedOnesOnlyWhileASignedInMembersRightCoversThem() {
        val activity = Robolectric.buildActivity(KSRootActivity::class.java).setup().get()
        // Waits both for the locked issue to be stored and for the favourites row to show.
        waitUntil { status("weekly-50") != null && texts(activity.window.decorView).contains("Favorites") }
        openFavorite(activity)
        // A free issue starts the reader. tapIssue returns null when nothing was started, which is
        // how the locked Week 50 is checked.
        assertEquals(OneReaderActivity::class.java.name, tapIssue(activity, "Week 49")?.component?.className)
        assertNull(tapIssue(activity, "Week 50"))

        menuItem(activity, R.string.ks_menu_sign_in).performClick()
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SsoLoginActivity::class.java.name, login.intent.component!!.className)
        // The sign-in menu entry starts the SSO login for a result, under that activity's own
        // request code.
        assertEquals(SsoLoginActivity.REQUEST_CODE, login.requestCode)
        // Cleared so that later tapIssue calls read only the starts that their own taps cause.
        shadowOf(activity).clearNextStartedActivities()
        // Submits the login form straight to the server with the app's redirect URI,
        // percent-encoding both the @ and the URI.
        val form = "${server.url}sso/login/submit?email=alan%40example.org&redirect_uri=${Uri.encode(CredentialsRepository.LOGIN_REDIRECT_URI)}"
        // Redirects are not followed, so the Location header, a URI back into the app, can be
        // read.
        val redirect = (URL(form).openConnection() as HttpURLConnection).run { instanceFollowRedirects = false; getHeaderField("Location") }
        // Delivering that URI to SsoLoginActivity as a VIEW intent completes sign-in the way a
        // browser return would.
        Robolectric.buildActivity(SsoLoginActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup()
        // Once the member's rights are stored, the issue leaves the locked status and the same tap
        // opens the reader.
        waitUntil { status("weekly-50") != KCIssue.STATUS_LOCKED }
        assertEquals(OneReaderActivity::class.java.name, tapIssue(activity, "Week 50")?.component?.className)

        menuItem(activity, R.string.ks_menu_sign_out).performClick()
        // Sign-out starts SsoLogoutActivity without asking for a result.
        assertEquals(SsoLogoutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The logout redirect URI brings the app back, after which the issue must be locked again.
        Robolectric.buildActivity(SsoLogoutActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(CredentialsRepository.LOGOUT_REDIRECT_URI))).setup()
        waitUntil { status("weekly-50") == KCIssue.STATUS_LOCKED }
        assertNull(tapIssue(activity, "Week 50"))
    }

    /**
     * Null while the issue isn't stored yet; reads the default Realm on the test thread.
     */
    private fun status(mid: String) = Realm.getDefaultInstance().where(KCIssue::class.java).equalTo("mid", mid).findFirst()?.status

    private fun menuItem(activity: KSRootActivity, title: Int) =
        views(activity.window.decorView).filterIsInstance<TextView>().single { it.text == activity.getString(title) }

    /** Taps the favourites row's title, which opens the favourites pager. */
    private fun openFavorite(activity: KSRootActivity) {
        val favorites = views(activity.window.decorView).filterIsInstance<KSKioskCatalogFavoriteView>().single()
        views(favorites).filterIsInstance<KSCoverCellView>().single().performClick()
        // The wait ends when the title pager has replaced the catalog in the main container.
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.app_main_container) is KSTitlePagerFragment }
    }

    /** Taps the issue's cover on the laid out pager; gives the activity that the tap started. */
    private fun tapIssue(activity: KSRootActivity, name: String): Intent? {
        // Uses the laid-out screen so that covers far down the page exist; the cover's caption
        // must start with the given name.
        views(screen(activity)).filterIsInstance<KSCoverCellView>().single { it.caption.text.startsWith(name) }.performClick()
        // Idles once so the click's posted work runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity also removes the start it returns, so each call sees a new one, or
        // null if there is none.
        return shadowOf(activity).nextStartedActivity
    }

    /** The screen laid out tall enough to hold every row. */
    private fun screen(activity: KSRootActivity): View = activity.findViewById<View>(R.id.app_main_container).laidOut(1080, 20000)

    private fun views(view: View): List<View> = view.descendants().toList()

    private fun texts(view: View) = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    @Test
    fun theTokenReachesTheServerAndTheTopicsAreSubscribed() {
        val app = ApplicationProvider.getApplicationContext<KSApplication>()
        val prefs = app.dependencies.sharedPreferences

        // Polls the flag that the registration code writes after sending the token.
        waitUntil { prefs.getBoolean(RegisterPushToken.SENT_TOKEN_TO_SERVER, false) }

        val token = KSActionsUtils.FIREBASE_TOKEN
        // The app's token must match exactly one registration recorded by the server.
        val registration = server.pushRegistrations.single { it.get("token").asString == token }
        assertEquals(app.packageName, registration.get("app_id").asString)
        // The registration names the app's package and is not marked as sandbox.
        assertFalse(registration.get("sandbox").asBoolean)
        waitUntil { FirebaseMessaging.getInstance().subscribedTopics.containsAll(listOf("global", "mlkc")) }
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The default notification channel must have been created as well.
        assertNotNull(manager.getNotificationChannel("kiosk_default"))
    }
}

/** The push registration when the push service can't be reached. */
@RunWith(RobolectricTestRunner::class)
class PushOfflineTest {

    /**
     * Sets the property before any test, so Firebase messaging acts as unreachable for the whole
     * class, and clears it afterwards.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun goOffline() {
            System.setProperty("firebase.messaging.unreachable", "true")
        }

        @AfterClass
        @JvmStatic
        fun goOnline() {
            System.clearProperty("firebase.messaging.unreachable")
        }
    }

    @Test
    fun aFailedTokenFetchLeavesTheFlagFalse() {
        val prefs = ApplicationProvider.getApplicationContext<KSApplication>().dependencies.sharedPreferences

        // Waits for the key to exist at all, so the check below is not passed by a missing key.
        waitUntil { prefs.contains(RegisterPushToken.SENT_TOKEN_TO_SERVER) }

        // The default is true here, so only a stored false passes.
        assertFalse(prefs.getBoolean(RegisterPushToken.SENT_TOKEN_TO_SERVER, true))
    }
}

/**
 * Shared poll loop for both classes: it checks the condition, idles the main looper and sleeps 50
 * ms, for at most 10 s. It then asserts once more so that a timeout fails the test.
 */
private fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    assertTrue(condition())
}
