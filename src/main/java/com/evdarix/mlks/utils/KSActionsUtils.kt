/*
 * Keeps a process-wide value that any code may read or overwrite.
 */
package com.evdarix.mlks.utils

object KSActionsUtils {

    /**
     * The device's push token, once Firebase has given it.
     */
    var FIREBASE_TOKEN: String? = null
}
