/*
 * Fragment without its own view that gates camera setup on the permissions from PermissionList.
 * onCreate requests every listed permission under request code 10 when any is missing. Otherwise
 * it calls prepareCamera on the host at once, if the host is a BasePushActivity.
 * onRequestPermissionsResult finishes that path after the user answers. The companion checks can
 * be called without a fragment instance.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zalvozo.baselib.utils.ToastUtil
import com.zalvozo.remotecamera.R
import com.zalvozo.remotecamera.weight.BasePushActivity

class PermissionFragment : Fragment() {

    companion object {
        // a result of 0 means the permission is granted
        fun hasSecondPermission(context: Context): Boolean {
            // Indexes the list directly, so it throws if PermissionList has fewer than two
            // entries.
            return ContextCompat.checkSelfPermission(
                context, PermissionList.getPermissions()[1]
            ) == PackageManager.PERMISSION_GRANTED
        }

        fun hasFirstPermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                context, PermissionList.getPermissions()[0]
            ) == PackageManager.PERMISSION_GRANTED
        }

        fun hasAllPermissions(context: Context): Boolean {
            // Stops at the first missing permission; an empty list yields true.
            for (permission in PermissionList.getPermissions()) {
                if (ContextCompat.checkSelfPermission(
                        context, permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
            return true
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // request code passed to requestPermissions in onCreate
            10 -> {
                // Only the first grant result decides. With results [GRANTED, DENIED] the camera
                // is still prepared, and the empty array from a cancelled request shows the
                // refusal toast.
                if (PackageManager.PERMISSION_GRANTED != grantResults.firstOrNull()) {
                    ToastUtil.showTextShort(R.string.refuse_jurisdiction)
                } else if (activity is BasePushActivity) {
                    // permission was granted, yay!
                    (activity as BasePushActivity).prepareCamera()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any exception, such as requireContext failing, is printed and swallowed, and the camera
        // is then not prepared.
        try {
            if (!hasAllPermissions(requireContext())) {
                requestPermissions(
                    PermissionList.getPermissions(),
                    10
                )
            } else if (activity is BasePushActivity) {
                (activity as BasePushActivity).prepareCamera()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Fragment's default returns null here because no layout was given, so no view is shown.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
