/*
 * Lets Java and Kotlin callers chain alert setup on one AlertDialog.Builder. with creates a
 * DialogCreator, each setup method changes the builder and returns the same creator, and show
 * builds and displays the dialog.
 */
package prilatia.net.optixapp.utilities

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

object Dialogs {

    @JvmStatic
    fun with(context: Context): DialogCreator = DialogCreator(context)

    /**
     * Chainable builder for a plain alert with up to a positive, a negative and a cancel button.
     */
    class DialogCreator(context: Context) {
        private val builder = AlertDialog.Builder(context)

        fun alert(title: String, message: String): DialogCreator {
            builder.setTitle(title).setMessage(message)
            return this
        }

        fun withPositive(text: String, listener: DialogInterface.OnClickListener): DialogCreator {
            builder.setPositiveButton(text, listener)
            return this
        }

        fun withNegative(text: String, listener: DialogInterface.OnClickListener): DialogCreator {
            builder.setNegativeButton(text, listener)
            return this
        }

        /**
         * A "Cancel" button in the negative position.
         */
        fun withCancel(listener: DialogInterface.OnClickListener): DialogCreator {
            // Uses the same negative slot as withNegative, so whichever of the two is called last
            // sets that button.
            builder.setNegativeButton(android.R.string.cancel, listener)
            return this
        }

        // Each call creates and shows a new dialog from the same builder and its current settings.
        fun show(): AlertDialog = builder.show()
    }
}
