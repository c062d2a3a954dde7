/*
 * Holds the id and timestamps of a fetched installation fragment.
 */
package app.model

import app.fragment.InstallationFieldsFragment

class SyncRecord(data: InstallationFieldsFragment) {

    val id = data.id
    val createdAt = data.createdAt
    val updatedAt = data.updatedAt
}
