/*
 * Serves the V4 API through one app-wide Retrofit service. configure must run first because
 * service is lateinit. Every request passes an interceptor that adds basicAuth as the
 * Authorization header when it is set. Envelope calls turn a null body or an exception into a
 * NetworkResponseV4 holding an ErrorV4, and the carousel call turns them into a Retrofit error
 * Response.
 */
package com.evdarix.networking.v4.api.client

import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v4.api.service.APIV4Service
import com.evdarix.networking.v4.model.dto.base.ErrorV4
import com.evdarix.networking.v4.model.dto.base.NetworkResponseV4
import com.evdarix.networking.v4.model.dto.base.RequestParamsV4
import com.evdarix.networking.v4.model.dto.carousel.CarouselResponse
import com.evdarix.networking.v4.model.dto.catalog.CatalogRequestParams
import com.evdarix.networking.v4.model.dto.push.PushRequestParams
import com.evdarix.networking.v4.model.dto.title.TitleV4Response
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The V4 API over [APIV4Service]. [configure] points it at the configured server. The suspend
 * calls never throw: a failed call gives an error value. The Rx calls run on the io scheduler.
 */
object APIV4RestClient {

    /**
     * Reading it before configure throws UninitializedPropertyAccessException, and a second
     * configure swaps in a new service.
     */
    lateinit var service: APIV4Service
        private set

    fun configure(apiConfiguration: IApiConfiguration) {
        // basicAuth is read on every request rather than when the client is built; with a null
        // value the request goes out untouched.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val basicAuth = apiConfiguration.basicAuth
            chain.proceed(
                if (basicAuth == null) chain.request()
                else chain.request().newBuilder().header("Authorization", basicAuth).build()
            )
        }.build()
        service = Retrofit.Builder()
            .baseUrl(apiConfiguration.apiBaseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(APIV4Service::class.java)
    }

    suspend fun getCatalog(params: RequestParamsV4<CatalogRequestParams>): NetworkResponseV4<List<TitleV4Response>> =
        call { service.getCatalog(params) }

    suspend fun sendPushToken(params: RequestParamsV4<PushRequestParams>): NetworkResponseV4<String> =
        call { service.sendPushToken(params) }

    suspend fun getCarousel(url: String): Response<CarouselResponse> = try {
        // A null result becomes code 204, which failure raises to 400, because Response.error
        // accepts only codes of 400 and up.
        service.getCarousel(url) ?: failure(204, "no content")
    } catch (e: Exception) {
        // An HttpException keeps the server's code, e.g. 404; any other exception, such as a
        // timeout, is reported as 503.
        failure(if (e is HttpException) e.code() else 503, e.toString())
    }

    private suspend fun <T> call(request: suspend () -> NetworkResponseV4<T>?): NetworkResponseV4<T> = try {
        // Here 204 stays as is, since ErrorV4 takes any code.
        request() ?: NetworkResponseV4(error = ErrorV4(204, "no content"))
    } catch (e: Exception) {
        NetworkResponseV4(error = ErrorV4(if (e is HttpException) e.code() else 503, e.toString()))
    }

    /**
     * For example, failure(204, …) gives a 400 response, while failure(500, …) keeps 500.
     */
    private fun <T> failure(code: Int, message: String): Response<T> =
        Response.error(maxOf(code, 400), ResponseBody.create(MediaType.get("text/plain"), message))
}
