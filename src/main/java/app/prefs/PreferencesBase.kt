/*
 * Wraps one private SharedPreferences file, named by the subclass, behind a single editor that
 * every write method shares. Writes are only staged on that editor and reach storage when commit()
 * calls apply(); reads always go to the stored values, so a staged value is not visible until
 * commit(). A "synced" flag tracks whether stored values still need uploading: writeString clears
 * it, markSynced sets it.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.fenranex.goodmorningpicturequotes.base.BaseApplication
import imageutil.format
import org.joda.time.DateTime

abstract class PreferencesBase(name: String) {

    private val prefs: SharedPreferences =
        BaseApplication.instance.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Created once and reused, so edits staged by different methods pile up until the next
     * commit() applies them together.
     */
    private val editor: SharedPreferences.Editor = prefs.edit()

    private fun markUnsynced() {
        editor.putBoolean("synced", false)
    }

    protected fun readBoolean(field: String): Boolean {
        // A missing key reads as false, so a file that never stored "synced" counts as unsynced.
        return prefs.getBoolean(field, false)
    }

    protected fun readString(field: String): String? {
        return prefs.getString(field, null)
    }

    val id: String?
        get() {
            return readString("id")
        }

    // Every changed value flags the preferences as not yet synced
    protected fun writeString(field: String, value: String) {
        editor.putString(field, value)
        markUnsynced()
    }

    /**
     * Unlike writeString, this and the next id and timestamp setters leave the synced flag
     * untouched.
     */
    protected fun putCreatedAt (date: DateTime): SharedPreferences.Editor {
        return editor.putString("createdAt", date.format())
    }

    protected fun setId(id: String): SharedPreferences.Editor {
        return editor.putString("id", id)
    }

    protected fun markSynced() {
        editor.putBoolean("synced", true)
    }

    protected fun writeUpdatedAt(date: DateTime): SharedPreferences.Editor {
        return editor.putString("updatedAt", date.format())
    }

    protected fun commit() {
        editor.apply()
    }

    protected val isSynced: Boolean
        get() {
            return readBoolean("synced")
        }

}
