/*
 * Replaces the Realm catalog with one fetched from the remote API, and for lazy loading fills in a
 * single version's issues on demand. refreshCatalog blocks on the suspend fetchCatalog, which
 * hands any non-null response to saveCatalog. saveCatalog wipes titles, versions and, unless lazy
 * loading is on, issues, then rebuilds them in one transaction. fetchIssues fetches by version mid
 * and records a fetching state and fetch time on that version, each write in its own transaction.
 */
package com.evdarix.dependencyinjection.repository.catalog

import com.evdarix.dependencyinjection.manager.KcIssueManager
import com.evdarix.dependencyinjection.manager.KcTitleManager
import com.evdarix.dependencyinjection.manager.KcVersionManager
import com.evdarix.domain.catalog.FetchRemoteCatalogUseCase
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.dependencies.repository.catalog.ICatalogRepository
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v4.model.dto.title.TitleV4Response
import kotlinx.coroutines.runBlocking
import java.util.Date

class CatalogRepository(
    val apiConfiguration: IApiConfiguration,
    val kcContext: KCContext
) : ICatalogRepository {

    /**
     * Runs the suspend fetch on the calling thread and returns only after the save has finished or
     * the fetch gave no value, so calling it from the main thread blocks that thread.
     */
    override fun refreshCatalog() {
        runBlocking {
            fetchCatalog()
        }
    }

    /**
     * When the use case's result or its value is null, nothing is written and the stored catalog
     * stays as it was.
     */
    suspend fun fetchCatalog() {
        val fetchRemoteCatalogUseCase = FetchRemoteCatalogUseCase()
        fetchRemoteCatalogUseCase
            .getCatalog(apiConfiguration, kcContext)
            .result
            ?.value?.let { catalog ->
                saveCatalog(catalog)
            }
    }

    fun saveCatalog(result: List<TitleV4Response>) {
        val realm = Utils.getRealmInstance()
        val productIds = HashSet<String>()

        // All deletes and writes below share one Realm transaction, so the old catalog is replaced
        // by the new one as a whole at commit.
        realm.beginTransaction()

        KcVersionManager.removeAllVersionsFromCatalog(realm = realm)

        KcTitleManager.removeAllTitlesFromCatalog(realm = realm)

        // With lazy loading on, stored issues are kept because they come per version from
        // fetchIssues, and the issue loop below is skipped as well.
        if (!kcContext.settings.isLazyLoading) {
            KcIssueManager.removeAllIssuesFromCatalog(realm = realm)
        }

        // These counters run across all titles instead of restarting per title; for example, two
        // titles with three and two versions get version indexes 0 to 4.
        var versionCount = 0
        var issueCount = 0
        var releaseCount = 0

        result.forEachIndexed { titleIndex, titleResponse ->

            val title = KcTitleManager.createOrUpdateRealmTitle(
                realm = realm,
                titleResponse = titleResponse,
                titleIndex = titleIndex
            )

            if (titleResponse.versions != null) {
                titleResponse.versions?.forEach { versionResponse ->
                    val version = KcVersionManager.createOrUpdateRealmVersion(
                        realm = realm,
                        versionResponse = versionResponse,
                        versionIndex = versionCount,
                        title = title
                    )

                    if (!kcContext.settings.isLazyLoading) {
                        versionResponse.issues?.forEach { issueResponse ->
                            val issue = KcIssueManager.getOrCreateRealmIssue(
                                realm,
                                issueResponse.mid,
                                null,
                                true,
                                false,
                                false
                            )

                            KcIssueManager.updateRealmIssue(
                                issue = issue,
                                issueResponse = issueResponse,
                                issueIndex = issueCount,
                                version = version
                            )

                            // The count returned here is passed on as mediaCount to the preview
                            // step.
                            val releases = KcIssueManager.updateReleasesForIssue(
                                realm = realm,
                                issue = issue,
                                issueResponse = issueResponse,
                                releaseCount = releaseCount
                            )!!

                            val previewResult = KcIssueManager.updatePreviewForIssue(
                                realm = realm,
                                issue = issue,
                                issueResponse = issueResponse,
                                previewCount = issueCount + 1,
                                mediaCount = releases
                            )

                            // The preview step's pair seeds this call, and this call's pair
                            // becomes the next issueCount and releaseCount, so numbering for the
                            // next issue continues where this one ended.
                            val addInResult = KcIssueManager.updateAddInsForIssue(
                                realm = realm,
                                issue = issue,
                                issueResponse = issueResponse,
                                addInCount = previewResult.first!!,
                                mediaCount = previewResult.second!!
                            )

                            issueCount = addInResult.first!!
                            releaseCount = addInResult.second!!

                            val productId = issue.productIdentifier

                            if (productId != null && !issue.isFree) {
                                productIds.add(productId)
                            }

                            KCIssue.computeStatus(issue)
                        }
                    }
                    // Incremented whether or not issues were processed, so version indexes stay
                    // consecutive in lazy mode too.
                    ++versionCount
                }
            }
        }

        realm.commitTransaction()
        realm.close()
    }

    /**
     * Blocks the calling thread until the version's issues have been fetched and saved. When the
     * fetch fails, the version goes back to idle and its issues stay as they were.
     */
    override fun fetchIssues(version: KCVersion) {
        val realm = Utils.getRealmInstance()
        realm.beginTransaction()
        // FETCHING is committed in its own transaction before the network call, so anything
        // reading the stored state sees it while the request runs.
        version.fetchingState = KCVersion.FetchingState.FETCHING.value
        realm.commitTransaction()
        // The response is a list of titles: all their versions are flattened, only those whose mid
        // matches are kept, and their issues are merged. A null result or value gives null, but a
        // response without a matching version gives an empty list, which is still saved and marked
        // FETCHED.
        val issues = runBlocking {
            FetchRemoteCatalogUseCase().getCatalog(apiConfiguration, kcContext, version.mid)
        }.result?.value?.flatMap { it.versions.orEmpty() }?.filter { it.mid == version.mid }?.flatMap { it.issues.orEmpty() }
        realm.beginTransaction()
        if (issues != null) {
            KcIssueManager.saveVersionIssues(realm, version, issues)
            // Milliseconds since the epoch, the same clock used for elapsed-time checks against
            // this value.
            version.lastFetchTime = Date().time
            version.fetchingState = KCVersion.FetchingState.FETCHED.value
        } else {
            version.fetchingState = KCVersion.FetchingState.IDLE.value
        }
        realm.commitTransaction()
        realm.close()
    }
}
