package com.evdarix.mlks.module.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.test.core.app.ApplicationProvider
import com.evdarix.dependencyinjection.repository.credentials.CredentialsRepository
import com.evdarix.dependencyinjection.repository.member.MemberRepository
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.KCRight
import com.evdarix.mlks.R
import com.evdarix.mlks.core.KSApplication
import io.realm.Realm
import kioskapi.KioskApiServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * SSO login and logout as a user goes through them, with the sign-in form of the kiosk API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SsoTest {

    companion object {
        private lateinit var server: KioskApiServer
        private var apiUrl: String? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = KioskApiServer(File("stubs/kioskapi/data")).start()
            apiUrl = System.setProperty("kiosk.api.url", server.url)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            apiUrl?.let { System.setProperty("kiosk.api.url", it) } ?: System.clearProperty("kiosk.api.url")
            server.stop()
        }
    }

    private val app = ApplicationProvider.getApplicationContext<KSApplication>()

    @Before
    fun clearStore() = Realm.getDefaultInstance().run { beginTransaction(); deleteAll(); commitTransaction() }

    @After
    fun stopRefresh() = app.dependencies.refreshRepository.stop()

    @Test
    fun loginOpensTheFormInACustomTabAndItsAnswerSignsTheMemberIn() {
        val controller = Robolectric.buildActivity(SsoLoginActivity::class.java, SsoLoginActivity.newIntent(app)).setup()
        val tab = waitFor { shadowOf(controller.get()).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        assertTrue(URL(tab.dataString).readText().contains("action=\"/sso/login/submit\""))

        // The user signs in on the form, which sends the browser to the app's redirect.
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(signIn("ada@example.org")))
        assertEquals(SsoLoginActivity::class.java.name, app.packageManager.resolveActivity(redirect, 0)!!.activityInfo.name)
        controller.newIntent(redirect)
        assertEquals(SsoLoginActivity.RESULT_SUCCEED, resultOf(controller.get()))
        assertEquals("member-ada", KCMember.getMainAuthenticatedMember()?.mid)
        assertTrue(Realm.getDefaultInstance().where(KCRight::class.java).findAll().isNotEmpty())
    }

    @Test
    fun aRefusedLoginShowsTheErrorAndCancelFails() {
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(signIn("nobody@example.org")))
        val activity = Robolectric.buildActivity(SsoLoginActivity::class.java, redirect).setup().get()
        cancelOnErrorView(activity, R.string.login_sso_error_title)
        assertEquals(SsoLoginActivity.RESULT_FAILED, resultOf(activity))
        assertNull(KCMember.getMainAuthenticatedMember())
        assertNull(app.dependencies.sharedPreferences.getString(MemberRepository.MEMBER_TOKEN, null))
    }

    @Test
    fun logoutGoesThroughTheFormAndSignsTheMemberOut() {
        signInAda()
        val controller = Robolectric.buildActivity(SsoLogoutActivity::class.java, SsoLogoutActivity.newIntent(app)).setup()
        val tab = waitFor { shadowOf(controller.get()).nextStartedActivity }
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        val back = Intent(Intent.ACTION_VIEW, Uri.parse(location(tab.dataString!!)))
        assertEquals(SsoLogoutActivity::class.java.name, app.packageManager.resolveActivity(back, 0)!!.activityInfo.name)

        // A return without an answer is an error; cancel fails.
        controller.newIntent(Intent())
        cancelOnErrorView(controller.get(), R.string.logout_sso_error_title)
        assertEquals(SsoLogoutActivity.RESULT_FAILED, resultOf(controller.get()))
        assertEquals("member-ada", KCMember.getMainAuthenticatedMember()?.mid)

        val activity = Robolectric.buildActivity(SsoLogoutActivity::class.java, back).setup().get()
        assertEquals(SsoLogoutActivity.RESULT_SUCCEED, resultOf(activity))
        assertNull(KCMember.getMainAuthenticatedMember())
        assertTrue(Realm.getDefaultInstance().where(KCRight::class.java).findAll().isEmpty())
        assertNull(app.dependencies.sharedPreferences.getString(MemberRepository.MEMBER_TOKEN, null))
    }

    @Test
    fun logoutWithAnExpiredSessionSignsOutHere() {
        signInAda()
        app.dependencies.sharedPreferences.edit().remove(MemberRepository.MEMBER_TOKEN).apply()
        val activity = Robolectric.buildActivity(SsoLogoutActivity::class.java, SsoLogoutActivity.newIntent(app)).setup().get()
        assertEquals(SsoLogoutActivity.RESULT_SUCCEED, resultOf(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(KCMember.getMainAuthenticatedMember())
    }

    private fun signInAda() {
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse("com.evdarix.mlks://sso/login?token=token-ada"))
        assertEquals(SsoLoginActivity.RESULT_SUCCEED, resultOf(Robolectric.buildActivity(SsoLoginActivity::class.java, redirect).setup().get()))
    }

    /** Submits the login form with [email], as the form names its fields; gives where it redirects. */
    private fun signIn(email: String): String = location(
        "${server.url}sso/login/submit?email=${Uri.encode(email)}&redirect_uri=${Uri.encode(CredentialsRepository.LOGIN_REDIRECT_URI)}"
    )

    private fun location(url: String): String = (URL(url).openConnection() as HttpURLConnection).run {
        instanceFollowRedirects = false
        assertEquals(302, responseCode)
        getHeaderField("Location")
    }

    private fun cancelOnErrorView(activity: Activity, title: Int) {
        val titleView = waitFor { activity.findViewById<TextView>(R.id.popin_title).takeIf { it.isShown } }
        assertEquals(activity.getString(title), titleView.text.toString())
        activity.findViewById<View>(R.id.popin_secondary_button).performClick()
    }

    private fun resultOf(activity: Activity): Int {
        waitFor { activity.isFinishing.takeIf { it } }
        return shadowOf(activity).resultCode
    }

    private fun <T : Any> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
