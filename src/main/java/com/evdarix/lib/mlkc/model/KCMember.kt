/*
 * Realm model of a member, keyed by objectId. The isMain and isAuthenticated flags pick out the
 * logged-in main member, whose rights RightsRepository fetches.
 */
package com.evdarix.lib.mlkc.model

import com.evdarix.lib.mlkc.utilities.Utils
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A member (reader account) known to the app.
 */
open class KCMember : RealmObject() {
    @PrimaryKey
    var objectId: String? = null
    var mid: String? = null
    var email: String? = null
    var isMain: Boolean = false
    var isAuthenticated: Boolean = false

    /**
     * getMainAuthenticatedMember queries the default Realm of the calling thread and returns a
     * managed object, which Realm ties to that thread.
     */
    companion object {
        /**
         * The main member when it is logged in, else null.
         */
        @JvmStatic
        fun getMainAuthenticatedMember(): KCMember? =
            Utils.getRealmInstance().where(KCMember::class.java)
                .equalTo("isMain", true)
                .equalTo("isAuthenticated", true)
                .findFirst()
    }
}
