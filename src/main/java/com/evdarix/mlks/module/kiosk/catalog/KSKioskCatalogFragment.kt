package com.evdarix.mlks.module.kiosk.catalog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.IntDef
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.lib.mlkc.model.KCCategory
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.lib.mlkc.vendor.afc.WeakArrayList
import com.evdarix.mlks.R
import com.evdarix.mlks.core.events.KSEvent
import com.evdarix.mlks.core.ui.ads.KSINativeAdView
import com.evdarix.mlks.core.ui.ads.KSNativeAdViewHolder
import com.evdarix.mlks.module.base.KSFragment
import com.evdarix.mlks.module.kiosk.catalog.views.KSKioskCatalogCategoryView
import com.evdarix.mlks.module.kiosk.catalog.views.KSKioskCatalogFavoriteView
import com.evdarix.mlks.module.kiosk.search.SearchFragment
import io.realm.RealmChangeListener
import io.realm.RealmRecyclerViewAdapter
import io.realm.RealmResults
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.math.floor

open class KSKioskCatalogFragment : KSFragment() {

    companion object {
        // ---------------------------------------
        // Properties
        // ---------------------------------------

        @JvmStatic
        private val TAG = KSKioskCatalogFragment::class.java.simpleName

        // ---------------------------------------
        // View types
        // ---------------------------------------

        private const val VIEW_TYPE_MARKETING = 0
        private const val VIEW_TYPE_FAVORITE = 1
        private const val VIEW_TYPE_CATEGORY = 2
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
            VIEW_TYPE_MARKETING,
            VIEW_TYPE_FAVORITE,
            VIEW_TYPE_CATEGORY
    )
    annotation class ViewType

    // ---------------------------------------
    // Properties
    // ---------------------------------------

    private var firstVisiblePosition = 0
    private var recyclerView: RecyclerView? = null
    private var rootLayout: FrameLayout? = null
    private var marketingView: View? = null
    private var categoryResults: RealmResults<KCCategory>? = null
    private var favoriteTitles: RealmResults<KCTitle>? = null
    // The favorites row comes and goes with the first and last favorite, which changes the rows.
    private val favoritesListener = RealmChangeListener<RealmResults<KCTitle>> { recyclerView?.adapter?.notifyDataSetChanged() }
    private val categoryViews = WeakArrayList<KSKioskCatalogCategoryView>()
    private lateinit var viewModel : CatalogViewModel
    private var columnCount: Int  = 2

    // ---------------------------------------
    // LifeCycle
    // ---------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = CatalogViewModelFactory(rootActivity.appConfiguration)
        viewModel = ViewModelProvider(this, factory).get(CatalogViewModel::class.java)
        val realm = Utils.getRealmInstance()
        categoryResults = realm.where(KCCategory::class.java).findAll().sort("position")
        favoriteTitles = realm.where(KCTitle::class.java).equalTo("mIsFavorite", true).findAll()
    }

    /**
     * Returns no view when the root activity or the context is unavailable.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If root activity is not set then return
        mRootActivity ?: return null

        // If context view is not obtains, then return
        val ctx = context ?: return null
        val fragment = this

        // Initialize root layout
        val layout = FrameLayout(ctx)
        rootLayout = layout

        // Obtain app configuration
        val appConfiguration = mRootActivity!!.appConfiguration

        // Update marketing view
        updateMarketingView()

        // Initialize recycler view
        val recyclerView = object: RecyclerView(ctx) {
            override fun onMeasure(widthSpec: Int, heightSpec: Int) {
                super.onMeasure(widthSpec, heightSpec)

                // Inside this anonymous RecyclerView, `this` is the view, so the fragment's field
                // is reached through the `fragment` alias.
                if (fragment.recyclerView != null) {
                    // try to Update column count based on provided cell width in configuration
                    val newColumnCount = floor(fragment.recyclerView!!.measuredWidth.toDouble() / appConfiguration.catalogCategoryCellWidth(ctx)).toInt()
                    // If the new number of items per row differs from the old one and is more than 2
                    if (newColumnCount != columnCount && newColumnCount > 2) {
                        columnCount = newColumnCount
                        // Iterate over all categories views
                        for (view in categoryViews) {
                            // Set new Initial item prefetch count to the recycler view
                            view.setInitialPrefetchItemCount(newColumnCount)
                        }
                    }
                }
            }
        }.apply {
            setBackgroundColor(appConfiguration.themeMainBackgroundColor())
        }
        this.recyclerView = recyclerView
        this.recyclerView!!.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        // firstVisiblePosition is 0 on first creation. Otherwise it holds the value saved in
        // onDestroyView, so the list reopens where it was left.
        this.recyclerView!!.layoutManager = LinearLayoutManager(context)
        this.recyclerView!!.layoutManager!!.scrollToPosition(firstVisiblePosition)

        // With auto-update set to true, changes to categoryResults refresh the list. Changes to
        // favoriteTitles refresh it through favoritesListener.
        this.recyclerView!!.adapter = object : RealmRecyclerViewAdapter<KCCategory, RecyclerView.ViewHolder>(
                categoryResults,
                true) {

            // Return number of views: 1 item for marketing view (VIEW_TYPE_MARKETING),
            // 1 item for favorites when there are some (VIEW_TYPE_FAVORITE), plus the categories.
            override fun getItemCount(): Int {
                // With favorites there are two header rows before the categories, otherwise one.
                // For example, 5 categories give 7 or 6 items.
                return headerCount + super.getItemCount()
            }

            // Depends on provided view position define which kind of view type to display.
            override fun getItemViewType(position: Int): Int {
                return when(position) {
                    0 -> VIEW_TYPE_MARKETING
                    1 -> {
                        // Position 1 is a category row when favorites are null or empty. This rule
                        // must match headerCount, or rows will be skipped or shifted.
                        if (favoriteTitles?.isEmpty() == false) VIEW_TYPE_FAVORITE else VIEW_TYPE_CATEGORY
                    }
                    else -> VIEW_TYPE_CATEGORY
                }
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // If view holder is VIEW_TYPE_MARKETING
                if (holder is LayoutHolder) {
                    // attach marketing view to layout holder
                    val layout = holder.layout
                    // A View can have only one parent. It is detached from its previous holder
                    // first, because addView would otherwise throw.
                    val marketingView = marketingView ?: return layout.removeAllViews()
                    marketingView.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            appConfiguration.marketingViewHeightForCatalog(ctx))
                    val marketingViewParent: ViewParent? = marketingView.parent
                    if (marketingViewParent != null) {
                        (marketingViewParent as ViewGroup).removeView(marketingView)
                    }
                    layout.addView(marketingView)

                } else if (holder is KSKioskCatalogFavoriteView.Holder && favoriteTitles != null) {
                    // Set favorites model data
                    holder.favoriteView.setFavorites(favoriteTitles!!)
                    // Configure favorite view background color
                    holder.favoriteView.setBackgroundColor(appConfiguration.catalogCategoryBackgroundColor(position, null))
                } else if (holder is KSKioskCatalogCategoryView.Holder && categoryResults != null) {
                    // obtain category view position
                    val viewPosition = position - headerCount
                    // if provided view position lower than amount of data elements
                    if (categoryResults!!.size > viewPosition) {
                        // obtain data category category
                        val category = categoryResults!![viewPosition]
                        // update category view in holder with category object
                        holder.categoryView.setCategory(category)
                        // change category background style from app configuration
                        holder.categoryView.setBackgroundColor(appConfiguration.catalogCategoryBackgroundColor(position, category))
                    }
                } else if(holder is KSNativeAdViewHolder) {
                    // Obtain the holder view
                    val view = holder.view ?: return
                    // If the ad view is a native ad view
                    if (view is KSINativeAdView) {
                        // If no ad is loaded yet
                        if (!view.isLoaded) {
                            // Load an ad into the view
                            view.load(null, null)
                        }
                    }
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return when (viewType) {
                    VIEW_TYPE_MARKETING -> {
                        val layout = LinearLayout(ctx).apply {
                            orientation = LinearLayout.VERTICAL
                            layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
                        LayoutHolder(layout)
                    }
                    VIEW_TYPE_FAVORITE -> {
                        val favoriteView = KSKioskCatalogFavoriteView(mRootActivity!!)
                        val height = appConfiguration.catalogCategoryHeight(mRootActivity!!)
                        favoriteView.layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                height)
                        KSKioskCatalogFavoriteView.Holder(favoriteView)
                    }
                    VIEW_TYPE_CATEGORY -> {
                        val categoryView = KSKioskCatalogCategoryView(mRootActivity!!)
                        val height = appConfiguration.catalogCategoryHeight(ctx)
                        categoryView.layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                height)
                        // Registered here so onMeasure can later push column changes to this view.
                        categoryViews.add(categoryView)
                        KSKioskCatalogCategoryView.Holder(categoryView)
                    }
                    else -> {
                        // Unknown view types get an empty placeholder instead of failing.
                        val view = View(ctx)
                        object : RecyclerView.ViewHolder(view) {}
                    }
                }
            }

            override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                super.onViewRecycled(holder)

                if (holder is LayoutHolder) {
                    // Detaching the marketing view here lets the next marketing holder adopt it.
                    holder.layout.removeAllViews()
                } else if (holder is KSKioskCatalogCategoryView.Holder) { // If the holder is a category view holder
                    // Call recycle on the holder category view
                    holder.categoryView.recycle()
                } else if (holder is KSNativeAdViewHolder) { // If the holder is a native ad view holder
                    // If the view is a native ad view
                    val recyclableView = holder.view
                    if (recyclableView is KSINativeAdView) {
                        // Call recycle on the native ad view
                        recyclableView.recycle()
                    }
                }
            }

            // Counts the marketing row plus the favorites row when favorites are not empty. This
            // must match the rule in getItemViewType.
            private val headerCount: Int
                get() {
                    return if (favoriteTitles?.isEmpty() == false) 2 else 1
                }
        }

        // Add recycler view to the root layout
        layout.addView(this.recyclerView)

        // Add the search button on top of the recycler view
        val buttonLayout = LayoutInflater.from(context).inflate(R.layout.view_catalog_search_button, rootLayout, false)
        // Added after the recycler view so the FrameLayout draws the button on top of the list.
        layout.addView(buttonLayout)
        //Search button
        buttonLayout.findViewById<View>(R.id.floatingButton).setOnClickListener {
            val searchFragment = SearchFragment()

            mRootActivity?.supportFragmentManager
                    ?.beginTransaction()
                    ?.setReorderingAllowed(false)
                    ?.add(R.id.app_main_container, searchFragment, SearchFragment::class.java.name)
                    ?.addToBackStack(SearchFragment::class.java.name)
                    ?.commit()
            Log.e("Floating Button Click Success", "Floating Button Click Success")
        }

        // Observe carousel
        observeCarousel()
        favoriteTitles?.addChangeListener(favoritesListener)

        // return root layout view
        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        favoriteTitles?.removeChangeListener(favoritesListener)

        // Update first index position of displayed view
        val recyclerView: RecyclerView? = recyclerView

        if (recyclerView != null) {
            val layoutManager: LinearLayoutManager? = recyclerView.layoutManager as LinearLayoutManager?
            firstVisiblePosition = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
            // Cleared so onMeasure and the carousel observer stop reaching a destroyed view.
            this.recyclerView = null
        }
    }

    override fun onStart() {
        super.onStart()

        // Emitted on every start, not only the first one.
        mRootActivity?.let { it.getKSEvents().onNext(KSEvent(KSEvent.Event.KIOSK_PRESENT_CATALOG, null)) }
    }

    // ---------------------------------------
    // Private methods
    // ---------------------------------------

    private fun observeCarousel() {
        // Bound to the view lifecycle, so observation stops in onDestroyView. Nothing is observed
        // when carouselLiveData is null.
        viewModel.carouselLiveData?.observe(viewLifecycleOwner) {
            // Diffuse to the marketing view the update of the carousel data
            updateMarketingView()

            // Rebinding attaches the newly built marketing view to the header row.
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Called to update marketing view stored in memory. Marketing view, displayed in placer of template
     * visual is provided from app config. If the configuration shows it only to members who are not
     * logged in and a member is logged in, no marketing view is kept.
     */
    private fun updateMarketingView() {
        // Obtain root activity
        val rootActivity = mRootActivity ?: return

        // Obtain app configuration
        val configuration = rootActivity.appConfiguration

        // Unless marketing view is shown only to users who are not logged and a member is logged in
        marketingView = if (!configuration.marketingViewShowedOnlyIfNotLogged() || KCMember.getMainAuthenticatedMember() == null) {
            // Update marketing view
            configuration.marketingViewForCatalog(rootActivity)
        } else null
    }

    // ---------------------------------------
    // KSFragment
    // ---------------------------------------

    override fun getTitle(ctx: Context): String? {
        return ctx.getString(R.string.ks_kiosk_title)
    }

    fun showSearchButton(): Boolean {
        return true
    }

    // ---------------------------------------
    // Internal classes
    // ---------------------------------------

    /**
     * Custom view holder to have linear layout
     */
    internal class LayoutHolder(val layout: LinearLayout) : RecyclerView.ViewHolder(layout)
}
