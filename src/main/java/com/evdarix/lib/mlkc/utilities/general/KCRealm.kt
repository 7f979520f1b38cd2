/*
 * Creates Realm objects with a random UUID string as the primary key, which createObject needs at
 * creation for a model that has one.
 */
package com.evdarix.lib.mlkc.utilities.general

import io.realm.Realm
import io.realm.RealmModel
import java.util.UUID

object KCRealm {

    /**
     * Creates a stored object whose primary key (objectId) is a new random id. Call it inside a
     * write transaction.
     */
    @JvmStatic
    fun <T : RealmModel> createWithObjectId(realm: Realm, clazz: Class<T>): T =
        realm.createObject(clazz, UUID.randomUUID().toString())
}
