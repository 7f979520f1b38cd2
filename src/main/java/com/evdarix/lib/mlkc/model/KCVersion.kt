/*
 * Realm model of a title's version that also tracks the lazy fetch of its issues. fetchingState
 * stores a FetchingState as its Int value, and lastFetchTime stores when the fetch happened.
 * fetchIssues does nothing until the static catalogRepository is set, which KSDependencies does in
 * its init. Once it is set, fetchIssues posts the work to the context's background handler thread.
 */
package com.evdarix.lib.mlkc.model

import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.dependencies.repository.catalog.ICatalogRepository
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A version (edition) of a title; its issues link to it through KCIssue.version.
 */
open class KCVersion : RealmObject() {
    @PrimaryKey
    var objectId: String? = null
    var mid: String? = null
    var name: String? = null
    var position: Int = 0
    var title: KCTitle? = null
    /**
     * Stored as the constant's value field, so the mapping in getFetchingState depends on those
     * numbers, not on declaration order.
     */
    var fetchingState: Int = FetchingState.IDLE.value
    var lastFetchTime: Long = 0

    enum class FetchingState(val value: Int) {
        IDLE(0),
        FETCHING(1),
        FETCHED(2)
    }

    companion object {

        /**
         * A stored number that matches no constant, such as 7, reads as IDLE.
         */
        @JvmStatic
        fun getFetchingState(context: KCContext, version: KCVersion): FetchingState =
            FetchingState.values().firstOrNull { it.value == version.fetchingState } ?: FetchingState.IDLE

        /**
         * When the version's issues were last fetched, in ms since the epoch; 0 when never.
         */
        @JvmStatic
        fun getLastFetchTime(context: KCContext, version: KCVersion): Long = version.lastFetchTime

        /** The repository that fetches a version's issues with lazy loading; the app sets it. */
        @JvmStatic
        var catalogRepository: ICatalogRepository? = null

        /** Fetches the version's issues on the context's background thread. */
        @JvmStatic
        fun fetchIssues(context: KCContext, version: KCVersion) {
            // With no repository set, the call returns without posting anything.
            val repository = catalogRepository ?: return
            context.backgroundHandler.post { repository.fetchIssues(version) }
        }
    }
}
