package com.evdarix.mlks.core

import android.app.Application

/**
 * The kiosk's Application: builds the configuration and the dependencies that the screens reach
 * through `applicationContext as KSApplication`.
 */
class KSApplication : Application()
