package app.summary

import androidx.fragment.app.Fragment

/**
 * Interim stand-in while SummaryFragment.kt is out of the build (scripts/not-compiling.txt): the
 * members the reader calls, with an empty screen that back closes. Delete this file when
 * SummaryFragment.kt compiles.
 */
class SummaryFragment : Fragment() {

    fun handleBackPress(): Boolean = false

    companion object {
        fun newInstance(readerSessionId: String, currentPosition: Int) = SummaryFragment()
    }
}
