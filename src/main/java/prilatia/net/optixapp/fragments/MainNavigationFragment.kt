package prilatia.net.optixapp.fragments

import android.os.Parcelable
import androidx.fragment.app.Fragment

/** A tab of HomeActivity's bottom navigation. */
abstract class MainNavigationFragment : Fragment() {

    /** The list position to restore when the tab is shown again. */
    abstract fun getCurrentScrollState(): Parcelable?

    /** The bottom-navigation item id of this tab. */
    abstract fun getNavigationId(): Int

    /** The toolbar title of this tab. */
    abstract fun getPageTitleResId(): Int
}
