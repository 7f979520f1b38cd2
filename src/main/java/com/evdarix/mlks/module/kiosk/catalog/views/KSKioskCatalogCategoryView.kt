package com.evdarix.mlks.module.kiosk.catalog.views

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.lib.mlkc.model.KCCategory
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.module.kiosk.KSTitlePagerFragment

/**
 * A category's row of the catalog: its name and its titles. The name opens the category's pager,
 * a title opens it on that title.
 */
class KSKioskCatalogCategoryView(context: Context) : KSKioskCatalogTitlesView(context) {

    private var category: KCCategory? = null

    fun setCategory(category: KCCategory) {
        this.category = category
        header.text = (context as KSRootActivity).appConfiguration.categoryName(category)
        showTitles(Utils.getRealmInstance().where(KCTitle::class.java)
            .equalTo("categories.mid", category.mid)
            .equalTo("inCatalog", true)
            .findAll()
            .sort("position"))
    }

    override fun onHeaderClick() {
        open(KSTitlePagerFragment.newInstance(category, null))
    }

    override fun onTitleClick(title: KCTitle) {
        open(KSTitlePagerFragment.newInstance(category, title))
    }

    class Holder(val categoryView: KSKioskCatalogCategoryView) : RecyclerView.ViewHolder(categoryView)
}
