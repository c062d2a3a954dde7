/*
 * Holds a language's code, read from a fetched fragment.
 */
package app.model

import app.fragment.LanguageFieldsFragment

class LanguageOption(private val source: LanguageFieldsFragment) {
    val languageCode = source.code
    private val languageName = source.name
}
