/*
 * Supplies the catalog screen's carousel data and skips it when marketing is limited to logged-out
 * users and a member is logged in.
 */
package com.evdarix.mlks.module.kiosk.catalog

import androidx.lifecycle.ViewModel
import com.evdarix.domain.RealmLiveData
import com.evdarix.domain.carousel.GetCarouselUseCase
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.carousel.KCCarousel
import com.evdarix.mlks.config.KSConfiguration

class CatalogViewModel(configuration: KSConfiguration) : ViewModel() {
    /**
     * Must be declared above carouselLiveData, whose initializer calls getCarouselUseCase() during
     * construction.
     */
    private val carouselUseCase : Lazy<GetCarouselUseCase>  = lazy { CarouselUseCaseFactory() }
    /**
     * Evaluated once, at construction, so a later login or logout does not change it; null means
     * no carousel is observed.
     */
    val carouselLiveData: RealmLiveData<KCCarousel>? = if (configuration.marketingViewShowedOnlyIfNotLogged() && KCMember.getMainAuthenticatedMember() != null ) {
        null } else {
        getCarouselUseCase().observeCarousel()
    }

    fun getCarouselUseCase(): GetCarouselUseCase {
        return carouselUseCase.value
    }
}
