/*
 * Declares the hook through which such a fragment takes back presses.
 */
package backpress

/**
 * A fragment in the reader's container told of a back press before the default back handling.
 */
interface BackPressHandler {
    fun handleBack()
}
