package com.evdarix.app

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.core.ui.carousel.KSCarouselView
import com.evdarix.mlks.utils.KSActionsUtils
import com.google.firebase.messaging.FirebaseMessaging
import kioskapi.KioskApiServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The app's start against the kiosk API stand-in: catalog refresh and push registration. */
@RunWith(RobolectricTestRunner::class)
class KioskApiStartTest {

    companion object {
        lateinit var server: KioskApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = KioskApiServer(File("stubs/kioskapi/data")).start()
            System.setProperty("kiosk.api.url", server.url)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty("kiosk.api.url")
            server.stop()
        }
    }

    @Test
    fun theCatalogShowsTheServersTitlesAndCarousel() {
        val activity = Robolectric.buildActivity(KSRootActivity::class.java).setup().get()
        waitUntil { texts(activity.window.decorView).contains("Garden Monthly") }

        assertTrue(texts(activity.window.decorView).containsAll(listOf("News", "The Daily Courier", "Weekly Review", "Leisure")))
        activity.recreate()
        waitUntil { views(activity.window.decorView).any { it is KSCarouselView } }
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(view: View) = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    @Test
    fun theTokenReachesTheServerAndTheTopicsAreSubscribed() {
        val app = ApplicationProvider.getApplicationContext<KSApplication>()
        val prefs = app.dependencies.sharedPreferences

        waitUntil { prefs.getBoolean(RegisterPushToken.SENT_TOKEN_TO_SERVER, false) }

        val token = KSActionsUtils.FIREBASE_TOKEN
        val registration = server.pushRegistrations.single { it.get("token").asString == token }
        assertEquals(app.packageName, registration.get("app_id").asString)
        assertFalse(registration.get("sandbox").asBoolean)
        waitUntil { FirebaseMessaging.getInstance().subscribedTopics.containsAll(listOf("global", "mlkc")) }
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(manager.getNotificationChannel("kiosk_default"))
    }
}

/** The push registration when the push service can't be reached. */
@RunWith(RobolectricTestRunner::class)
class PushOfflineTest {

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

        waitUntil { prefs.contains(RegisterPushToken.SENT_TOKEN_TO_SERVER) }

        assertFalse(prefs.getBoolean(RegisterPushToken.SENT_TOKEN_TO_SERVER, true))
    }
}

private fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    assertTrue(condition())
}
