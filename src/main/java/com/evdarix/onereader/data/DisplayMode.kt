/*
 * Maps each display mode to the AppCompatDelegate night-mode constant it applies.
 */
package com.evdarix.onereader.data

import androidx.appcompat.app.AppCompatDelegate

enum class DisplayMode(
    val config: Int
) {
    DARK(AppCompatDelegate.MODE_NIGHT_YES),
    LIGHT(AppCompatDelegate.MODE_NIGHT_NO),
    AUTO(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
}
