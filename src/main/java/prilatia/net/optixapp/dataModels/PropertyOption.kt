package prilatia.net.optixapp.dataModels

/** One choice of a profile property. */
class PropertyOption(val id: Int, val propertyId: Int, val label: String, val position: Int)
