/*
 * Declares synchronous boolean get and set calls keyed by an enum. The SharedPreferences
 * implementation uses each constant's name as the stored key.
 */
package com.evdarix.lib.mlkc.dependencies.managers

/**
 * The app's switches kept in preferences.
 */
interface PreferencesManager {

    enum class KEY {
        EXEMPTED_COOKIES_ENABLED,
        SMART_CROP_ENABLED,
        TEXT_TO_SPEECH_ENABLED
    }

    fun getSync(key: KEY, defaultValue: Boolean): Boolean

    fun setSync(key: KEY, value: Boolean)
}
