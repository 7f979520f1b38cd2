/*
 * Maintains titles and their categories in Realm from API title responses. A catalog refresh first
 * clears every title's inCatalog flag, then createOrUpdateRealmTitle sets it again for each title
 * in the response. Titles missing from the response therefore stay stored but out of the catalog.
 */
package com.evdarix.dependencyinjection.manager

import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.model.KCCategory
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import com.evdarix.networking.v4.model.dto.title.TitleV4Response
import io.realm.Realm

/**
 * Titles in the store, each a favourite when the API marks it so. A title stays stored when it
 * leaves the catalog.
 */
object KcTitleManager {

    fun removeAllTitlesFromCatalog(realm: Realm) {
        realm.where(KCTitle::class.java).equalTo("inCatalog", true).findAll().forEach { it.inCatalog = false }
    }

    fun createOrUpdateRealmTitle(realm: Realm, titleResponse: TitleV4Response, titleIndex: Int): KCTitle {
        val title = realm.where(KCTitle::class.java).equalTo("mid", titleResponse.mid).findFirst()
            ?: KCRealm.createWithObjectId(realm, KCTitle::class.java).apply { mid = titleResponse.mid }
        title.name = titleResponse.name
        title.position = titleIndex
        title.inCatalog = true
        // A missing isFavorite counts as false.
        title.mIsFavorite = titleResponse.isFavorite == true
        // clear only unlinks the old categories; they stay stored and are shared by mid across
        // titles, so a category's name and position are those written by the last title that lists
        // it.
        title.categories.clear()
        titleResponse.categories?.forEach { categoryResponse ->
            val category = realm.where(KCCategory::class.java).equalTo("mid", categoryResponse.mid).findFirst()
                ?: KCRealm.createWithObjectId(realm, KCCategory::class.java).apply { mid = categoryResponse.mid }
            category.name = categoryResponse.name
            category.position = categoryResponse.position
            title.categories.add(category)
        }
        return title
    }

    /**
     * The titles whose newest issues are fetched in the background: those the user picked (the
     * favourites) when the app lets the user pick them, else every title of the catalog.
     */
    fun getTitlesForAutoDownload(kcContext: KCContext, pickedOnly: Boolean): Iterable<KCTitle> {
        val query = Utils.getRealmInstance().where(KCTitle::class.java).equalTo("inCatalog", true)
        // Titles out of the catalog are never returned, whether or not they are favourites.
        return if (pickedOnly) query.equalTo("mIsFavorite", true).findAll() else query.findAll()
    }
}
