package util

/**
 * Something that holds resources to let go when its view is destroyed.
 */
interface Destroyable {
    fun destroy()
}
