/*
 * Gives the kiosk UI and the reader their settings from Android resources, as open methods that an
 * app can override in a subclass. kioskConfig builds a new KCConfig on every call, turning empty
 * point-of-sale and business mid strings into null. KSDependencies calls it once and shares the
 * result with the library context, the API configuration and the refresh configuration. The reader
 * getters implement IReaderConfiguration. Members without a ctx parameter read the application's
 * resources; those with one resolve against the context passed in.
 */
package com.evdarix.mlks.config

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.evdarix.lib.mlkc.KCConfig
import com.evdarix.lib.mlkc.config.IReaderConfiguration
import com.evdarix.lib.mlkc.model.KCCategory
import com.evdarix.lib.mlkc.model.carousel.KCCarousel
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.mlks.R
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.core.ui.carousel.KSCarouselView

/**
 * The kiosk's look and behaviour, read from the app's resources (values/kiosk.xml). An app changes
 * them there or by overriding these members.
 */
open class KSConfiguration(context: Context) : IReaderConfiguration {

    /**
     * Taken from the application context so that the configuration never keeps an Activity alive.
     */
    private val resources = context.applicationContext.resources

    /**
     * Resolved once at construction, so themeMainBackgroundColor returns this same value for the
     * object's whole life.
     */
    private val mainBackgroundColor = ContextCompat.getColor(context, R.color.ks_main_background)

    /**
     * The kiosk library's settings.
     */
    open fun kioskConfig(): KCConfig = KCConfig()
        .withPointOfSaleMid(resources.getString(R.string.ks_kc_point_of_sale_mid).ifEmpty { null })
        .withBusinessMid(resources.getString(R.string.ks_kc_business_mid).ifEmpty { null })
        .withLazyLoading(resources.getBoolean(R.bool.ks_kc_lazy_loading))
        .withIssuesByVersion(resources.getInteger(R.integer.ks_kc_issues_by_version))
        .withMaxIssueAgeFromRemoteCatalog(resources.getInteger(R.integer.ks_kc_max_issue_age))
        .withCarouselSourceUrls(resources.getStringArray(R.array.ks_kc_carousel_source_urls).toSet())

    // Kiosk

    open fun kioskTitle(ctx: Context): String = ctx.getString(R.string.app_name)

    /**
     * Resolved from the given context on each call, so that context's resource qualifiers apply.
     */
    open fun navigationTintColor(ctx: Context): Int = ContextCompat.getColor(ctx, R.color.colorPrimary)

    /**
     * Returns the color fixed at construction, unlike navigationTintColor, which resolves it on
     * every call.
     */
    open fun themeMainBackgroundColor(): Int = mainBackgroundColor

    /**
     * The stored name as it is, which may be null.
     */
    open fun categoryName(category: KCCategory): String? = category.name

    /**
     * Read in pixels with getDimensionPixelSize, which rounds the dimension to a whole pixel size.
     */
    open fun catalogCategoryCellWidth(ctx: Context): Int =
        ctx.resources.getDimensionPixelSize(R.dimen.ks_catalog_category_cell_width)

    open fun catalogCategoryHeight(ctx: Context): Int =
        ctx.resources.getDimensionPixelSize(R.dimen.ks_catalog_category_height)

    /**
     * Rows alternate between two colours.
     */
    open fun catalogCategoryBackgroundColor(position: Int, category: KCCategory?): Int = resources.getColor(
        if (position % 2 == 0) R.color.ks_category_background_even else R.color.ks_category_background_odd, null)

    // Marketing view

    open fun marketingViewShowedOnlyIfNotLogged(): Boolean = resources.getBoolean(R.bool.ks_marketing_only_if_not_logged)

    /**
     * The stored carousels' slides, or no view when there are none.
     */
    open fun marketingViewForCatalog(activity: KSRootActivity): View? {
        // Flattens the slides of every stored carousel in query order, and a carousel whose slides
        // list is null adds none. For example, carousels with 2 and 3 slides give a view with 5.
        val slides = Utils.getRealmInstance().where(KCCarousel::class.java).findAll().flatMap { it.slides.orEmpty() }
        // With no stored slides no view is built at all, so an empty carousel is never shown.
        return if (slides.isEmpty()) null else KSCarouselView(activity, slides)
    }

    /**
     * The same dimension-resource pattern as the category cells, in pixels.
     */
    open fun marketingViewHeightForCatalog(ctx: Context): Int = ctx.resources.getDimensionPixelSize(R.dimen.ks_marketing_height)

    /**
     * Every category shows the catalog's carousel, whatever category is passed.
     */
    open fun marketingViewForCategory(activity: KSRootActivity, category: KCCategory?): View? = marketingViewForCatalog(activity)

    /**
     * Matches the catalog's marketing view height for every category.
     */
    open fun marketingViewHeightForCategory(ctx: Context, category: KCCategory?): Int = marketingViewHeightForCatalog(ctx)

    // Reader

    override fun readerEnableArticleListening(): Boolean = resources.getBoolean(R.bool.ks_reader_article_listening)

    /**
     * Each reader getter reads its resource on every call rather than caching it.
     */
    override fun readerEnableSharing(): Boolean = resources.getBoolean(R.bool.ks_reader_sharing)

    override fun readerIsFaceCropEnabled(): Boolean = resources.getBoolean(R.bool.ks_reader_face_crop)

    override fun readerTutorialEnabled(): Boolean = resources.getBoolean(R.bool.ks_reader_tutorial)

    override fun isReaderDoublePageMode(): Boolean = resources.getBoolean(R.bool.ks_reader_double_page)

    override fun isReaderLandscapeOnly(): Boolean = resources.getBoolean(R.bool.ks_reader_landscape_only)

    override fun readerIsSummaryImagesEnabled(): Boolean = resources.getBoolean(R.bool.ks_reader_summary_images)

    override fun shouldShowLogoOnTopBar(): Boolean = resources.getBoolean(R.bool.ks_reader_logo_on_top_bar)

    /**
     * An empty resource string gives null rather than an empty URL.
     */
    override fun sharingKioskBaseURL(): String? = resources.getString(R.string.ks_sharing_kiosk_base_url).ifEmpty { null }

    override fun sharingIntroText(ctx: Context): String = ctx.getString(R.string.ks_sharing_intro)

    /**
     * Read from an integer resource on every call.
     */
    override fun sharingMaxTextCharacter(): Int = resources.getInteger(R.integer.ks_sharing_max_text_character)

    override fun sharingOnlyEmail(): Boolean = resources.getBoolean(R.bool.ks_sharing_only_email)

    override fun readerIsTextToSpeechEnabled(): Boolean = resources.getBoolean(R.bool.ks_reader_text_to_speech)

    /**
     * An empty resource string gives null, the same as sharingKioskBaseURL.
     */
    override fun textToSpeechPreferredLanguage(): String? = resources.getString(R.string.ks_text_to_speech_language).ifEmpty { null }
}
