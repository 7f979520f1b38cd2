/*
 * Contract for the single sign-on flow: build the login form URL, keep the token returned through
 * the redirect Uri, build the logout URL, and forget the stored session.
 */
package com.evdarix.lib.mlkc.dependencies.repository.credentials

import android.net.Uri
import io.reactivex.Completable

interface ICredentialsRepository {
    /** The address of the sign-in form, which sends its answer back to the app's login redirect. */
    fun getLoginFormUrl(externalParameters: String?): String

    /** Keeps the session token of the login redirect's answer; an answer without one fails. */
    fun saveLoginResult(resultUri: Uri?): Completable

    /** The address of the sign-out form, or "" when there is none; fails without a session. */
    fun getLogoutFormUrl(): String

    /** Forgets the session token. */
    fun clearSession()
}
