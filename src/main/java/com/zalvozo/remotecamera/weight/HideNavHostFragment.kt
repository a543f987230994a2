package com.zalvozo.remotecamera.weight

import android.view.View

import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment

import com.zalvozo.remotecamera.R

/**
 * Nav host whose fragment navigator hides and shows fragments through HideFragmentNavigator
 * instead of replacing them.
 */
class HideNavHostFragment : NavHostFragment() {
    override fun createFragmentNavigator(): Navigator<out FragmentNavigator.Destination> {
        return HideFragmentNavigator(requireContext(), childFragmentManager, getContainerId())
    }

    private fun getContainerId(): Int {
        val id = id
        // When this fragment has no usable id, fragments go into R.id.nav_host_fragment_container.
        return if (id == 0 || id == View.NO_ID) R.id.nav_host_fragment_container else id
    }
}
