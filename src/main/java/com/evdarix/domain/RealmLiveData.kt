/*
 * Adapts RealmResults to LiveData. The change listener is attached only while the LiveData has
 * active observers, and each change pushes the results again.
 */
package com.evdarix.domain

import androidx.lifecycle.LiveData
import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmResults

/**
 * LiveData of stored results: it holds them while observed and is set again on each change.
 */
class RealmLiveData<T : RealmModel>(private val results: RealmResults<T>) : LiveData<RealmResults<T>>() {

    private val listener = RealmChangeListener<RealmResults<T>> { value = it }

    override fun onActive() {
        results.addChangeListener(listener)
        // Set at once so that a newly active observer gets the current results before any change
        // arrives.
        value = results
    }

    override fun onInactive() {
        // Changes made while no one observes are not delivered, but the next onActive sets the
        // value again.
        results.removeChangeListener(listener)
    }
}

fun <T : RealmModel> RealmResults<T>.asLiveData(): RealmLiveData<T> = RealmLiveData(this)
