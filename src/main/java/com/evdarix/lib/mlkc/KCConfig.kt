/*
 * Holds the kiosk build options as public mutable properties, each paired with a with method that
 * assigns it and returns the same instance so settings can be chained on one object. No setter
 * checks its input, so nulls, empty strings and negative numbers are stored as given. Setting a
 * property directly or through its with method leaves the same state.
 */
package com.evdarix.lib.mlkc

/**
 * Kiosk configuration
 *
 * Configure the build of your kiosk application
 */
class KCConfig {

    /**
     * Null by default, like the other mid and auth strings, and withPointOfSaleMid can set it back
     * to null.
     */
    var pointOfSaleMid: String? = null

    var businessMid: String? = null

    var basicAuth: String? = null

    var memberUserDatabaseMid: String? = null

    var salesEnabled = false

    var memberSyncEnabled = false

    var consumeInAppPurchase = false

    var pagingEnabled = false

    /**
     * Starts at 0, and withMaxIssueAgeFromRemoteCatalog stores any Int, negative ones included.
     */
    var maxIssueAgeFromRemoteCatalog: Int = 0

    var wifiOnlyEnabled = false

    /**
     * One of only two flags that start true, while all the other flags start false.
     */
    var rawRightsEnabled: Boolean = true

    /**
     * Defaults to 30 rather than 0, so a config that never calls withIssuesByVersion still carries
     * a count.
     */
    var issuesByVersion: Int = 30

    var lazyLoading = false

    var allowGoogleAccountSelection: Boolean = true

    /**
     * Set of source URLs for the home carousel
     */
    var carouselSourceUrls: Set<String> = emptySet()

    /**
     * Empty by default rather than null, so code reading it needs no null check.
     */
    var tagUrl: String = ""

    /**
     * Whether Google account selection should be allowed
     */
    fun withAllowGoogleAccountSelection(allowGoogleAccountSelection: Boolean): KCConfig {
        this.allowGoogleAccountSelection = allowGoogleAccountSelection
        // Returning this lets calls chain, so
        // KCConfig().withLazyLoading(true).withIssuesByVersion(10) leaves both values set on one
        // instance.
        return this
    }

    /**
     * Pass the basic authentication header if needed
     */
    fun withBasicAuth(basicAuth: String?): KCConfig {
        this.basicAuth = basicAuth
        return this
    }

    fun withBusinessMid(businessMid: String?): KCConfig {
        this.businessMid = businessMid
        return this
    }

    fun withCarouselSourceUrls(carouselSourceUrls: Set<String>): KCConfig {
        this.carouselSourceUrls = carouselSourceUrls
        return this
    }

    fun withConsumeInAppPurchase(consumeInAppPurchase: Boolean): KCConfig {
        this.consumeInAppPurchase = consumeInAppPurchase
        return this
    }

    fun withIssuesByVersion(issuesByVersion: Int): KCConfig {
        this.issuesByVersion = issuesByVersion
        return this
    }

    fun withLazyLoading(lazyLoading: Boolean): KCConfig {
        this.lazyLoading = lazyLoading
        return this
    }

    fun withMaxIssueAgeFromRemoteCatalog(maxIssueAgeFromRemoteCatalog: Int): KCConfig {
        this.maxIssueAgeFromRemoteCatalog = maxIssueAgeFromRemoteCatalog
        return this
    }

    fun withMemberSyncEnabled(memberSyncEnabled: Boolean): KCConfig {
        this.memberSyncEnabled = memberSyncEnabled
        return this
    }

    fun withMemberUserDatabaseMid(memberUserDatabaseMid: String?): KCConfig {
        this.memberUserDatabaseMid = memberUserDatabaseMid
        return this
    }

    fun withPagingEnabled(pagingEnabled: Boolean): KCConfig {
        this.pagingEnabled = pagingEnabled
        return this
    }

    fun withPointOfSaleMid(pointOfSaleMid: String?): KCConfig {
        this.pointOfSaleMid = pointOfSaleMid
        return this
    }

    fun withRawRightsEnabled(rawRightsEnabled: Boolean): KCConfig {
        this.rawRightsEnabled = rawRightsEnabled
        return this
    }

    fun withSalesEnabled(salesEnabled: Boolean): KCConfig {
        this.salesEnabled = salesEnabled
        return this
    }

    fun withTagUrl(tagUrl: String): KCConfig {
        this.tagUrl = tagUrl
        return this
    }

    fun withWifiOnlyEnabled(wifiOnlyEnabled: Boolean): KCConfig {
        this.wifiOnlyEnabled = wifiOnlyEnabled
        return this
    }
}
