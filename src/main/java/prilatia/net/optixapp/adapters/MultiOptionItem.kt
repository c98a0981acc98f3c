package prilatia.net.optixapp.adapters

/** A profile row with several values, such as the skills list. */
class MultiOptionItem(val label: String, val values: ArrayList<String>, val iconRes: Int)
