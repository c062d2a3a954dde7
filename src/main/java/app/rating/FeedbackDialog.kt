/*
 * Shows a feedback prompt with cancel and send buttons, and handles both clicks. Send opens
 * RateUsFeedbackDialog, and cancel shows a thank-you toast and closes the prompt.
 */
package app.rating

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseApplication

internal class FeedbackDialog(private val context: Context) : DialogInterface.OnClickListener {
    /**
     * Kept so that the cancel branch of onClick can dismiss the dialog that show created.
     */
    private var dialog: AlertDialog? = null

    fun show() {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(R.string.help_us_improve_by_giving_us_some_feedback)
        // This instance is the listener for both buttons, so onClick tells them apart by the which
        // code.
        dialog = builder.setTitle(R.string.send_feedback)
            .setNegativeButton(R.string.cancel, this)
            .setPositiveButton(R.string.send_feedback, this)
            .create()
        dialog?.show()
    }

    /**
     * Other button codes, such as a neutral button, fall through with no action.
     */
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> RateUsFeedbackDialog(context).showFeedbackDialog()
            DialogInterface.BUTTON_NEGATIVE -> {
                // The toast uses the application instance, not the dialog's context.
                Toast.makeText(BaseApplication.instance, R.string.thank_you_for_send_us_your_rate, Toast.LENGTH_SHORT).show()
                this.dialog?.dismiss()
            }
        }
    }
}
