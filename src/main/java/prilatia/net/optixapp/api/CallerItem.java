package prilatia.net.optixapp.api;

/**
 * Value type of APIService.requestCallers.
 */
public class CallerItem {
}
