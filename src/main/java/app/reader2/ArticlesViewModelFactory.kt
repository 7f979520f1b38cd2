/*
 * modelClass is never consulted: every request yields an ArticlesViewModel built from the three
 * stored values, and the cast to T is unchecked here.
 */
package app.reader2

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ArticlesViewModelFactory(
    private val readerSessionId: String,
    private val currentPosition: Int,
    private val preferences: SharedPreferences
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ArticlesViewModel(readerSessionId, currentPosition, preferences) as T
}
