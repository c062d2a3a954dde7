package app.permissions.runtime

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Runs onGranted once every permission is granted: at once when they already are, otherwise after
 * the user grants them. A refusal runs nothing.
 */
fun FragmentActivity.requestPermissions(permissions: Array<String>, onGranted: () -> Unit) {
    // For an empty array, all() is true and onGranted runs at once.
    if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
        onGranted()
        return
    }
    val request = PermissionRequestFragment()
    request.arguments = Bundle().apply { putStringArray(PermissionRequestFragment.PERMISSIONS, permissions) }
    request.onGranted = onGranted
    // The tag equals the argument key. The synchronous commit runs the fragment's onCreate, and so
    // the request, before this returns. Allowing state loss lets it run after onSaveInstanceState.
    supportFragmentManager.beginTransaction().add(request, PermissionRequestFragment.PERMISSIONS).commitNowAllowingStateLoss()
}

/**
 * A fragment without a view that asks for the permissions and removes itself with the answer.
 */
class PermissionRequestFragment : Fragment() {
    /**
     * Held only in this field, not in the arguments. A fragment recreated from saved state has
     * none, and a grant then runs nothing.
     */
    internal var onGranted: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        requestPermissions(requireArguments().getStringArray(PERMISSIONS)!!, REQUEST_CODE)
    }

    @Deprecated("Fragment's permission result callback")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Answers to other request codes are ignored, and the fragment stays.
        if (requestCode != REQUEST_CODE) return
        // Removed on every answer to this request, whether granted or refused.
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        // An empty result, as after an interrupted request, counts as a refusal.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onGranted?.invoke()
        }
    }

    companion object {
        const val PERMISSIONS = "permissions"
        private const val REQUEST_CODE = 4100
    }
}
