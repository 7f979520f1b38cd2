/*
 * Builds, once when the view model is made, either a live carousel from CarouselUseCaseFactory or
 * none. A login or logout after that leaves the choice as it was until a new view model is
 * created.
 */
package com.evdarix.mlks.module.kiosk.title

import androidx.lifecycle.ViewModel
import com.evdarix.domain.RealmLiveData
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.carousel.KCCarousel
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.module.kiosk.catalog.CarouselUseCaseFactory

/**
 * The title pager's carousel source; null, like the catalog's, when the marketing view is only
 * for logged-out users and a member is logged in.
 */
class TitleViewModel(configuration: KSConfiguration) : ViewModel() {
    val carouselLiveData: RealmLiveData<KCCarousel>? =
        if (configuration.marketingViewShowedOnlyIfNotLogged() && KCMember.getMainAuthenticatedMember() != null) null
        else CarouselUseCaseFactory().observeCarousel()
}
