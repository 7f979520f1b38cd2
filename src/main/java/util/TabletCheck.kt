package util

import android.content.Context

object TabletCheck {
    /** A tablet is a screen at least 600 dp wide in its narrower direction. */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}

fun Context.isDeviceTablet(): Boolean = TabletCheck.isTablet(this)
