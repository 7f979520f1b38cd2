/*
 * Walks the exempted-cookies flow in KSRootActivity in one test. The stored preference is forced
 * off, and the menu entry opens ExemptedCookiesFragment under its own action bar title, which
 * recreation must keep. Toggling the switch and saving then stores the choice and returns to the
 * catalog with the kiosk title. Each step idles the main looper so that posted fragment
 * transactions have run before the checks.
 */
package com.evdarix.mlks.module.gdpr

import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager
import com.evdarix.mlks.R
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.module.kiosk.catalog.KSKioskCatalogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.descendants

/**
 * The GDPR exempted cookies screen, opened from the launcher's menu.
 */
@RunWith(RobolectricTestRunner::class)
class ExemptedCookiesTest {

    @Test
    fun menuOpensTheScreenUnderItsTitleWhichSurvivesRecreationSavesAndGoesBack() {
        val app = ApplicationProvider.getApplicationContext<KSApplication>()
        val prefs = app.dependencies.preferencesManager
        // Forces a known starting state before the activity reads the preference.
        prefs.setSync(PreferencesManager.KEY.EXEMPTED_COOKIES_ENABLED, false)
        val controller = Robolectric.buildActivity(KSRootActivity::class.java).setup()
        idle()
        assertEquals(app.getString(R.string.ks_kiosk_title), controller.get().supportActionBar!!.title)
        // single() fails unless exactly one TextView shows the menu entry's text.
        texts(controller.get().window.decorView).single { it.text == app.getString(R.string.ks_menu_cookies) }.performClick()
        idle()
        assertEquals(app.getString(R.string.exempt_cookie_toolbar), controller.get().supportActionBar!!.title)
        // Recreation must restore both the fragment and its title from saved state.
        controller.recreate()
        idle()
        val activity = controller.get()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.app_main_container) is ExemptedCookiesFragment)
        assertEquals(app.getString(R.string.exempt_cookie_toolbar), activity.supportActionBar!!.title)

        val switch = activity.findViewById<CompoundButton>(R.id.cookies_exempt_functioning_switch)
        // The switch reflects the stored false and shows the rejected label.
        assertFalse(switch.isChecked)
        assertEquals(activity.getString(R.string.gdpr_rejected_text), switch.text.toString())
        val description = activity.findViewById<TextView>(R.id.cookies_exempt_functioning_description).text.toString()
        // The message argument prints the whole description if the check fails.
        assertTrue(description, description.contains(activity.getString(R.string.gdpr_exempted_apis)))
        assertTrue(description, description.startsWith(activity.getString(R.string.app_name)))

        // Toggling changes the label at once, before anything is saved.
        switch.performClick()
        assertEquals(activity.getString(R.string.gdpr_authorized_text), switch.text.toString())
        activity.findViewById<TextView>(R.id.save_button).performClick()
        idle()
        // Read with default false, so only a stored true passes.
        assertTrue(prefs.getSync(PreferencesManager.KEY.EXEMPTED_COOKIES_ENABLED, false))
        // Saving also takes the screen back to the catalog in the main container.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.app_main_container) is KSKioskCatalogFragment)
        assertEquals(app.getString(R.string.ks_kiosk_title), activity.supportActionBar!!.title)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Every TextView in the tree, whether or not it is visible.
     */
    private fun texts(view: View): List<TextView> = view.descendants().filterIsInstance<TextView>().toList()
}
