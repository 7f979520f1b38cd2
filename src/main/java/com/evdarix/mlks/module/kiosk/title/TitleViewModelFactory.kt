/*
 * Hands the ViewModelProvider a TitleViewModel built on the held configuration, whatever model
 * class is asked for.
 */
package com.evdarix.mlks.module.kiosk.title

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdarix.mlks.config.KSConfiguration

class TitleViewModelFactory(private val configuration: KSConfiguration) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TitleViewModel(configuration) as T
}
