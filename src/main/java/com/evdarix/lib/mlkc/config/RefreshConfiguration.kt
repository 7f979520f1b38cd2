/*
 * Copies the refresh-related values out of KCConfig at construction. Only the first carousel
 * source URL is kept, and it is null when the set is empty.
 */
package com.evdarix.lib.mlkc.config

import com.evdarix.lib.mlkc.KCConfig

/**
 * What the background refresh does besides the catalog, taken from the app's KCConfig.
 */
class RefreshConfiguration(config: KCConfig) {
    val carouselUrl: String? = config.carouselSourceUrls.firstOrNull()
    val tagCmsUrl: String? = config.tagUrl
    val lazyLoadingEnabled: Boolean = config.lazyLoading
    var rssToExecuteOnRSSDisplay: Runnable? = null
    var shouldShowAutoDownloadLastIssueTitlePicker: Boolean = false
}
