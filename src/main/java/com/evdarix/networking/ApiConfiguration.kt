/*
 * Adapts a KCConfig and a base URL to IApiConfiguration.
 */
package com.evdarix.networking

import com.evdarix.lib.mlkc.KCConfig

/**
 * The API configuration of the app: the base URL setting and the mids of its KCConfig.
 */
class ApiConfiguration(override val apiBaseUrl: String, config: KCConfig) : IApiConfiguration {
    /**
     * These are read at construction, so later changes to config do not reach them.
     */
    override val kioskPointOfSaleMid: String? = config.pointOfSaleMid
    override val businessMid: String? = config.businessMid
    override val basicAuth: String? = config.basicAuth
}
