/*
 * Fetches the main member's rights from the V4 API and writes them over the stored KCRight table.
 * In the same write transaction it recomputes the status of every stored issue from the new
 * rights. refreshRights does its work only when subscribed. invalidate first empties the table and
 * then runs a full refresh.
 */
package com.evdarix.dependencyinjection.repository.rights

import com.evdarix.dependencyinjection.utils.RightsUtils.toDaoList
import com.evdarix.lib.mlkc.dependencies.repository.rights.IRightsRepository
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.KCRight
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v4.api.client.APIV4RestClient
import com.evdarix.networking.v4.createAuthParam
import com.evdarix.networking.v4.model.dto.base.RequestParamsV4
import com.evdarix.networking.v4.model.dto.rights.RightsV4Params
import com.evdarix.networking.v4.model.dto.rights.RightsV4Response
import io.reactivex.Completable
import java.util.UUID

/**
 * The rights of the main member: fetched from the server, stored as KCRight, and the issues'
 * status computed again from them. Without a logged-in member there are no rights.
 */
class RightsRepository(private val apiConfiguration: IApiConfiguration) : IRightsRepository {

    /**
     * Deferred so that the main member is looked up at subscription time, not when the Completable
     * is built; each subscription sends a new request.
     */
    override fun refreshRights(): Completable = Completable.defer {
        val memberMid = KCMember.getMainAuthenticatedMember()?.mid
            ?: return@defer Completable.fromAction {
                // The write transaction and the status recomputation are skipped when the store
                // holds no rights at all.
                if (Utils.getRealmInstance().where(KCRight::class.java).findFirst() != null) saveRights(emptyList(), null)
            }
        APIV4RestClient.service.getRights(
            RequestParamsV4(
                params = RightsV4Params(
                    auth = apiConfiguration.createAuthParam(),
                    accountMid = memberMid,
                    pointOfSale = apiConfiguration.kioskPointOfSaleMid ?: ""
                ),
                id = UUID.randomUUID().toString()
            )
        ).doOnSuccess { response ->
            val error = response.error
            // An error response fails the Completable with this exception before saveRights runs,
            // so the stored rights stay as they were.
            if (error != null) throw IllegalStateException("rights: ${error.code} ${error.message}")
            // A response without a result counts as an empty list: all rights are deleted and
            // every issue is recomputed as if none were granted.
            saveRights(response.result?.value.orEmpty(), memberMid)
        }.ignoreElement()
    }

    override fun invalidate(): Completable = Completable.fromAction {
        saveRights(emptyList(), null)
    }.andThen(refreshRights())

    /**
     * Deletes every KCRight and inserts the ones that toDaoList converts with memberMid. It then
     * recomputes each KCIssue. All of this happens in one transaction, so other threads see either
     * the old set or the new set.
     */
    private fun saveRights(rights: List<RightsV4Response>, memberMid: String?) {
        val realm = Utils.getRealmInstance()
        realm.beginTransaction()
        realm.where(KCRight::class.java).findAll().deleteAllFromRealm()
        rights.toDaoList(memberMid).forEach { realm.copyToRealmOrUpdate(it) }
        // This must run after the inserts and before the commit. computeStatus opens the default
        // Realm on this same thread, which is the instance already inside this transaction, so it
        // reads the new rights.
        realm.where(KCIssue::class.java).findAll().forEach { KCIssue.computeStatus(it) }
        realm.commitTransaction()
        realm.close()
    }
}
