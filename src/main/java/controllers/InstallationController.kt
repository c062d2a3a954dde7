/*
 * Pushes the local installation record to the server as a save mutation and returns the saved
 * record wrapped as a SyncRecord. Every optional field goes through Input.fromNullable, while
 * installationId is passed directly as a required argument.
 */
package controllers

import app.graphql.requireData
import app.installation.SaveInstallationMutation
import app.model.SyncRecord
import app.prefs.installation.Installation
import apollo.ApolloConnection
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.toDeferred

object InstallationController {
    /**
     * Returns the remote installation once saved.
     */
    suspend fun save(installation: Installation): SyncRecord {
        // Input.fromNullable marks the value as defined even when it is null, so a null local
        // field is sent as an explicit null rather than left out.
        val result = ApolloConnection.instance.mutate(SaveInstallationMutation(
            id = Input.fromNullable(installation.id),
            installationId = installation.installationId,
            appName = Input.fromNullable(installation.appName),
            appIdentifier = Input.fromNullable(installation.appIdentifier),
            appVersion = Input.fromNullable(installation.appVersion),
            deviceId = Input.fromNullable(installation.deviceId),
            deviceToken = Input.fromNullable(installation.deviceToken),
            deviceType = Input.fromNullable(installation.deviceType),
            localeIdentifier = Input.fromNullable(installation.localeIdentifier),
            pushType = Input.fromNullable(installation.pushType),
            timeZone = Input.fromNullable(installation.timeZone)
        )).toDeferred().await()
        return SyncRecord(result.requireData().saveInstallation.fragments.installationFieldsFragment)
    }
}
