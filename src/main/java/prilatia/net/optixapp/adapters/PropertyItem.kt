package prilatia.net.optixapp.adapters

import prilatia.net.optixapp.dataModels.Property
import prilatia.net.optixapp.dataModels.PropertyOption

/**
 * A profile property whose value is the option(s) picked from `options`: `selected` holds their
 * indexes. The row shows the label and the picked options' labels.
 */
class PropertyItem(
        val id: Int,
        val label: String,
        val value: String,
        position: Int,
        editable: Boolean,
        required: Boolean,
        multiple: Boolean,
        hidden: Boolean,
        inputType: Property.Companion.PropertyInputType,
        val options: ArrayList<PropertyOption>,
        val selected: ArrayList<Int>,
        val iconRes: Int
)
