package prilatia.net.optixapp.utilities

/**
 * One button of the dialog that ApiErrorDialogUtil shows: its text and what it runs when tapped.
 */
class ApiErrorDialogButton(val text: String, val action: Runnable)
