package com.evdarix.mlks.module.kiosk.catalog.views

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.mlks.R
import com.evdarix.mlks.module.kiosk.KSTitlePagerFragment
import io.realm.RealmResults

/**
 * The favourite titles' row of the catalog. A tap opens the favourites' pager on that title.
 */
class KSKioskCatalogFavoriteView(context: Context) : KSKioskCatalogTitlesView(context) {

    private var favorites: RealmResults<KCTitle>? = null

    init {
        header.setText(R.string.ks_favorites)
    }

    fun setFavorites(favorites: RealmResults<KCTitle>) {
        if (this.favorites !== favorites) {
            this.favorites = favorites
            showTitles(favorites)
        }
    }

    override fun onHeaderClick() {
        favorites?.firstOrNull()?.let { open(KSTitlePagerFragment.newFavoriteInstance(it)) }
    }

    override fun onTitleClick(title: KCTitle) {
        open(KSTitlePagerFragment.newFavoriteInstance(title))
    }

    class Holder(val favoriteView: KSKioskCatalogFavoriteView) : RecyclerView.ViewHolder(favoriteView)
}
