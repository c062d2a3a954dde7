package com.fenranex.ads.sdk.android.base

import com.fenranex.ads.sdk.android.Ads
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * PARSE does no network work and hands the url string itself to the callback as the result.
 */
abstract class UrlDataFetcher(private val mRequestType: REQUEST_TYPE, var url: String) {

    enum class REQUEST_TYPE {
        POST,
        GET,
        PARSE
    }

    protected var dataProcessorCallback: DataProcessorCallback<in String>? = null
    private var mRequestBody: RequestBody? = null
    /**
     * Each fetcher creates its own OkHttpClient.
     */
    private val mClient = OkHttpClient()

    companion object {

        fun getDefaultAuthTokenRequestBodyBuilder(): FormBody.Builder {
            return FormBody.Builder()
        }
    }

    /**
     * A callback interface that receives the result of a request.
     *
     */
    interface DataProcessorCallback<T> {

        /**
         * A method that will be called when the download and data processing
         * work has been completed. The exception parameter will be null if
         * everything succeeded or will contain an exception if something
         * failed.
         */
        fun done(result: T?, e: AdException?)

    }

    /**
     * Create Request to invoke it
     */
    private fun createRequest() {
        // PARSE calls back synchronously on the calling thread, while network results are posted
        // to the main handler.
        if (mRequestType == REQUEST_TYPE.PARSE) {
            dataProcessorCallback?.done(url, null)
        } else {
            val requestBuilder = Request.Builder()
                    .url(url)

            if (mRequestType == REQUEST_TYPE.POST) {
                // setRequestBody must be called before execute for POST, since the body is read
                // here.
                requestBuilder.post(mRequestBody)
            } else if (mRequestType == REQUEST_TYPE.GET) {
                requestBuilder.get()
            }

            val request = requestBuilder.build()

            mClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // If Ads.instance or its handler is null, the result is dropped and the
                    // callback never runs.
                    Ads.instance?.mainHandler?.post { dataProcessorCallback?.done(null, AdException(e)) }
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // Reads the whole body as a string whatever the HTTP status, so error
                    // responses reach done as data with no exception.
                    val data = response.body()!!.string()
                    Ads.instance?.mainHandler?.post { dataProcessorCallback?.done(data, null) }
                }
            })
        }

    }

    /**
     * Invoke the request server
     */
    open fun execute() {
        createRequest()
    }

    /**
     * Method to assign the correct Request Body with the POST parameters
     */
    protected fun setRequestBody(requestBody: RequestBody) {
        mRequestBody = requestBody
    }
}
