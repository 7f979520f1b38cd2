// Stand-in for the viewer SDK's licence check (license.LicenseChecker). No licence key exists for
// this build and none is made: check() always refuses with a LicenseException.
package license

import android.content.Context

object LicenseChecker {

    class LicenseException(message: String) : Exception(message)

    fun check(context: Context) {
        throw LicenseException("No valid licence for ${context.packageName}: the reader can't open.")
    }
}
