package prilatia.net.optixapp.dataModels

/** A read-only profile row: label, value and icon (0 = none). */
class PropertyDisplay(val label: String, val subtitle: String, val value: String, val iconRes: Int)
