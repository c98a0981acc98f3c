/*
 * Pairs each standard profile field with a label string and an icon. It turns a field's value into
 * a read-only PropertyDisplay row.
 */
package prilatia.net.optixapp.dataModels

import android.content.Context
import prilatia.net.optixapp.R

/** The standard profile fields, each with its label and icon. */
class ProfileOptions {
    companion object {
        enum class ProfileItemType(val labelRes: Int, val iconRes: Int) {
            BIO(R.string.profile_field_bio, R.drawable.ic_profile_bio),
            HOME_LOCATION(R.string.profile_field_home_location, R.drawable.ic_profile_home_location),
            SKILLS(R.string.profile_field_skills, R.drawable.ic_profile_skills),
            CITY(R.string.profile_field_city, R.drawable.ic_profile_city),
            COMPANY(R.string.profile_field_company, R.drawable.ic_profile_company),
            TITLE(R.string.profile_field_title, R.drawable.ic_profile_title),
            LINKEDIN(R.string.profile_field_linkedin, R.drawable.ic_profile_linkedin),
            PHONE(R.string.profile_field_phone, R.drawable.ic_profile_phone)
        }

        /**
         * The subtitle is always empty. For example, CITY with "Toronto" gives the
         * profile_field_city label, the value "Toronto" and the city icon.
         */
        fun createUserPropertyDisplayItem(context: Context, value: String, type: ProfileItemType): PropertyDisplay =
            PropertyDisplay(context.getString(type.labelRes), "", value, type.iconRes)
    }
}
