/*
 * An empty fragment with no view or behaviour of its own.
 */
package com.zalvozo.remotecamera.fragments

import androidx.fragment.app.Fragment

class CameraFragment : Fragment() {
}
