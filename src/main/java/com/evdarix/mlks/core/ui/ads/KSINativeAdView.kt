package com.evdarix.mlks.core.ui.ads

/**
 * A view that shows a native ad in a list.
 */
interface KSINativeAdView {

    val isLoaded: Boolean

    /**
     * Loads an ad; null arguments take the view's own ad unit and no targeting.
     */
    fun load(adUnitId: String?, targeting: Map<String, String>?)

    fun recycle()
}
