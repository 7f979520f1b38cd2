package com.evdarix.mlks.module.kiosk.catalog

import com.evdarix.domain.carousel.GetCarouselUseCase

fun CarouselUseCaseFactory(): GetCarouselUseCase = GetCarouselUseCase()
