/*
 * Contract for refreshing the whole catalog and, with lazy loading, for loading one version's
 * issues on demand.
 */
package com.evdarix.lib.mlkc.dependencies.repository.catalog

import com.evdarix.lib.mlkc.model.KCVersion

interface ICatalogRepository {
    fun refreshCatalog()

    /** With lazy loading: fetches and stores the issues of one version. */
    fun fetchIssues(version: KCVersion)
}
