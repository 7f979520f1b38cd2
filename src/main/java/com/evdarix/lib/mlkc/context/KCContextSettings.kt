/*
 * Reads the library's settings from KCConfig once, at construction. It also provides a device id
 * that lasts across launches, kept in a private preferences file.
 */
package com.evdarix.lib.mlkc.context

import android.content.Context
import com.evdarix.lib.mlkc.KCConfig
import java.util.UUID

/**
 * The settings the kiosk library reads, taken from the app's KCConfig.
 */
class KCContextSettings(config: KCConfig) {

    val isLazyLoading: Boolean = config.lazyLoading

    val carouselSourceUrls: Set<String> = config.carouselSourceUrls

    /**
     * Null when the config gives no per-version issue count.
     */
    val issuesByVersionFromRemoteCatalog: Int? = config.issuesByVersion

    val maxIssueAgeFromRemoteCatalog: Int = config.maxIssueAgeFromRemoteCatalog

    /**
     * The store the app sells through; the app is distributed on Google Play.
     */
    var paymentServiceProvider: String? = "google_play"

    /**
     * A random id made on first use and kept in the app's preferences.
     */
    fun getDeviceId(context: KCContext): String? {
        // Uses its own private file, separate from the app's other preference files.
        val prefs = context.androidContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The first call generates a random UUID and stores it, and later calls return the stored
        // one. apply updates the in-memory preferences at once, so a following call reads the same
        // id.
        return prefs.getString(KEY_DEVICE_ID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_DEVICE_ID, it).apply()
        }
    }

    private companion object {
        const val PREFS = "kc_context"
        const val KEY_DEVICE_ID = "device_id"
    }
}
