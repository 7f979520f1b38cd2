/*
 * Supplies the server address, identifiers and Authorization value used for kiosk API calls.
 */
package com.evdarix.networking

/**
 * Where and as whom the kiosk API is called. The base URL is a setting of the app (it ends with "/").
 */
interface IApiConfiguration {
    val apiBaseUrl: String
    val kioskPointOfSaleMid: String?
    val businessMid: String?
    val basicAuth: String?
}
