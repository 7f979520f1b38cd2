/*
 * Realm model of a catalog title, keyed by objectId. computeStatus matches title rights against
 * its mid, reached through an issue's version.
 */
package com.evdarix.lib.mlkc.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A title (a publication) of the catalog. Its versions link to it through KCVersion.title.
 */
open class KCTitle : RealmObject() {
    @PrimaryKey
    var objectId: String? = null
    var mid: String? = null
    var name: String? = null
    var position: Int = 0
    var inCatalog: Boolean = false
    var mIsFavorite: Boolean = false
    /**
     * One category object can appear in the lists of several titles.
     */
    var categories: RealmList<KCCategory> = RealmList()
}
