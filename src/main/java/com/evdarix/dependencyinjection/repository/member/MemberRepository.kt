/*
 * Keeps the main member stored in Realm in line with the server's answer for the stored token.
 * refreshMember sends an authenticate request, and saveMember writes the result in its own
 * transaction. invalidate first marks the member unauthenticated, then refreshes, so the member
 * ends up authenticated again only while a token is still stored and accepted.
 */
package com.evdarix.dependencyinjection.repository.member

import android.content.SharedPreferences
import com.evdarix.lib.mlkc.dependencies.repository.member.IMemberRepository
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v4.api.client.APIV4RestClient
import com.evdarix.networking.v4.createAuthParam
import com.evdarix.networking.v4.model.dto.auth.AuthenticateMemberV4Params
import com.evdarix.networking.v4.model.dto.base.RequestParamsV4
import com.evdarix.networking.v4.model.dto.member.AuthenticateMemberResponseV4
import io.reactivex.Completable
import java.util.UUID

/**
 * The main member, authenticated with the session token kept in the preferences
 * ([MEMBER_TOKEN]): the server's answer updates the stored member; a refused token logs it out.
 */
class MemberRepository(
    private val apiConfiguration: IApiConfiguration,
    private val sharedPreferences: SharedPreferences
) : IMemberRepository {

    companion object {
        const val MEMBER_TOKEN = "memberToken"
    }

    override fun refreshMember(): Completable = Completable.defer {
        // Deferred, so the token is read at subscribe time; with no token the call completes at
        // once, sends no request, and leaves the stored member as it is.
        val token = sharedPreferences.getString(MEMBER_TOKEN, null) ?: return@defer Completable.complete()
        // A network error surfaces as the Completable's error and leaves the member untouched; a
        // response without a result marks the member unauthenticated.
        APIV4RestClient.service.authenticateMember(
            RequestParamsV4(
                method = "authenticate",
                params = AuthenticateMemberV4Params(apiConfiguration.createAuthParam(), token),
                id = UUID.randomUUID().toString()
            )
        ).doOnSuccess { response -> saveMember(response.result?.value) }.ignoreElement()
    }

    override fun invalidate(): Completable = Completable.fromAction { saveMember(null) }.andThen(refreshMember())

    private fun saveMember(response: AuthenticateMemberResponseV4?) {
        val realm = Utils.getRealmInstance()
        realm.beginTransaction()
        val member = realm.where(KCMember::class.java).equalTo("isMain", true).findFirst()
        // A main member is created only from an answer; with no answer and no stored member,
        // nothing changes.
        if (response != null) {
            (member ?: KCRealm.createWithObjectId(realm, KCMember::class.java)).apply {
                mid = response.mid
                email = response.email
                isMain = true
                isAuthenticated = true
            }
        } else {
            member?.isAuthenticated = false
        }
        realm.commitTransaction()
        realm.close()
    }
}
