/*
 * Ends the SSO session through loginRepository.logout. It gets there either after the sign-out
 * form returns or at once on session expiry.
 */
package com.evdarix.mlks.module.login.viewmodel

import com.evdarix.lib.mlkc.dependencies.repository.credentials.ICredentialsRepository
import com.evdarix.lib.mlkc.dependencies.repository.login.ILoginRepository
import com.evdarix.mlks.module.login.contract.SsoLogoutContract
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The logout ends the session here once the sign-out form has sent the app back, or at once when
 * the session can't be ended through the form (it expired).
 */
class SsoLogoutViewModel(
    private val credentialsRepository: ICredentialsRepository,
    private val loginRepository: ILoginRepository
) : SsoLogoutContract.ViewModel {

    override fun getLogoutFormUrl(): Single<String> = Single.fromCallable { credentialsRepository.getLogoutFormUrl() }

    /**
     * Without a return from the form, the Completable fails and logout is never called, so the
     * local session stays.
     */
    override fun onLogoutResult(hasReturned: Boolean): Completable =
        if (hasReturned) loginRepository.logout()
        else Completable.error(IllegalStateException("the logout form sent no answer"))

    /**
     * The throwable is not read; every expiry leads to the same logout.
     */
    override fun logoutOnSessionExpired(throwable: Throwable): Completable = loginRepository.logout()
}
