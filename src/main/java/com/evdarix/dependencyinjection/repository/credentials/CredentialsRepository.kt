/*
 * Builds the SSO login and logout form URLs from the API base URL, and stores or removes the
 * session token under the key that MemberRepository reads. saveLoginResult takes the token from
 * the login redirect. A token must be stored before a logout URL can be built.
 */
package com.evdarix.dependencyinjection.repository.credentials

import android.content.SharedPreferences
import android.net.Uri
import com.evdarix.dependencyinjection.repository.member.MemberRepository
import com.evdarix.lib.mlkc.dependencies.repository.credentials.ICredentialsRepository
import com.evdarix.networking.IApiConfiguration
import io.reactivex.Completable

/**
 * The SSO forms at [loginFormPath] and [logoutFormPath] (relative to the API's base URL; an empty
 * logout path means there is no sign-out form) and the session token that the login redirect
 * brings back, kept where MemberRepository reads it.
 */
class CredentialsRepository(
    private val apiConfiguration: IApiConfiguration,
    private val sharedPreferences: SharedPreferences,
    private val loginFormPath: String,
    private val logoutFormPath: String
) : ICredentialsRepository {

    companion object {
        /** The redirects of the forms, which the manifest's intent filters bring back to the app. */
        const val LOGIN_REDIRECT_URI = "com.evdarix.mlks://sso/login"
        const val LOGOUT_REDIRECT_URI = "com.evdarix.mlks://sso/logout"
    }

    override fun getLoginFormUrl(externalParameters: String?): String {
        // The path is joined to the base URL as is; appendQueryParameter percent-encodes
        // redirect_uri.
        val url = Uri.parse(apiConfiguration.apiBaseUrl + loginFormPath).buildUpon()
            .appendQueryParameter("redirect_uri", LOGIN_REDIRECT_URI).build().toString()
        // externalParameters are appended raw and are not encoded here, so "a=1&b=2" gives
        // "...redirect_uri=...&a=1&b=2".
        return if (externalParameters.isNullOrEmpty()) url else "$url&$externalParameters"
    }

    /**
     * Runs at subscribe time; a result without a token ends in an error carrying the server's
     * error parameter, which reads "null" when that parameter is absent.
     */
    override fun saveLoginResult(resultUri: Uri?): Completable = Completable.fromAction {
        val token = resultUri?.getQueryParameter("token")
        if (token.isNullOrEmpty()) {
            throw IllegalStateException("login refused: ${resultUri?.getQueryParameter("error")}")
        }
        sharedPreferences.edit().putString(MemberRepository.MEMBER_TOKEN, token).apply()
    }

    override fun getLogoutFormUrl(): String {
        // The token check comes first, so a caller without a session gets the exception even when
        // there is no logout form.
        val token = sharedPreferences.getString(MemberRepository.MEMBER_TOKEN, null)
            ?: throw IllegalStateException("no session to log out of")
        if (logoutFormPath.isEmpty()) return ""
        return Uri.parse(apiConfiguration.apiBaseUrl + logoutFormPath).buildUpon()
            .appendQueryParameter("token", token)
            .appendQueryParameter("redirect_uri", LOGOUT_REDIRECT_URI).build().toString()
    }

    override fun clearSession() {
        sharedPreferences.edit().remove(MemberRepository.MEMBER_TOKEN).apply()
    }
}
