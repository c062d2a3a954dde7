/*
 * Shows an alert dialog with a free-text field, and on Send saves the trimmed text in the
 * background and thanks the user. The class is its own click listener for both buttons. The
 * dialog, its inflated view and the text field are kept in fields so that the click handler can
 * read what was typed. showFeedbackDialog must run before any click is handled.
 */
package app.rating

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import controllers.FeedbackController
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RateUsFeedbackDialog(private val context: Context) : DialogInterface.OnClickListener {

    private var contentView: View? = null
    private var bodyEditText: EditText? = null
    private var dialog: AlertDialog? = null

    fun showFeedbackDialog() {
        val builder = AlertDialog.Builder(context)

        val inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(R.layout.dialog_rate_us_send_feedback, null)
        // The cast throws if the layout has no view with this id, so the layout and this id must
        // stay in step.
        bodyEditText = contentView?.findViewById(R.id.body_edit_text) as EditText
        bodyEditText?.setHint(R.string.send_message)

        // Both buttons report to onClick, but only the positive one is handled. Cancel just lets
        // the AlertDialog close itself.
        dialog = builder.setTitle(R.string.send_feedback)
                .setView(contentView)
                .setNegativeButton(R.string.cancel, this)
                .setPositiveButton(R.string.send, this)
                .create()

        dialog?.show()
    }

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        // This relies on showFeedbackDialog having set bodyEditText, or the !! throws.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Send the feedback
            val body = bodyEditText!!.text.toString().trim { it <= ' ' }
            if (body.isNotEmpty()) {
                // A new IO scope is made on each click and is not bound to the dialog, so the save
                // can still run after the dialog closes.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        FeedbackController.save(body)
                    } catch (e: Exception) {
                        // Failures are ignored
                    }
                }
            }
            //Inform the user
            Toast.makeText(BaseApplication.instance, R.string.thank_you_for_send_us_your_feedback, Toast.LENGTH_SHORT).show()
        }
    }

}
