/*
 * Realm model of a home-screen carousel. sourceUrl simply reads and writes the stored mSourceUrl
 * field, and slides may be null.
 */
package com.evdarix.lib.mlkc.model.carousel

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A carousel of the home screen, fetched from its source URL.
 */
open class KCCarousel : RealmObject() {
    @PrimaryKey
    var objectId: String? = null
    var mSourceUrl: String? = null
    var slides: RealmList<KCCarouselSlide>? = RealmList()

    var sourceUrl: String?
        get() = mSourceUrl
        set(value) {
            mSourceUrl = value
        }
}
