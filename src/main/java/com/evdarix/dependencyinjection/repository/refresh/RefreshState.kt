/*
 * Keeps the time of the last refresh so that callers can skip a refresh that comes too soon after
 * the previous one.
 */
package com.evdarix.dependencyinjection.repository.refresh

/**
 * Throttles refreshes: one at most every [refreshInterval] ms.
 */
abstract class RefreshState {

    open val refreshInterval: Long = 15 * 60 * 1000L

    /**
     * Starting at 0 makes the first canRefresh call true.
     */
    private var lastRefresh = 0L

    fun canRefresh(): Boolean = System.currentTimeMillis() - lastRefresh >= refreshInterval

    fun updateLastRefresh() {
        lastRefresh = System.currentTimeMillis()
    }
}
