/*
 * Drives periodic refreshing of catalog, categories, terms, carousels, tags, rights and member
 * data, and answers the context's invalidation callbacks for the main member and rights. start
 * builds an Rx chain around startRefreshOperation, which runs the content refresh synchronously
 * and returns a Completable merging the rights and member refreshes. Errors are logged and
 * swallowed, and the chain resubscribes five seconds after each completion until stop disposes it.
 * With lazy loading, refresh also posts a pass that fetches issues for auto-download titles whose
 * last fetch is older than refreshInterval.
 */
package com.evdarix.dependencyinjection.repository.refresh

import android.content.SharedPreferences
import com.evdarix.dependencyinjection.manager.KcTitleManager
import com.evdarix.dependencyinjection.manager.KcVersionManager
import com.evdarix.domain.carousel.GetCarouselUseCase
import com.evdarix.lib.mlkc.config.RefreshConfiguration
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.dependencies.repository.catalog.ICatalogRepository
import com.evdarix.lib.mlkc.dependencies.repository.member.IMemberRepository
import com.evdarix.lib.mlkc.dependencies.repository.rights.IRightsRepository
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.logger.Log
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.util.Date
import java.util.concurrent.TimeUnit

class RefreshRepository(
    val memberRepository: IMemberRepository,
    val rightRepository: IRightsRepository,
    val kcContext: KCContext,
    val refreshConfiguration: RefreshConfiguration,
    val catalogRepository: ICatalogRepository,
    val sharedPreferences: SharedPreferences
) : RefreshState(), KCContext.InvalidateContentListener {

    val TAG = RefreshRepository::class.java.name
    private lateinit var refreshFlowable: Disposable
    /**
     * While true, startRefreshOperation skips the rights and member refreshes and returns an
     * already-completed Completable.
     */
    var migrationIsRunning : Boolean = false

    init {
        // Registers this instance as the context's refresh listener as soon as it is constructed.
        kcContext.refreshListener = this
    }

    fun start() {
        // startRefreshOperation is called once, here, so refresh() runs on the caller's thread;
        // later repeats resubscribe only to the Completable it returned, not to refresh() itself.
        refreshFlowable = startRefreshOperation()
            .doOnError { error ->
                if (error !is HttpException || error.code() != 501) {
                    Log.e(TAG, "refreshFlowable: error: $error")
                }
            }
            .onErrorComplete()
            .repeatWhen { source -> source.delay(5, TimeUnit.SECONDS) }
            .subscribe(
                { Log.e(TAG, "refreshFlowable: subscribe completed (should never happen)") },
                { error -> Log.e(TAG, "refreshFlowable: subscribe error (should never happen) with ${error.message}") }
            )
    }

    fun startRefreshOperation(): Completable {
        refresh()
        return if (!migrationIsRunning) {
            Completable.merge(
                listOf(
                    rightRepository.refreshRights(),
                    memberRepository.refreshMember()
                )
            )
        } else {
            Completable.complete()
        }
    }

    fun refresh() {
        // When RefreshState's canRefresh check fails or the device is offline, nothing is
        // refreshed and the last-refresh time is not updated.
        if (!canRefresh() || !Utils.isConnected(kcContext.getAndroidContext())) {
            return
        }

        //Update Catalog
        catalogRepository.refreshCatalog()

        //Update categories list and terms
        kcContext.invalidateCategories()
        kcContext.invalidateTerms()

        //Update carousels list
        CoroutineScope(Dispatchers.IO).launch {
            GetCarouselUseCase().refreshCarousels(kcContext.settings.carouselSourceUrls)
        }
        if (refreshConfiguration.carouselUrl != null) {
            kcContext.invalidateCarousels()
        }
        if (!refreshConfiguration.tagCmsUrl.isNullOrEmpty()) {
            kcContext.invalidateTags()
        }
        // Applies all the invalidations flagged above in one call, so it has to stay after them.
        kcContext.refreshInvalidatedContents()

        if (refreshConfiguration.lazyLoadingEnabled) {
            // Posts the auto-download pass to the background handler's looper, so refresh returns
            // without waiting for those issue fetches.
            Flowable.just(Object())
                .observeOn(
                    AndroidSchedulers.from(kcContext.getBackgroundHandler().getLooper())
                )
                .subscribe { refreshAutoDownloadIssues() }
        }

        refreshConfiguration.rssToExecuteOnRSSDisplay?.run()
        updateLastRefresh()
    }

    override fun invalidateMainMember() {
        memberRepository.invalidate().subscribe({
            onMainMemberInvalidated()
        }, {
            logMainMemberError(it)
        })
    }

    private fun onMainMemberInvalidated() {
    }

    private fun logMainMemberError(error: Throwable?) {
        error?.printStackTrace()
    }

    override fun invalidateRights() {
        rightRepository.invalidate().subscribe({
            onRightsInvalidated()
        }, {
            logRightsError(it)
        })
    }

    private fun onRightsInvalidated() {
    }

    private fun logRightsError(error: Throwable?) {
        error?.printStackTrace()
    }

    fun stop() {
        // Ends the repeat loop; start must have run first, because reading the unset lateinit
        // field throws.
        refreshFlowable.dispose()
    }

    private fun refreshAutoDownloadIssues() {
        val titles = KcTitleManager.getTitlesForAutoDownload(
            kcContext,
            refreshConfiguration.shouldShowAutoDownloadLastIssueTitlePicker
        )
        for (title in titles) {
            val version: KCVersion? = KcVersionManager.getUserVersion(sharedPreferences, title)
            // A version that is still being fetched is skipped, so no second request starts for
            // it.
            if (version == null || KCVersion.getFetchingState(kcContext, version).value == KCVersion.FetchingState.FETCHING.value) {
                continue
            }
            // Both values are milliseconds; a last fetch ten minutes ago gives 600000, which is
            // fetched again only when refreshInterval is at most 600000.
            val elapsedTime: Long = Date().time - KCVersion.getLastFetchTime(kcContext, version)
            if (elapsedTime < refreshInterval) {
                continue
            }
            // Titles are handled one after another on this thread, in the order
            // getTitlesForAutoDownload returned them.
            KCVersion.fetchIssues(kcContext, version)
        }
    }
}
