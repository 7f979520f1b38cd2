/*
 * Realm model of one release of an issue; KCIssue.computeStatus treats a non-null contentPath as
 * downloaded content.
 */
package com.evdarix.lib.mlkc.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A release (a downloadable form) of an issue. contentPath is the folder of its downloaded content,
 * null until it is downloaded.
 */
open class KCIssueRelease : RealmObject() {
    @PrimaryKey
    var objectId: String? = null
    var mid: String? = null
    var contentPath: String? = null
}
