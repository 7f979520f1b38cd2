/*
 * Realm model of an issue, linked to its version, its releases and an optional parent issue.
 * status holds one of three constants. computeStatus derives status from isFree, the stored rights
 * and the releases' content paths. It sets a field, so on a managed issue it must run inside a
 * write transaction, as saveRights does.
 */
package com.evdarix.lib.mlkc.model

import com.evdarix.lib.mlkc.utilities.Utils
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * An issue of a title's version, with its releases.
 */
open class KCIssue : RealmObject() {
    @PrimaryKey
    var objectId: String? = null
    var mid: String? = null
    var name: String? = null
    var date: Date? = null
    var position: Int = 0
    var productIdentifier: String? = null
    var isFree: Boolean = false
    /**
     * Every new issue starts locked until computeStatus runs.
     */
    var status: Int = STATUS_LOCKED
    var coverUrl: String? = null
    var coverLargeUrl: String? = null
    var version: KCVersion? = null
    var releases: RealmList<KCIssueRelease> = RealmList()

    /** Set on a preview or an add-in: the issue it belongs to. */
    var parentIssue: KCIssue? = null
    var isPreview: Boolean = false
    var isAddIn: Boolean = false

    companion object {
        const val STATUS_LOCKED = 0
        const val STATUS_AVAILABLE = 1
        const val STATUS_DOWNLOADED = 2

        /**
         * Sets the status: locked unless the issue is free or a right covers its issue, version or
         * title; downloaded when it is also held by a release with content.
         */
        @JvmStatic
        fun computeStatus(issue: KCIssue) {
            val version = issue.version
            // Every stored right is checked, and only its issue, version and title mids are
            // compared.
            val rights = Utils.getRealmInstance().where(KCRight::class.java).findAll()
            // A right matches at the most specific level it names. A right with an issueMid
            // matches only that issue. One without an issueMid but with a versionMid matches by
            // the version's mid. One with neither matches by the title's mid. For example, a right
            // with issueMid null and versionMid "v1" grants every issue whose version mid is "v1".
            val granted = issue.isFree || rights.any {
                (it.issueMid != null && it.issueMid == issue.mid) ||
                    (it.issueMid == null && it.versionMid != null && it.versionMid == version?.mid) ||
                    (it.issueMid == null && it.versionMid == null && it.titleMid != null && it.titleMid == version?.title?.mid)
            }
            issue.status = when {
                !granted -> STATUS_LOCKED
                // A granted issue with at least one release whose contentPath is set counts as
                // downloaded. With no releases, or none downloaded, it is available.
                issue.releases.any { it.contentPath != null } -> STATUS_DOWNLOADED
                else -> STATUS_AVAILABLE
            }
        }

        /**
         * The URL of the large cover, or of the cover when there is no large one.
         */
        @JvmStatic
        fun coverLarge(issue: KCIssue): String? = issue.coverLargeUrl ?: issue.coverUrl
    }
}
