/*
 * Builds the configuration and the dependency graph once, in onCreate, then registers the push
 * token and starts the refresh repository. Both properties are lateinit, so reading them before
 * onCreate throws.
 */
package com.evdarix.mlks.core

import android.app.Application
import com.evdarix.app.RegisterPushToken
import com.evdarix.mlks.config.KSConfiguration

/**
 * The kiosk's Application: builds the configuration and the dependencies that the screens reach
 * through `applicationContext as KSApplication`.
 */
class KSApplication : Application() {

    lateinit var appConfiguration: KSConfiguration
        private set

    lateinit var dependencies: KSDependencies
        private set

    override fun onCreate() {
        super.onCreate()
        // Must come first, because KSDependencies reads kioskConfig from it.
        appConfiguration = KSConfiguration(this)
        dependencies = KSDependencies(this, appConfiguration)
        // Runs after the dependencies exist.
        RegisterPushToken(this)
        // Started last, once every repository it was built with exists.
        dependencies.refreshRepository.start()
    }

    override fun onTerminate() {
        dependencies.refreshRepository.stop()
        super.onTerminate()
    }
}
