package prilatia.net.optixapp.api;

/**
 * The one setting that points every base URL at another server: when the system property
 * "optix.server" is set (e.g. "http://127.0.0.1:38080"), it replaces the scheme://host[:port] part
 * of the given URL and the path is kept; otherwise the URL is returned unchanged.
 */
public final class ServerSetting {

    public static String resolve(String url) {
        String server = System.getProperty("optix.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        if (server.endsWith("/")) {
            // Stripped so that joining with the path does not give "//".
            server = server.substring(0, server.length() - 1);
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
