/*
 * Stores identifying details of this app installation in the "installation" preferences and
 * uploads them to a server. Most getters fill in a default on first read, commit it, and then
 * return the stored value, so later reads keep that first value. Each such write marks the data
 * unsynced, and saveEventually uploads only while it is unsynced. The companion's lazy instance
 * gives callers one shared object.
 */
package app.prefs.installation

import android.annotation.SuppressLint
import android.provider.Settings
import app.prefs.PreferencesBase
import app.util.locale.LocaleHelper
import com.fenranex.ads.sdk.android.library.R
import com.fenranex.goodmorningpicturequotes.base.BaseApplication
import controllers.InstallationController
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class Installation : PreferencesBase("installation") {

    /**
     * Runs on the IO dispatcher without waiting for the caller, and returns the Job so the caller
     * can join it if needed.
     */
    fun saveEventually(): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            if (isSynced) return@launch
            try {
                // The id and timestamps come back from the save and are stored with the synced
                // flag in one commit.
                InstallationController.save(this@Installation).apply {
                    setId(this.id)
                    putCreatedAt(this.createdAt)
                    writeUpdatedAt(this.updatedAt)
                    markSynced()
                    commit()
                }
            } catch (e: Exception) {
                // failures are ignored; the installation stays unsynced
            }
        }
    }

    val appIdentifier: String
        get() = run {
            if (readString("appIdentifier") == null) {
                writeString("appIdentifier",  BaseApplication.instance.packageName.toString())
                commit()
            }
            // The non-null assertion holds because apply() updates the in-memory values at once,
            // so the read right after commit() sees the value just written.
            readString("appIdentifier")!!
        }

    fun setDeviceToken(deviceToken: String?) {
        // A null token is ignored, so an earlier stored token is kept.
        if (deviceToken == null) return
        writeString("deviceToken", deviceToken)
        commit()
    }

    val timeZone: String?
        get() {
            val defaultTimeZone = TimeZone.getDefault().id
            // The id is stored only when it has a slash after its first character or is exactly
            // "GMT". For example, "Europe/Paris" is saved on every read and marks the data
            // unsynced each time. "UTC" is not saved, so the getter returns whatever was stored
            // before, possibly null.
            if (defaultTimeZone.indexOf('/') > 0 || defaultTimeZone == "GMT") {
                writeString("timeZone", defaultTimeZone)
                commit()
            }
            return readString("timeZone")
        }

    val appName: String
        get() {
            if (readString("appName") == null) {
                writeString("appName", BaseApplication.instance.getString(R.string.app_name))
                commit()
            }
            return readString("appName")!!
        }

    val appVersion: String
        get() {
            if (readString("appVersion") == null) {
                writeString("appVersion", BaseApplication.instance.packageManager.getPackageInfo(BaseApplication.instance.packageName, 0).versionName)
                commit()
            }
            return readString("appVersion")!!
        }

    @get:SuppressLint("HardwareIds")
    val deviceId: String?
        get() {
            val deviceId: String? = Settings.Secure.getString(BaseApplication.instance.contentResolver, Settings.Secure.ANDROID_ID)
            // The ANDROID_ID is stored only once, and only when it is non-null. After that the
            // stored value is returned even if the system value changes.
            if (readString("deviceId") == null && deviceId != null) {
                writeString("deviceId", deviceId)
                commit()
            }
            return readString("deviceId")
        }

    val deviceToken: String?
        get() = run {
            readString("deviceToken")
        }

    val deviceType: String
        get() = run {
            if (readString("deviceType") == null) {
                writeString("deviceType", "android")
                commit()
            }
            readString("deviceType")!!
        }

    val installationId: String
        get() {
            if (readString("installationId") == null) {
                // A random UUID is created once and persisted, so it stays the same across app
                // launches until the app's data is cleared.
                val installationId = UUID.randomUUID().toString()
                writeString("installationId", installationId)
                commit()
            }
            return readString("installationId")!!
        }

    val localeIdentifier: String
        get() = run {
            if (readString("localeIdentifier") == null) {
                writeString("localeIdentifier", LocaleHelper.getLocaleTag())
                commit()
            }
            readString("localeIdentifier")!!
        }

    val pushType: String
        get() = run {
            if (readString("pushType") == null) {
                writeString("pushType", "fcm")
                commit()
            }
            readString("pushType")!!
        }

    companion object {

        val instance by lazy {
            Installation()
        }

    }

}
