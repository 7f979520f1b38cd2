/*
 * Keeps elements only through weak references. iterator first removes the cleared references, then
 * returns an iterator over a new list of the live elements. Adding during iteration therefore does
 * not affect it, and the elements stay strongly held while that list exists.
 */
package com.evdarix.lib.mlkc.vendor.afc

import java.lang.ref.WeakReference

/**
 * A list that holds its elements weakly: iteration skips, and drops, the ones already collected.
 */
class WeakArrayList<T> : Iterable<T> {

    private val references = ArrayList<WeakReference<T>>()

    fun add(element: T) {
        references.add(WeakReference(element))
    }

    override fun iterator(): Iterator<T> {
        references.removeAll { it.get() == null }
        return references.mapNotNull { it.get() }.iterator()
    }
}
