/*
 * Realm model of a catalog category, with objectId as its primary key, separate from mid.
 */
package com.evdarix.lib.mlkc.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A category of the catalog; titles link to it through KCTitle.categories.
 */
open class KCCategory : RealmObject() {
    @PrimaryKey
    var objectId: String? = null
    var mid: String? = null
    var name: String? = null
    var position: Int = 0
}
