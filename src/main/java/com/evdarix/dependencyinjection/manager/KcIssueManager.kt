/*
 * Writes issues, their releases, and their preview and add-in child issues into Realm from API
 * responses. None of these methods opens a transaction, so the caller must already be inside a
 * Realm write transaction. saveVersionIssues shows the order of calls: find or create the issue,
 * set its fields, replace its releases, then store previews and add-ins. Two running counters are
 * threaded through each of these steps.
 */
package com.evdarix.dependencyinjection.manager

import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCIssueRelease
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import com.evdarix.networking.v4.model.dto.issue.IssueV4Response
import com.evdarix.networking.v4.model.dto.issue.ReleaseV4Response
import io.realm.Realm
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Issues in the store with their releases. Previews and add-ins are issues of their own that
 * belong to an issue (parentIssue); issues, previews and add-ins share one run of positions, and
 * their releases (media) another.
 */
object KcIssueManager {

    /**
     * Deletes every release and every issue, not only those of one version.
     */
    fun removeAllIssuesFromCatalog(realm: Realm) {
        realm.where(KCIssueRelease::class.java).findAll().deleteAllFromRealm()
        realm.where(KCIssue::class.java).findAll().deleteAllFromRealm()
    }

    /** The issue with this mid, when [lookUp] and it is stored; else a new one. */
    fun getOrCreateRealmIssue(
        realm: Realm,
        mid: String?,
        parentIssue: KCIssue?,
        lookUp: Boolean,
        isPreview: Boolean,
        isAddIn: Boolean
    ): KCIssue {
        // With lookUp false, a new issue is always created, even when one with this mid is stored;
        // in both cases parent and flags are overwritten.
        val issue = (if (lookUp) realm.where(KCIssue::class.java).equalTo("mid", mid).findFirst() else null)
            ?: KCRealm.createWithObjectId(realm, KCIssue::class.java).apply { this.mid = mid }
        issue.parentIssue = parentIssue
        issue.isPreview = isPreview
        issue.isAddIn = isAddIn
        return issue
    }

    fun updateRealmIssue(issue: KCIssue, issueResponse: IssueV4Response, issueIndex: Int, version: KCVersion) {
        issue.name = issueResponse.name
        // A date that does not match yyyy-MM-dd is stored as null instead of failing the update.
        issue.date = issueResponse.date?.let {
            try {
                SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it)
            } catch (e: ParseException) {
                null
            }
        }
        issue.position = issueIndex
        issue.productIdentifier = issueResponse.productIdentifier
        issue.isFree = issueResponse.free
        issue.coverUrl = issueResponse.coverUrl
        issue.version = version
    }

    /** Replaces the issue's releases; returns the next release position. */
    fun updateReleasesForIssue(realm: Realm, issue: KCIssue, issueResponse: IssueV4Response, releaseCount: Int): Int? =
        setReleases(realm, issue, issueResponse.releases.orEmpty(), releaseCount)

    /** Stores the issue's previews; returns the next issue and release positions. */
    fun updatePreviewForIssue(realm: Realm, issue: KCIssue, issueResponse: IssueV4Response, previewCount: Int, mediaCount: Int): Pair<Int?, Int?> =
        updateParts(realm, issue, issueResponse.previews.orEmpty(), previewCount, mediaCount, isPreview = true)

    /** Stores the issue's add-ins; returns the next issue and release positions. */
    fun updateAddInsForIssue(realm: Realm, issue: KCIssue, issueResponse: IssueV4Response, addInCount: Int, mediaCount: Int): Pair<Int?, Int?> =
        updateParts(realm, issue, issueResponse.addIns.orEmpty(), addInCount, mediaCount, isPreview = false)

    /** With lazy loading: stores the issues of one version, as a catalog refresh stores them. */
    fun saveVersionIssues(realm: Realm, version: KCVersion, issues: List<IssueV4Response>) {
        var issueCount = 0
        var releaseCount = 0
        issues.forEach { issueResponse ->
            val issue = getOrCreateRealmIssue(realm, issueResponse.mid, null, true, false, false)
            updateRealmIssue(issue, issueResponse, issueCount, version)
            // Trace for an issue with 1 release, 2 previews and 1 add-in, starting from 0 and 0:
            // the issue takes position 0 and the release counter becomes 1; the previews take
            // positions 1 and 2, giving 3 and 3; the add-in takes 3, leaving 4 and 4 for the next
            // issue. The helpers shown always return numbers, so these !! never fail.
            val releases = updateReleasesForIssue(realm, issue, issueResponse, releaseCount)!!
            val previews = updatePreviewForIssue(realm, issue, issueResponse, issueCount + 1, releases)
            val addIns = updateAddInsForIssue(realm, issue, issueResponse, previews.first!!, previews.second!!)
            issueCount = addIns.first!!
            releaseCount = addIns.second!!
            // Status is computed last, once releases, previews and add-ins are written.
            KCIssue.computeStatus(issue)
        }
    }

    private fun updateParts(
        realm: Realm,
        issue: KCIssue,
        parts: List<ReleaseV4Response>,
        count: Int,
        mediaCount: Int,
        isPreview: Boolean
    ): Pair<Int?, Int?> {
        var media = mediaCount
        parts.forEachIndexed { index, part ->
            val partIssue = getOrCreateRealmIssue(realm, part.mid, issue, true, isPreview, !isPreview)
            partIssue.name = issue.name
            partIssue.position = count + index
            // The part is also its only release, so each part adds one to the release counter.
            media = setReleases(realm, partIssue, listOf(part), media)
        }
        return Pair(count + parts.size, media)
    }

    private fun setReleases(realm: Realm, issue: KCIssue, releases: List<ReleaseV4Response>, releaseCount: Int): Int {
        // Deletes the old release objects from Realm, not only their links, before new ones with
        // fresh object ids are added.
        issue.releases.deleteAllFromRealm()
        releases.forEach { releaseResponse ->
            issue.releases.add(KCRealm.createWithObjectId(realm, KCIssueRelease::class.java).apply {
                mid = releaseResponse.mid
                contentPath = releaseResponse.contentPath
            })
        }
        // The returned counter is not stored on the releases themselves.
        return releaseCount + releases.size
    }
}
