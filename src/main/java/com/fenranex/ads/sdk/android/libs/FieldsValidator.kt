package com.fenranex.ads.sdk.android.libs

import com.fenranex.ads.sdk.android.base.AdException

/**
 * Checks the required fields of an ad; build() gives the error for the first one that is null or
 * blank, or null when all are set.
 */
class FieldsValidator(private val className: String) {
    private val fields = ArrayList<Pair<String, String?>>()

    fun addField(name: String, value: String?): FieldsValidator {
        fields.add(name to value)
        return this
    }

    fun build(): AdException? {
        val missing = fields.firstOrNull { it.second.isNullOrBlank() } ?: return null
        return AdException(0, "$className: ${missing.first} can not be null or empty")
    }
}
