package com.evdarix.mlks.core

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.context.KCContextSettings
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager
import com.evdarix.lib.mlkc.dependencies.stores.KCSharedPreferencesManager
import com.evdarix.mlks.config.KSConfiguration

/**
 * The objects the kiosk's screens and repositories share, made once by KSApplication.
 */
class KSDependencies(application: Application, configuration: KSConfiguration) {

    val sharedPreferences: SharedPreferences = application.getSharedPreferences("ks_app", Context.MODE_PRIVATE)

    val preferencesManager: PreferencesManager = KCSharedPreferencesManager(application)

    val kcContext = KCContext(application, KCContextSettings(configuration.kioskConfig()))
}
