/*
 * Sends JSON calls to the backend through one shared Volley queue and turns every outcome into an
 * APIResponse callback. requestJson builds the URL from the resolved base plus a route, puts GET
 * parameters in the query string and POST parameters in a JSON body, and uses a multipart upload
 * for the team logo route. Each request gets a random UUID key. That key is its Volley tag, its
 * entry in two static registries grouped by caller Context, and the value passed back to the
 * delegate. The success and error handlers remove the entry before calling the delegate, so a
 * request leaves the registries on cancel, success or failure.
 */
package prilatia.net.optixapp.api;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import prilatia.net.optixapp.api.MultiPartVolley.VolleyMultipartRequest;
import prilatia.net.optixapp.logging.Logger;
import prilatia.net.optixapp.logging.LoggerFactory;
import prilatia.net.optixapp.utilities.AppUtil;

public class APIService {

    public final static Map<String, CallerItem> requestCallers = new HashMap<>();

    /**
     * These two maps mirror each other: every key in a context's inner map also maps back to that
     * context in contextByRequestKey. Entries are removed on cancellation and when the request
     * completes, so no finished request keeps its Context referenced here.
     */
    private static final Map<Context, Map<String, Request>> requestsByContext = new HashMap<>();
    /**
     * Reverse index from request key to its Context, so cancelRequest can find the inner map to
     * clean without scanning every context.
     */
    private static final Map<String, Context> contextByRequestKey = new HashMap<>();

    private static final int MAX_RETRY = 2;
    private static APIService instance;
    private Context context;
    private RequestQueue requestQueue;
    private Logger logger = LoggerFactory.getLogger(this);


    private int timezoneOffset = 0;


    /**
     * Builds the queue from the given Context. getInstance lets this run once, so the first
     * caller's Context is the one stored and later used for every header lookup.
     */
    private APIService(Context context) {
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(context);
        VolleyLog.DEBUG = false;
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        // getOffset returns milliseconds, including any daylight saving in effect at this moment,
        // and the two divisions turn that into minutes: UTC+05:30 gives 19,800,000 ms, then 330.
        // It is computed once, at construction.
        timezoneOffset = tz.getOffset((new Date()).getTime()) / 1000 / 60;
    }

    /**
     * Synchronized so two threads calling for the first time together cannot build two queues;
     * after the first call the context argument is ignored.
     */
    public static synchronized APIService getInstance(Context context) {
        if (instance == null) {
            instance = new APIService(context);
        }
        return instance;
    }

    /**
     * Queues a caller-built request as it is. It gets no key, tag or registry entry here, so
     * cancelRequest and cancelAllRequestsFromContext reach it only if the caller tagged it. The
     * check reads this object's context, but the request goes onto the singleton's queue.
     */
    public <T> void addRequest(Request<T> req) {
        if (context == null) {
            System.out.println("REQUEST QUEUE NOT SETUP");
        }
        else {
            instance.requestQueue.add(req);
        }
    }

    /**
     * Cancels by tag, which requestJson sets to the key, then drops both registry entries, and
     * drops the Context's inner map once it is empty so the Context is no longer referenced. An
     * unknown or already removed key finds nothing and changes nothing, which lets the completion
     * handlers call this on every finished request.
     */
    public void cancelRequest(String requestKey) {
        requestQueue.cancelAll(requestKey);

        // Remove from reference
        Context context = contextByRequestKey.remove(requestKey);

        if (context != null) {
            Map<String, Request> contextRequestMap = requestsByContext.get(context);
            if (contextRequestMap != null) {
                contextRequestMap.remove(requestKey);

                if (contextRequestMap.keySet().size() == 0)
                    requestsByContext.remove(context);
            }
        }
    }

    /**
     * Removes the Context's whole inner map first, then cancels each key and drops its reverse
     * entry. A Context with no registered requests gives null, and nothing happens.
     */
    public void cancelAllRequestsFromContext(Context context) {
        Map<String, Request> requests = requestsByContext.remove(context);

        if (requests != null) {
            for (String key : requests.keySet()) {
                requestQueue.cancelAll(key);
                contextByRequestKey.remove(key);
            }
        }
    }


    /**
     * Request a GET/POST JSON request. If HttpMethod is GET then the params map will be used
     * as request query params otherwise it is assigned to the JSON body of the request.
     *
     * @param callerContext if context is != null the request is registered under it, so it can be
     *                      canceled together with the other requests of that context.
     * @return request key assigned
     */
    public String requestJson(HttpMethod httpMethod, String requestPath, Map<String, Object> params, APIResponse delegate, Context callerContext) {
        // Same as the six-argument form with addTimezoneOffset set to true.
        return requestJson(httpMethod, requestPath, params, delegate, callerContext, true);
    }

    public String requestJson(HttpMethod httpMethod, String requestPath, Map<String, Object> params, APIResponse delegate, Context callerContext, final boolean addTimezoneOffset) {
        // Whatever ServerSetting.resolve returns is the base, and the route is concatenated to it
        // directly with no separator added or removed.
        final String baseUrl = ServerSetting.resolve("https://coworking-app.example/api/");
        String urlString = baseUrl + requestPath;

        JSONObject jsonParams = null;

        if (params != null) {
            // The JSON body is built before the method is checked. For GET it is discarded below
            // once the params are in the URL, and null params give a request with no body.
            jsonParams = new JSONObject(params);
        }

        // One key serves as the Volley tag, the registry key, the value handed to both result
        // handlers and the return value, which a caller needs for cancelRequest.
        final String key = UUID.randomUUID().toString();

        if (httpMethod == HttpMethod.GET) {
            if (jsonParams != null) {

                // A GET with parameters carries them in the query string and sends no body; a GET
                // with null params keeps the bare URL.
                urlString = prepareGetUrl(urlString, params);
                jsonParams = null;
            }
        }

        AppUtil.debug("Request Json: " + urlString);
        AppUtil.debug("Params: " + jsonParams);

        JsonObjectRequest request = null;

        // Team logo uploads are sent as a multipart request
        if (!urlString.contains(APIRoutes.Team.SET_TEAM_LOGO)) {

            // Volley calls getHeaders when it sends the request, so the access token is read at
            // send time rather than when the request is built.
            request = new JsonObjectRequest(retrieveVolleyRequestMethod(httpMethod), urlString, jsonParams, new SuccessResultHandler(delegate, key), new ErrorResultHandler(delegate, key)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return customizedHeaders(addTimezoneOffset);
                }
            };
        } else {
            request = new VolleyMultipartRequest(Request.Method.POST, urlString, jsonParams, new SuccessResultHandler(delegate, key), new ErrorResultHandler(delegate, key)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return customizedHeaders(false);
                }

                @Override
                protected Map<String, String> getParams() {
                    // A missing or non-integer org_id is printed, and the field is still sent as
                    // "0".
                    int org_id = 0;
                    try {
                        org_id = givenParameters.getInt("org_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HashMap<String, String> customParams = new HashMap<>();
                    customParams.put("org_id", org_id + "");
                    return customParams;


                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    String base64Image = "";
                    try {
                        // A missing file entry is printed and decoding still runs on the initial
                        // value. A present value is read as Base64 text and decoded into the bytes
                        // of the JPEG part named file.
                        base64Image = givenParameters.getString("file");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, DataPart> params = new HashMap<>();
                    params.put("file", new DataPart("file_avatar.jpg", Base64.decode(base64Image, Base64.DEFAULT), "image/jpeg"));
                    return params;
                }

            };

        }

        // Each request gets its own policy (the policy keeps its retry count and grown timeout): a
        // 15 s initial timeout and up to 2 retries, so 3 tries before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, MAX_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // cancelRequest and cancelAllRequestsFromContext cancel through
        // requestQueue.cancelAll(key), which matches on this tag.
        request.setTag(key);

        // Without a caller Context the request can still be cancelled by key, but
        // cancelAllRequestsFromContext cannot reach it. The registry holds the Context strongly
        // until the request finishes or is cancelled.
        if (callerContext != null) {
            Map<Context, Map<String, Request>> map = requestsByContext;

            if (!map.containsKey(callerContext))
                map.put(callerContext, new HashMap<String, Request>());

            map.get(callerContext).put(key, request);
            contextByRequestKey.put(key, callerContext);
        }

        logger.debug("APIService Request Added - (" + key + ")");
        // The request is queued only after it is registered, so the handlers' cleanup finds the
        // entries when the reply arrives.
        requestQueue.add(request);

        return key;
    }

    /**
     * Receives replies that Volley treated as HTTP success; their body carries its own status
     * object. HTTP-level failures go to ErrorResultHandler instead.
     */
    private class SuccessResultHandler implements Response.Listener<JSONObject> {

        private final APIResponse delegate;
        private final String key;


        public SuccessResultHandler(APIResponse delegate, String key) {
            this.delegate = delegate;
            this.key = key;
        }

        @Override
        public void onResponse(JSONObject response) {
            logger.debug("APIService Request OK - (" + key + ")");
            // The finished request leaves the registry, as a cancelled one does.
            cancelRequest(key);
            String msg;
            try {
                // The body's status.code, not the HTTP status, decides the outcome: 200 to 299
                // goes to apiResponse and anything else to apiError. For example,
                // {"status":{"code":404,"message":"Not found"}} with no response.message gives
                // apiError(404, "Not found", "", key).
                JSONObject statusObj = response.getJSONObject("status");
                int statusCode = response.getJSONObject("status").getInt("code");
                if(statusCode >= 200 && statusCode < 300) {
                    delegate.apiResponse(response, key);
                }
                else {
                    try {
                        // If response.message or status.message is missing, the inner catch
                        // retries with an empty detail. If status.message is missing there too,
                        // the exception escapes to the outer catch and the caller gets -1.
                        String errorDetail = response.getJSONObject("response").getString("message");
                        msg = statusObj.getString("message");
                        delegate.apiError(statusCode, msg, errorDetail, key);
                    } catch (JSONException e) {
                        msg = statusObj.getString("message");
                        delegate.apiError(statusCode, msg, "", key);
                    }
                }
            } catch(JSONException e) {
                // Reached when the body has no status object or no status.code convertible to int.
                delegate.apiError(-1, "Unexpected Error", "Invalid response", key);
            }
        }
    }

    /**
     * Maps each Volley failure type to a negative code so callers can tell local failures from
     * server status codes. The codes are -100 for no connection, -101 for timeout, -102 for a
     * server error or unparseable reply, and -103 for anything else, including auth failures. The
     * success handler uses -1 for a malformed body.
     */
    private class ErrorResultHandler implements Response.ErrorListener {

        private final APIResponse delegate;
        private final String key;

        public ErrorResultHandler(APIResponse delegate, String key) {
            this.delegate = delegate;
            this.key = key;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The failed request leaves the registry, as a cancelled one does.
            cancelRequest(key);
            if(error instanceof TimeoutError) {
                logger.debug("APIService Request Timeout Error - (" + key + ")");
                delegate.apiError(-101, "Connection Error", "Connection timeout.", key);
            }
            else if(error instanceof NoConnectionError) {
                logger.debug("APIService Request Connection Error - (" + key + ")");
                delegate.apiError(-100, "Connection Error", "No internet connection.", key);
            }
            else if(error instanceof AuthFailureError) {
                logger.debug("APIService Request Unknown Error - (" + key + ")");
                delegate.apiError(-103, "Unexpected Error", "An error occurred when connecting to the server.", key);
            }
            else if(error instanceof ServerError) {
                logger.debug("APIService Request Server Error - (" + key + ")");
                delegate.apiError(-102, "Server Error", "Server is currently unavailable.", key);
            }
            else if(error instanceof NetworkError) {
                logger.debug("APIService Request Network Error - (" + key + ")");
                delegate.apiError(-100, "Connection Error", "No internet connection.", key);
            }
            else if(error instanceof ParseError) {
                logger.debug("APIService Request Invalid Response Error - (" + key + ")");
                delegate.apiError(-102, "Server Error", "Invalid response returned by the server.", key);
            }
            else {
                logger.debug("APIService Request Unknown Error - (" + key + ")");
                delegate.apiError(-103, "Unexpected Error", "An error occurred when connecting to the server.", key);
            }
        }
    }

    /**
     * Builds a new map on every call, holding only the access_token header, looked up through
     * APIAuthService with the singleton's Context.
     */
    private Map<String, String> customizedHeaders(boolean addTimezoneOffset) {
        Map<String, String> headerParams = new HashMap<>();
        String apiToken = APIAuthService.getAccessToken(context);
        headerParams.put("access_token", apiToken);

        return headerParams;
    }

    /**
     * Assembles a curl command line from the request's method, body, content type, headers and
     * URL, and logs it at debug level under the key.
     */
    private void logCurl(Request<?> request, String key) {
        StringBuilder builder = new StringBuilder();
        builder.append("curl request: curl ");

        builder.append("-X \"");
        // Only these four verbs are named; any other method leaves the -X value empty.
        switch (request.getMethod()) {
            case Request.Method.GET:
                builder.append("GET");
                break;
            case Request.Method.POST:
                builder.append("POST");
                break;
            case Request.Method.PUT:
                builder.append("PUT");
                break;
            case Request.Method.DELETE:
                builder.append("DELETE");
                break;
        }

        builder.append("\"");

        try {
            if(request.getBody() != null) {
                builder.append(" -d ");
                // The bytes are decoded with the platform default charset, and each single quote
                // is prefixed with a backslash, so it's becomes it\'s.
                String body = new String(request.getBody()).replaceAll("'", "\\\\'");
                builder.append("'" + body + "'");
            }

            builder.append(" -H \"Content-Type: " + request.getBodyContentType() + "\" ");

            // getHeaders is called again for each header, so the access token is looked up on each
            // call.
            for(String headerName : request.getHeaders().keySet()) {
                builder.append(" -H '");

                builder.append(headerName);
                builder.append(": ");
                builder.append(request.getHeaders().get(headerName));
                builder.append("'");
            }

            builder.append(" \"");
            builder.append(request.getUrl());
            builder.append("\"");

            logger.debug("APIService CURL - (" + key + ")\n" + builder.toString());
        } catch (AuthFailureError e) {
            logger.debug("APIService - Unable to get body of response or headers for curl logging - (" + key + ")");
        }
    }

    /**
     * paramIndx decides whether the "?" or "&" separator is written, and it is bumped after every
     * parameter written, so an empty list uses up no position. List items come out as key[1],
     * key[2] and so on, URL-encoded. For example, {ids:["a","b"]} gives "?ids[1]=a&ids[2]=b".
     */
    private String prepareGetUrl(String url, Map<String, Object> params) {
        StringBuilder stringBuilder = new StringBuilder(url);
        int paramIndx = 1;

        // Parameters come out in the map's iteration order.
        for(Map.Entry<String, Object> entry : params.entrySet()){
            try {
                String key = URLEncoder.encode(entry.getKey(), "UTF-8");
                if(entry.getValue() instanceof String) {
                    // URLEncoder applies form encoding, so a space becomes "+" and "/" becomes
                    // "%2F".
                    String value = URLEncoder.encode((String)entry.getValue(), "UTF-8");

                    if (paramIndx == 1)
                        stringBuilder.append("?" + key + "=" + value);
                    else
                        stringBuilder.append("&" +key + "=" + value);
                    paramIndx++;
                }
                else if(entry.getValue() instanceof ArrayList) {
                    ArrayList list = (ArrayList)entry.getValue();
                    for(int i = 0; i < list.size(); i++) {
                        Object obj = list.get(i);

                        if(obj instanceof String) {
                            String value = URLEncoder.encode((String) obj, "UTF-8");
                            if (paramIndx == 1)
                                stringBuilder.append("?" + key + "[" + (i + 1) + "]=" + value + "");
                            else
                                stringBuilder.append("&" + key + "[" + (i + 1) + "]=" + value + "");
                            paramIndx++;
                        } else {
                            // A non-String item is skipped with a debug line, but i still
                            // advances, so the numbering keeps gaps: {ids:["a",5,"b"]} gives
                            // "?ids[1]=a&ids[3]=b".
                            AppUtil.debug("Unexpected object type when creating url request");
                        }
                    }
                }
                else {
                    // Numbers, booleans and other objects are sent as their String.valueOf text,
                    // so {page:2} gives "?page=2" and a null value gives "null".
                    String value = URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
                    if(paramIndx == 1)
                        stringBuilder.append("?"+ key + "=" + value);
                    else
                        stringBuilder.append("&" + key + "=" + value);
                    paramIndx++;
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform has to support UTF-8, so this catch is not expected to run.
                e.printStackTrace();
            }
        }

        return stringBuilder.toString();
    }

    /**
     * The only two methods requestJson accepts.
     */
    public enum HttpMethod {
        GET,
        POST
    }

    /**
     * Anything other than GET becomes POST.
     */
    private int retrieveVolleyRequestMethod(HttpMethod method) {
        if (method == HttpMethod.GET)
            return Request.Method.GET;
        else
            return Request.Method.POST;
    }

    /**
     * Runs a JSON string through the same success handling as a network reply, but after a 1 ms
     * delay on the calling thread's Looper, so the callback always runs after the key has been
     * returned. new Handler() binds to the current thread's Looper and so needs one. The handler's
     * cancelRequest call finds no registry entry for this key and does nothing.
     */
    protected String handleJsonResult(final String jsonObj, final APIResponse callback) {
        Handler handler = new Handler();
        final String key = UUID.randomUUID().toString();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SuccessResultHandler successResultHandler = new SuccessResultHandler(callback, key);
                try {
                    JSONObject jsonResult = new JSONObject(jsonObj);
                    successResultHandler.onResponse(jsonResult);
                } catch (JSONException e) {
                    // An unparseable string gives -1, the same as a body without a status.
                    callback.apiError(-1, "Unexpected Error", "Invalid response", key);
                }
            }
        }, 1);
        return key;
    }


}
