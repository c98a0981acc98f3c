package prilatia.net.optixapp.api;

import org.json.JSONObject;

/**
 * Receives the outcome of one APIService request, identified by the key requestJson returned.
 */
public interface APIResponse {
    /**
     * key is the value requestJson returned, so one listener can serve several requests.
     */
    void apiResponse(JSONObject response, String key);

    void apiError(int code, String message, String detail, String key);
}
