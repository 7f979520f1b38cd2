/*
 * Builds SummaryViewModel for a ViewModelProvider, holding the constructor arguments that the
 * provider cannot supply.
 */
package app.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import assets.AssetsRepository

class SummaryViewModelFactory(
    private val readerSessionId: String,
    private val assetsRepository: AssetsRepository,
    private val sharedPreferences: SharedPreferences,
    private val hasParentReader: Boolean,
    private val allRubricLabel: String
) : ViewModelProvider.Factory {

    /**
     * Whatever modelClass is asked for, a new SummaryViewModel is returned; the cast to T is
     * unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SummaryViewModel(readerSessionId, assetsRepository, sharedPreferences, hasParentReader, allRubricLabel) as T
}
