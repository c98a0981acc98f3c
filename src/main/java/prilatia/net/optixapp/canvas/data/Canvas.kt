package prilatia.net.optixapp.canvas.data

/** A venue's web page shown in the menu; nativeLoading shows the app's spinner while it loads. */
class Canvas(val url: String?, val title: String?, val nativeLoading: Boolean, val personalToken: String?)
