/*
 * Realm model of one carousel slide, with background and foreground images for each screen size.
 * KSConfiguration gathers all stored slides into the catalog's carousel view.
 */
package com.evdarix.lib.mlkc.model.carousel

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One slide of a carousel: images for large and small screens, and the action of a tap.
 */
open class KCCarouselSlide : RealmObject() {
    @PrimaryKey
    var objectId: String? = null
    var largeScreenBackgroundUrl: String? = null
    var largeScreenForegroundUrl: String? = null
    var smallScreenBackgroundUrl: String? = null
    var smallScreenForegroundUrl: String? = null
    var action: String? = null
}
