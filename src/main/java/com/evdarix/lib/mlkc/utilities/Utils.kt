/*
 * Helpers that open the default Realm for the calling thread and check whether a network is
 * connected.
 */
package com.evdarix.lib.mlkc.utilities

import android.content.Context
import android.net.ConnectivityManager
import io.realm.Realm

object Utils {

    /**
     * The store's instance for the calling thread.
     */
    @JvmStatic
    fun getRealmInstance(): Realm = Realm.getDefaultInstance()

    /**
     * Whether the device has a connected network.
     */
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        // A missing service or no active network gives false rather than an exception.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
