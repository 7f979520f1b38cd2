/*
 * Chains three Completables so that each starts only after the one before it completes; an error
 * in any step skips the rest and reaches the subscriber. Clearing the token happens at subscribe
 * time, inside fromAction.
 */
package com.evdarix.dependencyinjection.repository.login

import com.evdarix.lib.mlkc.dependencies.repository.credentials.ICredentialsRepository
import com.evdarix.lib.mlkc.dependencies.repository.login.ILoginRepository
import com.evdarix.lib.mlkc.dependencies.repository.member.IMemberRepository
import com.evdarix.lib.mlkc.dependencies.repository.rights.IRightsRepository
import io.reactivex.Completable

/**
 * Logs the main member out: the session token is dropped, then the member and its rights are
 * invalidated, which without a token leaves no authenticated member and no rights.
 */
class LoginRepository(
    private val credentialsRepository: ICredentialsRepository,
    private val memberRepository: IMemberRepository,
    private val rightsRepository: IRightsRepository
) : ILoginRepository {

    override fun logout(): Completable = Completable.fromAction { credentialsRepository.clearSession() }
        .andThen(memberRepository.invalidate())
        .andThen(rightsRepository.invalidate())
}
