/*
 * Thin wrappers over android.util.Log that accept nullable messages and can be called from Java as
 * static methods.
 */
package com.evdarix.lib.mlkc.utilities.logger

/**
 * The kiosk library's logger, over android.util.Log. A null message is logged as "null".
 */
object Log {

    /**
     * Kotlin's toString on a null String? gives the text "null", so android.util.Log never
     * receives null as the message.
     */
    @JvmStatic
    fun e(tag: String, msg: String?) { android.util.Log.e(tag, msg.toString()) }

    @JvmStatic
    fun e(tag: String, msg: String?, tr: Throwable?) { android.util.Log.e(tag, msg.toString(), tr) }

    @JvmStatic
    fun w(tag: String, msg: String?) { android.util.Log.w(tag, msg.toString()) }

    @JvmStatic
    fun w(tag: String, msg: String?, tr: Throwable?) { android.util.Log.w(tag, msg.toString(), tr) }

    @JvmStatic
    fun d(tag: String, msg: String?) { android.util.Log.d(tag, msg.toString()) }

    @JvmStatic
    fun i(tag: String, msg: String?) { android.util.Log.i(tag, msg.toString()) }
}
