/*
 * Builds a BCP-47-style tag from the default locale. Legacy ISO language codes are mapped to their
 * current forms.
 */
package app.util.locale

import android.text.TextUtils
import java.util.Locale

class LocaleHelper {

    companion object {
        fun getLocaleTag(): String {
            val locale = Locale.getDefault()
            var language = locale.language
            val country = locale.country

            if (TextUtils.isEmpty(language)) {
                // With no language at all the fallback is "en-US", whatever the country.
                return "en-US"
            }
            // Java can report Hebrew, Indonesian and Yiddish by their old codes. For example, iw
            // with country IL becomes "he-IL".
            if (language == "iw") {
                language = "he"
            }
            if (language == "in") {
                language = "id"
            }
            if (language == "ji") {
                language = "yi"
            }
            // With no country the bare language comes back, for example "id".
            if (!TextUtils.isEmpty(country)) {
                language = String.format(Locale.US, "%s-%s", language, country)
            }
            return language
        }
    }
}
