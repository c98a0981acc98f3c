// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.menu;

import com.google.gson.annotations.SerializedName;

/** A custom link the venue adds to the menu. */
public class MenuExtension {
    /**
     * A key missing from the JSON leaves "". An explicit null in the JSON still sets null.
     */
    @SerializedName("title") private String title = "";
    @SerializedName("url") private String url = "";

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
