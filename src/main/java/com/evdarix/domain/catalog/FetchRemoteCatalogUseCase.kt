/*
 * Builds one V4 catalog request from the kiosk settings held in the context, sends it through the
 * REST client and returns its response unchanged. getCatalog picks the depth and the per-version
 * issue count from the lazy loading flag and the versionMid argument. It takes its start date from
 * issueAgeCutoffDate, which yields null when no maximum age is set.
 */
package com.evdarix.domain.catalog

import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.context.KCContextSettings
import com.evdarix.lib.mlkc.utilities.general.KCDate
import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v4.createAuthParam
import com.evdarix.networking.v4.api.client.APIV4RestClient
import com.evdarix.networking.v4.model.dto.base.NetworkResponseV4
import com.evdarix.networking.v4.model.dto.base.RequestParamsV4
import com.evdarix.networking.v4.model.dto.catalog.CatalogRequestParams
import com.evdarix.networking.v4.model.dto.title.TitleV4Response

import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * Handles making a call to the API to get the catalog in version V4.
 */
class FetchRemoteCatalogUseCase {
    suspend fun getCatalog(
        apiConfiguration: IApiConfiguration,
        kcContext: KCContext,
        versionMid: String? = null
    ): NetworkResponseV4<List<TitleV4Response>> {
        val kioskSettings = kcContext.settings
        // A version's issues are asked for with the depth "issue".
        val lazyLoading = kioskSettings.isLazyLoading && versionMid == null

        // The !! throws before any request is sent when no payment service provider is set. A
        // missing point of sale mid is sent as an empty string, and each call gets a new random
        // id.
        return APIV4RestClient.getCatalog(
            RequestParamsV4(
                params = CatalogRequestParams(
                    accessRights = listOf(kioskSettings.paymentServiceProvider!!),
                    productIds = null,
                    auth = apiConfiguration.createAuthParam(),
                    pointOfSale = apiConfiguration.kioskPointOfSaleMid ?: "",
                    depth = if (lazyLoading) "version" else "issue",
                    issuesByVersion = if (lazyLoading) null else kioskSettings.issuesByVersionFromRemoteCatalog,
                    startDate = issueAgeCutoffDate(kioskSettings),
                    versionMid = versionMid
                ),
                id = UUID.randomUUID().toString()
            )
        )
    }

    fun issueAgeCutoffDate(kioskSettings: KCContextSettings): String? {
        return if (kioskSettings.maxIssueAgeFromRemoteCatalog > 0) {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            // With a maximum age of 30, the cutoff is the moment 30 days before now, and Calendar
            // rolls over month and year bounds as needed.
            calendar.add(Calendar.DAY_OF_YEAR, -kioskSettings.maxIssueAgeFromRemoteCatalog)

            KCDate.toString(calendar.time)
        } else {
            // A zero or negative age means the request carries no start date.
            null
        }
    }
}
