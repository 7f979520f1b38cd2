/*
 * Declares the Retrofit endpoints of the v4 API. Each request body wraps a typed params object in
 * RequestParamsV4, and most replies arrive wrapped in NetworkResponseV4. Callers use two styles:
 * suspend functions for coroutines and RxJava Single for reactive chains. Relative paths resolve
 * against the base URL set on the Retrofit builder.
 */
package com.evdarix.networking.v4.api.service

import com.evdarix.networking.v4.model.dto.auth.AuthenticateMemberV4Params
import com.evdarix.networking.v4.model.dto.base.NetworkResponseV4
import com.evdarix.networking.v4.model.dto.base.RequestParamsV4
import com.evdarix.networking.v4.model.dto.carousel.CarouselResponse
import com.evdarix.networking.v4.model.dto.catalog.CatalogRequestParams
import com.evdarix.networking.v4.model.dto.member.AuthenticateMemberResponseV4
import com.evdarix.networking.v4.model.dto.push.PushRequestParams
import com.evdarix.networking.v4.model.dto.rights.CompiledRightsV4Params
import com.evdarix.networking.v4.model.dto.rights.RightsV4Params
import com.evdarix.networking.v4.model.dto.rights.RightsV4Response
import com.evdarix.networking.v4.model.dto.title.TitleV4Response
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface APIV4Service {

    companion object {
        const val HEADER_ACCEPT_JSON = "Accept: application/json"
    }

    @POST("push")
    @Headers(HEADER_ACCEPT_JSON)
    suspend fun sendPushToken(@Body params: RequestParamsV4<PushRequestParams>): NetworkResponseV4<String>?

    @POST("member")
    @Headers(HEADER_ACCEPT_JSON)
    fun authenticateMember(@Body params: RequestParamsV4<AuthenticateMemberV4Params>): Single<NetworkResponseV4<AuthenticateMemberResponseV4>>

    @GET
    suspend fun getCarousel(@Url carouselUrl:String?):Response<CarouselResponse>?

    @POST("right")
    @Headers(HEADER_ACCEPT_JSON)
    fun getRights(@Body genericParam: RequestParamsV4<RightsV4Params>): Single<NetworkResponseV4<List<RightsV4Response>>>

    /**
     * Posts to the same "right" path as getRights, but with a different body type, and parses the
     * reply as titles.
     */
    @POST("right")
    @Headers(HEADER_ACCEPT_JSON)
    fun getCompiledRights(@Body genericParam: RequestParamsV4<CompiledRightsV4Params>): Single<NetworkResponseV4<List<TitleV4Response>>>

    @POST("catalog")
    @Headers(HEADER_ACCEPT_JSON)
    suspend fun getCatalog(@Body params: RequestParamsV4<CatalogRequestParams>): NetworkResponseV4<List<TitleV4Response>>?
}
