package prilatia.net.optixapp.api

import android.content.Context
import com.apollographql.apollo.api.Response
import io.reactivex.Single
import org.json.JSONObject
import prilatia.net.optixapp.api.APIService.HttpMethod
import prilatia.net.optixapp.dataModels.exceptions.ApiRequestException

/**
 * APIService's callback API as a Single of the whole reply body ({"status":…,"response":…}); an
 * apiError becomes ApiRequestException(code, message, detail). Null params are left out.
 * Volley delivers on the main thread.
 */
object APIRx {
    @JvmStatic
    fun request(context: Context, method: HttpMethod, path: String, params: Map<String, Any?>?): Single<JSONObject> =
        Single.create { emitter ->
            val service = APIService.getInstance(context)
            // A null map sends no body; entries with null values are dropped.
            val body = params?.let { p -> HashMap<String, Any>().apply { p.forEach { (k, v) -> if (v != null) put(k, v) } } }
            val key = service.requestJson(method, path, body, object : APIResponse {
                override fun apiResponse(response: JSONObject, key: String?) {
                    emitter.onSuccess(response)
                }

                override fun apiError(code: Int, message: String?, detail: String?, key: String?) {
                    // tryOnError drops the error once the Single is disposed, instead of passing
                    // it to RxJava's global error handler.
                    emitter.tryOnError(ApiRequestException(code, message, detail))
                }
            }, null)
            // Disposing the subscription cancels the Volley request, so no callback arrives
            // afterwards.
            emitter.setCancellable { service.cancelRequest(key) }
        }

    @JvmStatic
    fun get(context: Context, path: String, params: Map<String, Any?>? = null) = request(context, HttpMethod.GET, path, params)

    /** An Apollo reply's data; a reply with GraphQL errors, or without data, becomes ApiRequestException(400, …). */
    @JvmStatic
    fun <D> graphqlData(response: Response<D>): D {
        // Errors win even when data is present; their messages are joined with ", ".
        if (response.hasErrors()) throw ApiRequestException(400, response.errors!!.joinToString { it.message }, "")
        return response.data ?: throw ApiRequestException(400, "No data in the reply", "")
    }

    @JvmStatic
    fun post(context: Context, path: String, params: Map<String, Any?>? = null) = request(context, HttpMethod.POST, path, params)
}
