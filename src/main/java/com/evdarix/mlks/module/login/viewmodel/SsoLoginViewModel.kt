/*
 * Runs the SSO login as Rx streams over three repositories. The form URL is read lazily, and the
 * redirect result becomes a saved token, then a refreshed member, then refreshed rights.
 */
package com.evdarix.mlks.module.login.viewmodel

import android.net.Uri
import com.evdarix.lib.mlkc.dependencies.repository.credentials.ICredentialsRepository
import com.evdarix.lib.mlkc.dependencies.repository.member.IMemberRepository
import com.evdarix.lib.mlkc.dependencies.repository.rights.IRightsRepository
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.mlks.module.login.contract.SsoLoginContract
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The login redirect's token is kept, the member authenticated with it and its rights fetched; a
 * token that authenticates no member is dropped and the login fails.
 */
class SsoLoginViewModel(
    private val credentialsRepository: ICredentialsRepository,
    private val memberRepository: IMemberRepository,
    private val rightsRepository: IRightsRepository
) : SsoLoginContract.ViewModel {

    /**
     * fromCallable defers the repository call until subscription, and anything it throws becomes
     * the Single's error.
     */
    override fun getLoginFormUrl(externalParameters: String?): Single<String> =
        Single.fromCallable { credentialsRepository.getLoginFormUrl(externalParameters) }

    /**
     * Order matters: the member check reads what refreshMember stored. doOnError sits before
     * refreshRights, so a failed save, refresh or check clears the session, but a failure of the
     * rights refresh alone keeps it.
     */
    override fun onLoginResult(resultUri: Uri?): Completable =
        credentialsRepository.saveLoginResult(resultUri)
            .andThen(memberRepository.refreshMember())
            .andThen(Completable.fromAction {
                KCMember.getMainAuthenticatedMember() ?: throw IllegalStateException("the token authenticates no member")
            })
            .doOnError { credentialsRepository.clearSession() }
            .andThen(rightsRepository.refreshRights())
}
