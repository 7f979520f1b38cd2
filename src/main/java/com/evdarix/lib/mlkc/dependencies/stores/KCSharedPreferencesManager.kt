/*
 * Stores the PreferencesManager switches as booleans in SharedPreferences, keyed by the enum
 * constant's name.
 */
package com.evdarix.lib.mlkc.dependencies.stores

import android.content.Context
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager

/**
 * PreferencesManager over the app's SharedPreferences file "kc_preferences", a key per KEY name.
 */
class KCSharedPreferencesManager(context: Context) : PreferencesManager {

    /**
     * Renaming a KEY constant changes its stored key, so a value saved under the old name is no
     * longer read.
     */
    val sharedPreferences = context.getSharedPreferences("kc_preferences", Context.MODE_PRIVATE)

    /**
     * A key that was never set returns defaultValue.
     */
    override fun getSync(key: PreferencesManager.KEY, defaultValue: Boolean): Boolean =
        sharedPreferences.getBoolean(key.name, defaultValue)

    /**
     * apply writes to disk in the background but updates the in-memory map at once, so a getSync
     * right after sees the new value.
     */
    override fun setSync(key: PreferencesManager.KEY, value: Boolean) =
        sharedPreferences.edit().putBoolean(key.name, value).apply()
}
