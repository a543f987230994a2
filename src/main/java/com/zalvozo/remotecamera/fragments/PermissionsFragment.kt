/*
 * Gates the camera screen behind the permissions listed by PermissionList. On creation it checks
 * them all; if they are granted it navigates at once to the camera destination that matches the
 * host activity, and otherwise it requests them with code 10. The result callback then navigates
 * on a grant or shows a toast on a denial. hasPermissions is in the companion object, so other
 * code can run the same check.
 */
package com.zalvozo.remotecamera.fragments

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

import com.zalvozo.remotecamera.CloudPushActivity
import com.zalvozo.remotecamera.MainActivity
import com.zalvozo.remotecamera.R
import unnamed.PermissionList

/**
 * Read once when the file loads, and shared by the request and by hasPermissions.
 */
private val PERMISSIONS_REQUIRED = PermissionList.getPermissions()

class PermissionsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = super.onCreateView(inflater, container, savedInstanceState)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // In any host other than MainActivity or CloudPushActivity, no navigation happens and the
        // fragment stays shown.
        if (hasPermissions(requireContext())) {
            // If permissions have already been granted, proceed
            if (activity is MainActivity) {
                Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.action_permissionsFragment_to_cameraFragment)
            } else if (activity is CloudPushActivity) {
                Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.action_permissionsFragment2_to_cloudCameraFragment)
            }
        } else {
            // Request the required permissions
            requestPermissions(PERMISSIONS_REQUIRED, 10)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10) {
            // Decides on the first entry alone; a cancelled request gives an empty array, so
            // firstOrNull yields null and the denial toast is shown.
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                // Takes the user to the camera screen when permission is granted
                if (activity is MainActivity) {
                    Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                        .navigate(R.id.action_permissionsFragment_to_cameraFragment)
                } else if (activity is CloudPushActivity) {
                    Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                        .navigate(R.id.action_permissionsFragment2_to_cloudCameraFragment)
                }
            } else {
                // After a denial the fragment stays on screen and does not ask again until it is
                // created anew.
                Toast.makeText(context, "您拒绝了需要的权限", Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        /** Convenience method used to check if all permissions required by this app are granted */
        fun hasPermissions(context: Context) = PERMISSIONS_REQUIRED.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }
}
