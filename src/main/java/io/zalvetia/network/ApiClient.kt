/*
 * Declares the key service's single endpoint, a GET of validate-key with the key as a query
 * parameter. Retrofit maps the response to KeyResponse through Gson, and every field is nullable
 * because any of them may be absent from the JSON.
 */
package io.zalvetia.network

import io.zalvetia.utils.Constants
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

data class KeyData(val ip_address: String?, val is_verified: Boolean?)

data class KeyResponse(val data: KeyData?)

interface ApiService {
    @GET("validate-key")
    suspend fun isValidApiKey(@Query("key") key: String): Response<KeyResponse>
}

/**
 * Retrofit's baseUrl rejects a URL whose path does not end in "/", so a Constants.baseUrl without
 * one fails here.
 */
object ApiClient {
    /** Built on each use, so a change of Constants.baseUrl takes effect. */
    val getClient: ApiService
        get() = Retrofit.Builder()
            .baseUrl(Constants.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
}
