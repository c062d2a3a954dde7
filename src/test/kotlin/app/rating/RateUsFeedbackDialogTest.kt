package app.rating

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.prefs.installation.Installation
import com.fenranex.goodmorningpicturequotes.Host
import com.fenranex.goodmorningpicturequotes.R
import org.junit.After
import org.junit.ClassRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RateUsFeedbackDialogTest {

    @After
    fun tearDown() = stopKoin()

    private fun send(message: String) {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        RateUsFeedbackDialog(activity).showFeedbackDialog()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.body_edit_text)!!.setText(message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun theMessageIsSavedWithTheInstallation() {
        send("  Lovely pictures  ")
        val saved = Host.waitFor("the feedback") { graphql.server.feedback.singleOrNull() }
        assertEquals("Lovely pictures", saved["message"].asString)
        assertEquals(Installation.instance.installationId, saved["installationId"].asString)
        assertEquals(Installation.instance.localeIdentifier, saved["localeIdentifier"].asString)
    }

    @Test
    fun aBlankMessageIsNotSent() {
        val before = graphql.server.requests.size
        send("   ")
        Thread.sleep(500)
        assertTrue(graphql.server.requests.drop(before).none { it.first == "SaveFeedback" })
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val graphql = Host.GraphqlServerRule()
    }
}
