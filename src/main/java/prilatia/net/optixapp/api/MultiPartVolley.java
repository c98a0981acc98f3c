/*
 * Builds a Volley request that sends multipart/form-data yet parses the reply as JSON. Subclasses
 * supply text fields through getParams() and files through getByteData(). getBody writes each one
 * as a part after a boundary line and then closes the body with the final boundary.
 */
package prilatia.net.optixapp.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class MultiPartVolley {

    /**
     * A JSON request whose body is multipart/form-data: one text part per getParams() entry and one
     * file part per getByteData() entry. The reply is parsed as JSON like any other request.
     */
    public static class VolleyMultipartRequest extends JsonObjectRequest {

        /**
         * A new random boundary is made for each request; it must not occur inside any part, which
         * a UUID makes unlikely.
         */
        private final String boundary = "optix-" + UUID.randomUUID();
        protected JSONObject givenParameters;

        public VolleyMultipartRequest(int method, String url, JSONObject jsonRequest,
                                      Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
            // Kept for subclasses; getBody never uses the JSON body and builds its parts from
            // getParams instead.
            this.givenParameters = jsonRequest;
        }

        /**
         * By default there are no files, and a null map adds no file parts.
         */
        protected Map<String, DataPart> getByteData() {
            return null;
        }

        @Override
        public String getBodyContentType() {
            // The boundary here must match the one getBody writes, or the server cannot split the
            // parts.
            return "multipart/form-data; boundary=" + boundary;
        }

        @Override
        public byte[] getBody() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                Map<String, String> params = getParams();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // For key "k" and value "v", this writes the boundary line, a
                        // Content-Disposition line naming k, a blank line, then v and CRLF.
                        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                                + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                    }
                }
                Map<String, DataPart> data = getByteData();
                if (data != null) {
                    for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                        DataPart part = entry.getValue();
                        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                                + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.type + "\r\n\r\n");
                        // The file bytes are written raw, not as text, and the CRLF after them
                        // ends the part.
                        out.write(part.content);
                        write(out, "\r\n");
                    }
                }
                // The boundary followed by two dashes marks the end of the body.
                write(out, "--" + boundary + "--\r\n");
            } catch (AuthFailureError | IOException e) {
                // A failure in getParams or in writing returns no body at all rather than a
                // partial one.
                return null;
            }
            return out.toByteArray();
        }

        private static void write(ByteArrayOutputStream out, String text) throws IOException {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }

        public static class DataPart {
            final String fileName;
            final byte[] content;
            final String type;

            public DataPart(String fileName, byte[] content, String type) {
                this.fileName = fileName;
                this.content = content;
                this.type = type;
            }
        }
    }
}
