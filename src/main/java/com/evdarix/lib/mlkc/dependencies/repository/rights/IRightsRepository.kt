/*
 * Contract for the main member's stored rights; RightsRepository implements it over the V4 API and
 * Realm.
 */
package com.evdarix.lib.mlkc.dependencies.repository.rights

import io.reactivex.Completable

interface IRightsRepository {
    /** Replaces the stored rights of the main member with the server's. */
    fun refreshRights(): Completable

    /** Drops the stored rights and fetches them again. */
    fun invalidate(): Completable
}
