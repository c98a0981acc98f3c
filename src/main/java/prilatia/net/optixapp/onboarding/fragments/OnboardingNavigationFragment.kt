package prilatia.net.optixapp.onboarding.fragments

import androidx.fragment.app.Fragment

/** A step of the onboarding flow; the container asks it to save its input before moving on. */
abstract class OnboardingNavigationFragment : Fragment() {

    /**
     * The container always passes true, from back and from up.
     */
    abstract fun saveInfo(closeAfter: Boolean)
}
