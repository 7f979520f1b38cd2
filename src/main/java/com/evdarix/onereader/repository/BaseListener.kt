/*
 * Result callback for type T; both handlers default to doing nothing, so implementers override
 * only what they need.
 */
package com.evdarix.onereader.repository

interface BaseListener<T> {
    fun onSuccessListener(result : T) {}
    fun onFailure(throwable : Throwable) {}
}
