package app.model

import app.fragment.AppFieldsFragment
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseApplication

class ContentBundle(data: AppFieldsFragment) {

    val id = data.id
    /**
     * Re-read on every access, so it follows the app's current language_code string rather than
     * the value at construction.
     */
    val language get() = findLanguage()
    private val defaultLanguage = LanguageOption(data.defaultLanguage.fragments.languageFieldsFragment)
    private val languages = data.languages.map { LanguageOption(it.fragments.languageFieldsFragment) }

    // Falls back to the default language when the app's language code is not among the available ones.
    private fun findLanguage(): LanguageOption {
        val languageCode = BaseApplication.instance.getString(R.string.language_code)
        // Only the first language whose code matches is used; with no match or an empty list, the
        // default language is returned.
        return languages.find { it.languageCode == languageCode } ?: defaultLanguage
    }
}
