package com.evdarix.mlks.module.base

/**
 * Told when the marketing view has to be built again.
 */
interface KSOnMarketingViewChangeListener {
    fun onMarketingViewChange()
}
