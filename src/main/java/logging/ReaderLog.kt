/*
 * One fixed tag for the reader's log calls.
 */
package logging

object ReaderLog {
    fun getTag() = "OneReader"
}
