package region

import android.app.Activity
import android.content.Context
import android.text.util.Linkify
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenranex.goodmorningpicturequotes.R

/**
 * Asks once for consent to the data use that the texts describe, with links to the privacy
 * policy and the terms; the answer is kept, so a later load() reports it without asking again.
 */
class ConsentForm(
    private val activity: Activity,
    private val privacyPolicyUrl: String,
    private val termsOfServiceUrl: String
) {
    interface ConsentListener {
        fun onConsentResult(accept: Boolean)
        fun onCancel()
    }

    private val texts = ArrayList<String>()
    private var listener: ConsentListener? = null
    private val preferences = activity.getSharedPreferences("consent", Context.MODE_PRIVATE)

    fun addText(text: String) {
        texts.add(text)
    }

    fun setListener(listener: ConsentListener) {
        this.listener = listener
    }

    fun load() {
        if (preferences.contains(ANSWER)) {
            listener?.onConsentResult(preferences.getBoolean(ANSWER, false))
            return
        }
        val links = "${activity.getString(R.string.consent_privacy_policy)}: $privacyPolicyUrl\n" +
            "${activity.getString(R.string.consent_terms_of_service)}: $termsOfServiceUrl"
        val body = TextView(activity).apply {
            text = (texts + links).joinToString("\n\n")
            autoLinkMask = Linkify.WEB_URLS
            setPadding(48, 24, 48, 0)
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.consent_title)
            .setView(ScrollView(activity).apply { addView(body) })
            .setPositiveButton(R.string.consent_accept) { _, _ -> answer(true) }
            .setNegativeButton(R.string.consent_decline) { _, _ -> answer(false) }
            .setOnCancelListener { listener?.onCancel() }
            .show()
    }

    private fun answer(accept: Boolean) {
        preferences.edit().putBoolean(ANSWER, accept).apply()
        listener?.onConsentResult(accept)
    }

    companion object {
        private const val ANSWER = "accepted"
    }
}
