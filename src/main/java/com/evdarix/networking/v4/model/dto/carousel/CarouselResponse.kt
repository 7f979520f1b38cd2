/*
 * Maps the carousel JSON into a list of slides. Each slide has an action and an image pair for
 * large and small screens, and each pair has a background and a foreground URL. Every field is
 * nullable, so a key Gson does not find stays null.
 */
package com.evdarix.networking.v4.model.dto.carousel

import com.google.gson.annotations.SerializedName

data class CarouselResponse(
    @SerializedName("slides")
    val slides: List<CarouselSlideResponse>?
)

data class CarouselSlideResponse(
    @SerializedName("images")
    val images: CarouselImagesResponse?,
    @SerializedName("action")
    val action: String?
)

data class CarouselImagesResponse(
    @SerializedName("large_screen")
    val largeScreen: CarouselImageResponse?,
    @SerializedName("small_screen")
    val smallScreen: CarouselImageResponse?
)

data class CarouselImageResponse(
    @SerializedName("background_url")
    val backgroundUrl: String?,
    @SerializedName("foreground_url")
    val foregroundUrl: String?
)
