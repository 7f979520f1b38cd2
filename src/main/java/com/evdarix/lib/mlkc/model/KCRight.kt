/*
 * Realm model of a right, keyed by mid. issueMid, versionMid and titleMid name what it covers, and
 * computeStatus tests them in that order.
 */
package com.evdarix.lib.mlkc.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A member's right to read an issue, a version or a title, possibly limited by dates or numbers.
 */
open class KCRight : RealmObject() {
    @PrimaryKey
    var mid: String? = null
    var issueMid: String? = null
    var titleMid: String? = null
    var versionMid: String? = null
    var issueDate: String? = null
    var issueDateEnd: String? = null
    var issueDateStart: String? = null
    /**
     * Nullable Int so that a limit that is absent stays null rather than becoming 0.
     */
    var issueNumber: Int? = null
    var issueNumberEnd: Int? = null
    var issueNumberStart: Int? = null
    var accountMid: String? = null
}
