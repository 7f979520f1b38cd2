/*
 * Runs a lambda on a new thread for each call, or posts it to the main looper.
 */
package com.evdarix.onereader.utils

import android.os.Handler
import android.os.Looper

fun runOnBGThread(action: () -> Unit) {
    Thread {
        action()
    }.start()
}

fun runOnUiThread(action: () -> Unit): Boolean {
    return Handler(Looper.getMainLooper()).post(action)
}
