/*
 * Starts whichever activity the manifest declares as the launcher, under Robolectric, and waits
 * until its screen shows text. It then prints that text and writes a 1080 by 1920 PNG screenshot.
 * The companion starts a KioskApiServer only when kiosk.api.url is unset. After the class, it
 * clears the property and stops the server only if it started one, so a server already named by
 * that property is left running.
 */
package com.evdarix.mlks.core

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evdarix.mlks.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import kioskapi.KioskApiServer
import org.junit.AfterClass
import org.junit.BeforeClass
import java.io.File

/**
 * The start, as the README runs it: the kiosk API stand-in on loopback (unless kiosk.api.url names
 * a server already), the manifest's launcher activity under Robolectric, the texts of its screen
 * printed and a screenshot written to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    companion object {
        /**
         * Null when the property already named a server; stopServer relies on that.
         */
        private var server: KioskApiServer? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            if (System.getProperty("kiosk.api.url") == null) {
                server = KioskApiServer(File("stubs/kioskapi/data")).start()
                System.setProperty("kiosk.api.url", server!!.url)
            }
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server?.let {
                System.clearProperty("kiosk.api.url")
                it.stop()
            }
        }
    }

    @Test
    fun launcherShowsItsScreen() {
        // Called directly because this class has no @Before method.
        testing.decodeFirstOnTheTestThread()
        val application = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Checks that Robolectric built the manifest's application class.
        assertTrue(application is KSApplication)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(application.packageName)
        // single() fails unless the package declares exactly one launcher activity.
        val info = application.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(info.name) as Class<Activity>
        val controller = Robolectric.buildActivity(activityClass).setup()
        val activity = controller.get()
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s until at least two visible texts show, idling the main looper every
        // 50 ms. On timeout the loop just ends.
        while (texts(activity.window.decorView).size < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertNotNull(activity.findViewById<View>(R.id.app_main_container))

        val root = activity.window.decorView
        println("Screen of ${info.name}:")
        texts(root).forEach { println("  $it") }
        // Measured and laid out at exactly 1080 by 1920 so the drawing fills the bitmap.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // A relative path, resolved against the working directory; the target folder must already
        // exist for the stream to open.
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /**
     * Collects non-blank texts depth first. Any view that is not VISIBLE is skipped along with its
     * whole subtree.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
