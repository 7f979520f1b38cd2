/*
 * Fetches carousel content from the v4 API for a set of source URLs and mirrors each response into
 * Realm, replacing the slides of the carousel stored for that URL. refreshCarousels drives the
 * flow: fetchCarousels makes the request, then saveCarousel writes the body inside one Realm
 * transaction. observeCarousel exposes every stored carousel as live data from an asynchronous
 * Realm query, so observers see results after refreshCarousels commits.
 */
package com.evdarix.domain.carousel

import com.google.gson.JsonSyntaxException
import com.evdarix.domain.RealmLiveData
import com.evdarix.domain.asLiveData
import com.evdarix.lib.mlkc.model.carousel.KCCarousel
import com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.networking.v4.api.client.APIV4RestClient
import com.evdarix.networking.v4.model.dto.carousel.CarouselResponse
import retrofit2.Response
import java.io.IOException

/**
 * Retrieve the content of a carousel
 */
class GetCarouselUseCase {
    private val logTag = "GetCarouselUseCase"

    /**
     * A null response is ignored, so a failed fetch leaves the stored carousel as it was.
     */
    fun saveCarousel(sourceUrl: String, carouselResponse: CarouselResponse?) {
        carouselResponse?.let {
            Utils.getRealmInstance().apply {
                this.beginTransaction()
                // Looks up by source URL, creating a carousel with a generated id when none
                // matches, so repeated refreshes reuse the same record.
                var carousel =
                    where(KCCarousel::class.java).equalTo(KCCarousel::mSourceUrl.name, sourceUrl)
                        .findFirst()
                if (carousel == null) {
                    carousel = KCRealm.createWithObjectId(this, KCCarousel::class.java)
                    carousel.sourceUrl = sourceUrl
                }
                try {
                    // Old slides are deleted from Realm, not just unlinked, before new ones are
                    // added in response order.
                    carousel.slides?.deleteAllFromRealm()
                    carouselResponse.slides?.forEach { slide ->
                        val newSlide = KCRealm.createWithObjectId(this, KCCarouselSlide::class.java)
                        newSlide.largeScreenBackgroundUrl = slide.images?.largeScreen?.backgroundUrl
                        newSlide.largeScreenForegroundUrl = slide.images?.largeScreen?.foregroundUrl
                        newSlide.smallScreenForegroundUrl = slide.images?.smallScreen?.foregroundUrl
                        newSlide.smallScreenBackgroundUrl = slide.images?.smallScreen?.backgroundUrl
                        newSlide.action = slide.action
                        carousel.slides?.add(newSlide)
                    }
                } catch (e: IOException) {
                    Log.e(logTag, e.localizedMessage)
                } catch (e: JsonSyntaxException) {
                    Log.e(logTag, e.localizedMessage)
                }

                // The commit runs even after a caught IOException or JsonSyntaxException, keeping
                // any slides written before the failure.
                this.commitTransaction()
            }
        }
    }

    suspend fun refreshCarousels(urls: Set<String>) {
        // URLs are fetched and saved one after another; body() is null for a non-success response,
        // which saveCarousel skips.
        urls.forEach { sourceUrl ->
            fetchCarousels(sourceUrl).also { response ->
                saveCarousel(sourceUrl, response.body())
            }
        }
    }

    private suspend fun fetchCarousels(sourceUrl: String): Response<CarouselResponse> = APIV4RestClient.getCarousel(sourceUrl)

    fun observeCarousel(): RealmLiveData<KCCarousel> = Utils.getRealmInstance().where(KCCarousel::class.java).findAllAsync().asLiveData()
}
