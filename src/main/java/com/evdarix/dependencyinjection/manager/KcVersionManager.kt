/*
 * Maintains versions in Realm. A refresh detaches every version from its title, then
 * createOrUpdateRealmVersion relinks the versions present in the response. getUserVersion picks
 * one of a title's linked versions.
 */
package com.evdarix.dependencyinjection.manager

import android.content.SharedPreferences
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import com.evdarix.networking.v4.model.dto.version.VersionV4Response
import io.realm.Realm

/**
 * Versions in the store. A version out of the catalog loses its title but keeps its issues and
 * its fetch state, which lazy loading needs when it comes back.
 */
object KcVersionManager {

    fun removeAllVersionsFromCatalog(realm: Realm) {
        realm.where(KCVersion::class.java).findAll().forEach { it.title = null }
    }

    fun createOrUpdateRealmVersion(realm: Realm, versionResponse: VersionV4Response, versionIndex: Int, title: KCTitle): KCVersion {
        val version = realm.where(KCVersion::class.java).equalTo("mid", versionResponse.mid).findFirst()
            ?: KCRealm.createWithObjectId(realm, KCVersion::class.java).apply { mid = versionResponse.mid }
        version.name = versionResponse.name
        version.position = versionIndex
        version.title = title
        return version
    }

    /** The version of the title that the user chose, else its first one. */
    fun getUserVersion(sharedPreferences: SharedPreferences, title: KCTitle): KCVersion? {
        // Matches through the title link, so versions detached by a refresh are left out; results
        // are sorted by position.
        val versions = Utils.getRealmInstance().where(KCVersion::class.java).equalTo("title.mid", title.mid)
            .findAll().sort("position")
        val chosen = sharedPreferences.getString("user_version_${title.mid}", null)
        // A stored choice absent from the list, or no stored choice, falls back to the lowest
        // position; a title with no versions gives null.
        return versions.firstOrNull { it.mid == chosen } ?: versions.firstOrNull()
    }
}
