/*
 * Contract for logging out; the implementation is built from the credentials, member and rights
 * repositories.
 */
package com.evdarix.lib.mlkc.dependencies.repository.login

import io.reactivex.Completable

interface ILoginRepository {
    /** Ends the session here: no token, no authenticated main member, no rights. */
    fun logout(): Completable
}
