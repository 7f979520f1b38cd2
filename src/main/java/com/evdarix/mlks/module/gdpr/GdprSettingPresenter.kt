package com.evdarix.mlks.module.gdpr

import android.content.Context
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager
import com.evdarix.mlks.R
import com.evdarix.mlks.core.KSRootActivity

/**
 * The GDPR settings: which services the exempted cookies serve, and the user's choice about them.
 */
class GdprSettingPresenter(private val context: Context) {

    fun getExemptedAPI(): String = context.getString(R.string.gdpr_exempted_apis)

    fun saveExemptedSettings(activity: KSRootActivity, preferencesManager: PreferencesManager, enabled: Boolean) {
        preferencesManager.setSync(PreferencesManager.KEY.EXEMPTED_COOKIES_ENABLED, enabled)
    }
}
