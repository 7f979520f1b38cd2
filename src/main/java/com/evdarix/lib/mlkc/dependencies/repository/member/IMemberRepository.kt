/*
 * Contract for updating or resetting the stored main member, each operation returned as a
 * Completable.
 */
package com.evdarix.lib.mlkc.dependencies.repository.member

import io.reactivex.Completable

interface IMemberRepository {
    /** Updates the main member from the server. */
    fun refreshMember(): Completable

    /** Drops what is known of the main member and authenticates it again. */
    fun invalidate(): Completable
}
