/*
 * Shows a swipeable pager of kiosk titles, drawn from Realm as the titles of one category, the
 * favorite titles, or every catalog title, and copied into a detached list that the adapter reads.
 * A header made of a marketing slot and a tab strip sits above the pager. A gesture detector on
 * the container slides the header and pager up together on vertical drags, by at most the
 * marketing view's height. Realm change callbacks only raise a flag, and a five-second timer
 * running between onStart and onStop applies it by re-copying the results and notifying the
 * adapter. onCreate builds the list and start page that onCreateView uses, and onDestroyView
 * stores the current page so a recreated view restores it.
 */
package com.evdarix.mlks.module.kiosk

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.Size
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.evdarix.lib.mlkc.model.KCCategory
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.mlks.R
import com.evdarix.mlks.core.events.KSEvent
import com.evdarix.mlks.core.ui.loading.KSLoadingView
import com.evdarix.mlks.module.base.KSFragment
import com.evdarix.mlks.module.base.KSOnMarketingViewChangeListener
import com.evdarix.mlks.module.kiosk.title.KSKioskTitleFragment
import com.evdarix.mlks.module.kiosk.title.TitleViewModel
import com.evdarix.mlks.module.kiosk.title.TitleViewModelFactory
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.RealmChangeListener
import io.realm.RealmResults
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.roundToInt

class KSTitlePagerFragment : KSFragment(), KSOnMarketingViewChangeListener,
                             RealmChangeListener<RealmResults<KCTitle>> {

    /**
     * Vertical shift applied to the header and pager, clamped between minus the marketing height
     * and zero; reset to zero whenever the measured width changes.
     */
    private var scrollOffset = 0

    /**
     * Raised by the Realm callback and cleared in refreshTitles, so any number of changes between
     * timer ticks causes at most one reload.
     */
    private var pendingUpdate = false
    /**
     * Title id from the arguments or saved state; used as the fallback in onSaveInstanceState when
     * no page index maps to a title.
     */
    private var titleObjectId: String? = null
    lateinit var viewModel: TitleViewModel

    /**
     * Page to open when the view is built; set to -1 once applied, and taken back from the pager
     * in onDestroyView.
     */
    private var currentPage: Int = 0
    /**
     * Last page shown, used for the present-title event in onStart and as a fallback index when
     * saving state.
     */
    private var selectedPage: Int = 0

    private var category: KCCategory? = null
    /**
     * Live results that carry the change listener; titleList is a detached copy, so the adapter
     * sees a stable list between refreshes.
     */
    private var titles: RealmResults<KCTitle>? = null
    private var titleList: List<KCTitle> = emptyList()

    private var marketingContainer: LinearLayout? = null
    private var contentLayout: LinearLayout? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null

    private var marketingView: View? = null

    private var loadingView: KSLoadingView? = null

    /**
     * Width from the container's last measure pass; both height getters measure at this exact
     * width.
     */
    private var viewWidth = 0

    /**
     * Measures the header at the current width with no height limit, so the result is the natural
     * height of the marketing slot plus the tabs; 0 before the view exists.
     */
    @get:Size
    private val contentHeight: Int
        get() {
            return if (contentLayout != null) {
                contentLayout!!.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
                                        View.MeasureSpec.UNSPECIFIED)
                contentLayout!!.measuredHeight
            } else {
                0
            }
        }

    /**
     * Measures the marketing view at the configured height for the category as an exact spec, or
     * unspecified when the configuration returns WRAP_CONTENT. With no marketing view it is 0,
     * which makes the scroll clamp range 0 to 0 and so pins the header in place.
     */
    @get:Size
    private val marketingHeight: Int
        get() {
            if (marketingView != null && mRootActivity != null) {
                val appConfig = mRootActivity!!.getAppConfiguration()
                val height = appConfig.marketingViewHeightForCategory(mRootActivity!!.applicationContext,
                                                                      category)
                marketingView!!.measure(View.MeasureSpec.makeMeasureSpec(viewWidth,
                                                                         View.MeasureSpec.EXACTLY),
                                        if (height !=
                                            ViewGroup.LayoutParams.WRAP_CONTENT) View.MeasureSpec.makeMeasureSpec(
                                                height,
                                                View.MeasureSpec.EXACTLY) else View.MeasureSpec.UNSPECIFIED)
                return marketingView!!.measuredHeight
            }
            return 0
        }

    /**
     * Rebuilds the marketing slot: clears the container, then asks the configuration for a view,
     * skipping it when marketing is shown only to signed-out users and a main authenticated member
     * exists.
     */
    private fun updateMarketingView() {
        if (marketingContainer == null || mRootActivity == null) return

        if (marketingContainer!!.childCount > 0) marketingContainer!!.removeAllViews()

        val appConfig = mRootActivity!!.getAppConfiguration()
        marketingView = if (!appConfig.marketingViewShowedOnlyIfNotLogged() || KCMember.getMainAuthenticatedMember() ==
            null) {
            appConfig.marketingViewForCategory(mRootActivity!!, category)
        } else null

        if (marketingView != null) {
            // A View can have only one parent and addView throws otherwise, so a view reused by
            // the configuration is detached first.
            if (marketingView!!.parent != null) {
                (marketingView!!.parent as? ViewGroup)?.removeView(marketingView)
            }
            // Sets the do-nothing click listener only when none exists, leaving in place any
            // listener the configuration attached.
            if (!marketingView!!.hasOnClickListeners()) {
                marketingView!!.setOnClickListener { onMarketingClick(it) }
            }

            val height = appConfig.marketingViewHeightForCategory(mRootActivity!!, category)
            marketingView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                  height)

            marketingContainer!!.addView(marketingView)
        }
    }

    private fun hideLoadingView() {
        // The loading view is created only when the list starts empty; this hides it once a
        // refresh brings at least one title.
        if (titleList.size > 0) {
            loadingView?.visibility = View.GONE
        }
    }

    private fun updateTabVisibility() {
        tabLayout?.let {
            // The tab strip is shown only with two or more titles.
            it.visibility = if (titleList.size > 1) View.VISIBLE else View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is created only when the root activity exists; observeCarousel reads it
        // from onCreateView, whose work also runs only in that case.
        mRootActivity?.let {
            val factory = TitleViewModelFactory(rootActivity.appConfiguration)
            viewModel = ViewModelProvider(this, factory).get(TitleViewModel::class.java)

            it.addOnMarketingViewChangeListener(this)
        }

        val realm = Utils.getRealmInstance()
        var selectedTitle: KCTitle? = null
        (savedInstanceState ?: arguments)?.let {
            category = realm.where(KCCategory::class.java)
                    .equalTo("objectId", it.getString(SAVEDSTATE_CATEGORY_ID, null))
                    .findFirst()
            titleObjectId = it.getString(SAVEDSTATE_TITLE_ID, null)

            selectedTitle = realm.where(KCTitle::class.java)
                    .equalTo("objectId", titleObjectId)
                    .findFirst()

            // Favorites mode ignores the category and lists every title flagged favorite, with no
            // sort.
            if (it.getBoolean(PARAM_FAVORITE)) {
                titles = realm.where(KCTitle::class.java).equalTo("mIsFavorite", true).findAll()
            } else {
                if (category != null) {
                    titles = realm.where(KCTitle::class.java)
                            .equalTo("categories.mid", category!!.mid)
                            .equalTo("inCatalog", true)
                            .findAll()
                            .sort("position")
                }
            }
        }

        // Default to every title in the catalog
        if (titles == null) {
            titles = realm.where(KCTitle::class.java)
                    .equalTo("inCatalog", true)
                    .findAll()
                    .sort("position")
        }
        // The detached copy lets the adapter index titles without reading live Realm objects that
        // can change under it.
        titleList = realm.copyFromRealm(titles)!!

        // Set current item if needed
        if (selectedTitle != null) {
            val size = titleList.size
            for (i in 0 until size) {
                if (titleList[i].objectId == selectedTitle!!.objectId) {
                    currentPage = i
                    break
                }
            }
        }
    }

    // Clicks on the marketing view do nothing
    private fun onMarketingClick(view: View) {
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val context = context ?: return null

        if (mRootActivity != null) {
            val appConfig = mRootActivity!!.getAppConfiguration()

            val onScrollListener = object: GestureDetector.SimpleOnGestureListener() {
                // Returning true on down lets the detector go on receiving the rest of the
                // gesture.
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }

                override fun onScroll(e1: MotionEvent,
                                      e2: MotionEvent,
                                      distanceX: Float,
                                      distanceY: Float): Boolean {
                    KSKioskTitleFragment.setDidScrollInLastGesture(true)
                    // Only mostly vertical moves shift the header; horizontal ones are left to the
                    // pager. distanceY is positive when the finger moves up, so subtracting it
                    // moves content up. Example: marketing height 200, offset 0, drag up 50 gives
                    // -50; a further 300 clamps to -200, hiding the marketing view.
                    if (abs(distanceX) < abs(distanceY)) {
                        scrollOffset -= distanceY.roundToInt()
                        val min = -marketingHeight
                        scrollOffset = when {
                            scrollOffset < min -> min
                            scrollOffset > 0 -> 0
                            else -> scrollOffset
                        }
                        contentLayout?.let { it.y = scrollOffset.toFloat() }
                        // Keeps the pager's top edge at the shifted bottom of the header.
                        viewPager?.let { it.y = (scrollOffset + contentHeight).toFloat() }
                    }

                    return true
                }
            }

            val detector = GestureDetector(mRootActivity, onScrollListener)

            val containerView = object : FrameLayout(mRootActivity!!) {

                override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                    // Resetting the flag on each new touch lets KSKioskTitleFragment tell a tap
                    // from a scroll within the same gesture.
                    if (ev.action == MotionEvent.ACTION_DOWN) {
                        KSKioskTitleFragment.setDidScrollInLastGesture(false)
                    }
                    // The detector sees every event before the children do, so drags that start
                    // inside a page still move the header.
                    detector.onTouchEvent(ev)
                    return super.dispatchTouchEvent(ev)
                }

                override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                    val height = MeasureSpec.getSize(heightMeasureSpec)
                    val width = MeasureSpec.getSize(widthMeasureSpec)

                    // A new width changes the measured heights, so the shift is reset rather than
                    // kept at a value that may fall outside the new range.
                    if (width != viewWidth) {
                        scrollOffset = 0
                        viewWidth = width
                    }

                    contentLayout?.let { it.y = scrollOffset.toFloat() }
                    viewPager?.let {
                        it.y = (scrollOffset + contentHeight).toFloat()
                        // Pager height is the available height minus the header plus the marketing
                        // height, so it still reaches the bottom when fully scrolled. Example:
                        // 1000 high, header 300 with marketing 200 gives 900, bottom at 1200 at
                        // rest and at 1000 shifted by -200.
                        it.layoutParams.height = height - contentHeight + marketingHeight
                    }

                    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                }
            }

            containerView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                  ViewGroup.LayoutParams.MATCH_PARENT)
            containerView.setBackgroundColor(appConfig.themeMainBackgroundColor())
            contentLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                         ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            containerView.addView(contentLayout)

            marketingContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                      ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            contentLayout!!.addView(marketingContainer)
            updateMarketingView()

            tabLayout = CustomTabLayout(context)
            contentLayout!!.addView(tabLayout)

            viewPager = ViewPager(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                      ViewGroup.LayoutParams.MATCH_PARENT)
                setBackgroundColor(Color.WHITE)
                // FragmentStatePagerAdapter attaches child fragments to the pager by view id, so
                // the pager needs one; it is generated once for the class.
                id = viewPagerId
                // Pages are built from titleList on demand; notifyDataSetChanged in refreshTitles
                // makes the adapter read the new count.
                adapter = object: FragmentStatePagerAdapter(childFragmentManager) {

                    override fun getCount(): Int = titleList.size

                    override fun getItem(position: Int): Fragment =
                            KSKioskTitleFragment.newInstance(titleList[position])

                    override fun getPageTitle(position: Int): CharSequence? = titleList[position].name
                }
            }
            containerView.addView(viewPager)

            // Registered while the view exists and removed in onDestroyView.
            titles?.addChangeListener(this)

            // Page 0 needs no move; -1 afterwards marks the request as used.
            if (currentPage > 0) {
                viewPager!!.setCurrentItem(currentPage, false)
                selectedPage = currentPage
                currentPage = -1
            }

            tabLayout?.let {
                it.setupWithViewPager(viewPager, true)
                // Subclassing the tab listener keeps the tab indicator in step while also
                // recording the page and sending one present-title event per change.
                viewPager!!.addOnPageChangeListener(object : TabLayout.TabLayoutOnPageChangeListener(it) {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        selectedPage = position

                        if (mRootActivity != null) {
                            val map = HashMap<String, Any>(1)
                            map["title"] = titleList[position]

                            mRootActivity!!.ksEvents
                                    .onNext(KSEvent(KSEvent.Event.KIOSK_PRESENT_TITLE, map))
                        }
                    }
                })
            }

            updateTabVisibility()
            // Covers the pager while there are no titles; hideLoadingView hides it after a refresh
            // fills the list.
            if (titleList.isEmpty()) {
                loadingView = KSLoadingView(mRootActivity!!)
                loadingView!!.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                      ViewGroup.LayoutParams.MATCH_PARENT)
                containerView.addView(loadingView)
            }

            observeCarousel()

            return containerView
        }

        return null
    }

    override fun onDestroy() {
        super.onDestroy()

        if (mRootActivity != null) {
            mRootActivity!!.removeOnMarketingViewChangeListener(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        titles?.removeChangeListener(this)
        viewPager?.let {
            // Stored so that onCreateView reopens the same page if the view is rebuilt while the
            // fragment instance lives on.
            currentPage = it.currentItem
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Maps the pager's page, or selectedPage without a pager, to its title id; falls back to
        // the opening id when the index is out of range, such as with an empty list.
        outState.putString(SAVEDSTATE_TITLE_ID, titleList.getOrNull(viewPager?.currentItem ?: selectedPage)?.objectId ?: titleObjectId)
        outState.putBoolean(PARAM_FAVORITE, arguments?.getBoolean(PARAM_FAVORITE) == true)
        if (category != null) {
            outState.putString(SAVEDSTATE_CATEGORY_ID, category!!.objectId)
        }
    }

    override fun onStart() {
        super.onStart()

        // Ticks every five seconds on the main thread until onStop, each tick applying any pending
        // Realm change.
        Flowable.interval(5000, 5000, TimeUnit.MILLISECONDS)
                .repeat()
                .compose(bindUntilEvent(FragmentEvent.STOP))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { refreshTitles() }

        val context = context
        if (context != null && activity != null) {
            activity!!.title = getTitle(context)
        }

        if (mRootActivity != null) {
            val events = mRootActivity!!.ksEvents
            if (category != null) {
                val map = HashMap<String, Any>(1)
                map["category"] = category!!
                events.onNext(KSEvent(KSEvent.Event.KIOSK_PRESENT_CATEGORY, map))
            }

            // Guards the empty list, where index 0 is out of range.
            if (selectedPage < titleList.size) {
                val map = HashMap<String, Any>(1)
                map["title"] = titleList[selectedPage]
                events.onNext(KSEvent(KSEvent.Event.KIOSK_PRESENT_TITLE, map))
            }
        }
    }

    override fun onMarketingViewChange() {
        updateMarketingView()
    }

    override fun onChange(element: RealmResults<KCTitle>?) {
        // Only flags the change; the reload waits for the next timer tick.
        pendingUpdate = true
    }

    private fun refreshTitles() {
        if (pendingUpdate) {
            // Copies the live results again so the list matches Realm before the adapter is told.
            titleList = Utils.getRealmInstance().copyFromRealm(titles)
            viewPager?.let { it.adapter!!.notifyDataSetChanged() }
            updateTabVisibility()
            hideLoadingView()

            pendingUpdate = false
        }
    }

    private fun observeCarousel() {
        // Bound to the view lifecycle, so it stops with the view; each carousel emission rebuilds
        // the marketing slot.
        viewModel.carouselLiveData?.let { vmLiveData ->
            vmLiveData.observe(viewLifecycleOwner, Observer { onMarketingViewChange() })
        }
    }

    override fun getTitle(ctx: Context): String? {
        // Uses the configured category name, else the generic kiosk string.
        if (category != null && mRootActivity != null) {
            return mRootActivity!!.getAppConfiguration().categoryName(category!!)
        }
        return ctx.getString(R.string.ks_kiosk_title)
    }

    companion object {
        private val PARAM_FAVORITE = "IS_FAVORITE"
        private val SAVEDSTATE_TITLE_ID = "TITLE_OBJECTID"
        private val SAVEDSTATE_CATEGORY_ID = "CATEGORY_OBJECTID"

        /**
         * Generated once when the class is loaded and shared by every instance.
         */
        val viewPagerId = View.generateViewId()

        @JvmStatic
        fun newInstance(category: KCCategory?, selectedTitle: KCTitle?): KSTitlePagerFragment {
            return KSTitlePagerFragment().apply {
                arguments = Bundle().apply {
                    if (category != null) putString(SAVEDSTATE_CATEGORY_ID, category.objectId)
                    if (selectedTitle != null) {
                        putString(SAVEDSTATE_TITLE_ID, selectedTitle.objectId)
                    }
                    putBoolean(PARAM_FAVORITE, false)
                }
            }
        }

        @JvmStatic
        fun newFavoriteInstance(selectedTitle: KCTitle?): KSTitlePagerFragment {
            return KSTitlePagerFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(PARAM_FAVORITE, true)
                    putString(SAVEDSTATE_TITLE_ID, selectedTitle!!.objectId)
                }
            }
        }
    }
}
