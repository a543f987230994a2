/*
 * Replaces the standard fragment navigation so that each destination keeps a single fragment
 * instance, which is hidden and shown again rather than replaced. A fragment is tagged with its
 * destination id; a first visit adds it and hides the current primary fragment, and a later visit
 * shows the existing one. It reads the base class's private back-stack deque by reflection, so
 * that this class and FragmentNavigator record destination ids in the same deque. Each transaction
 * gets a back-stack name built by generateBackStackName.
 */
package com.zalvozo.remotecamera.weight

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

import java.util.ArrayDeque

@Navigator.Name("fragment")
class HideFragmentNavigator(
    val mContext: Context,
    val mFragmentManager: FragmentManager,
    val mContainerId: Int
) : FragmentNavigator(mContext, mFragmentManager, mContainerId) {
    override fun navigate(
        destination: Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        // A transaction committed after the state has been saved would throw, so navigation is
        // skipped and null tells the caller that nothing was added.
        if (mFragmentManager.isStateSaved) {
            return null
        }
        var className = destination.className
        // A relative class name such as ".HomeFragment" becomes the app package name followed by
        // ".HomeFragment".
        if (className[0] == '.') {
            className = mContext.packageName + className
        }
        val ft = mFragmentManager.beginTransaction()

        val enterAnim = navOptions?.enterAnim ?: -1
        val exitAnim = navOptions?.exitAnim ?: -1
        val popEnterAnim = navOptions?.popEnterAnim ?: -1
        val popExitAnim = navOptions?.popExitAnim ?: -1
        // -1 marks an unset animation; if any of them is set, the unset ones become 0, so only an
        // enter animation gives (enter, 0, 0, 0).
        if (enterAnim != -1 || exitAnim != -1 || popEnterAnim != -1 || popExitAnim != -1) {
            ft.setCustomAnimations(
                if (enterAnim != -1) enterAnim else 0,
                if (exitAnim != -1) exitAnim else 0,
                if (popEnterAnim != -1) popEnterAnim else 0,
                if (popExitAnim != -1) popExitAnim else 0
            )
        }

        val tag = destination.id.toString()

        // Reusing the fragment found by tag keeps its view and state. Its arguments are left as
        // they were, so args only reach a fragment on the visit that creates it.
        var frag = mFragmentManager.findFragmentByTag(tag)
        if (frag == null) {
            frag = instantiateFragment(mContext, mFragmentManager, className, args)
            frag.arguments = args
            mFragmentManager.primaryNavigationFragment?.let { ft.hide(it) }
            ft.add(mContainerId, frag, tag)
        } else {
            val shownFrag = mFragmentManager.primaryNavigationFragment
            ft.show(frag)
            if (shownFrag != null && shownFrag !== frag) ft.hide(shownFrag)
        }
        // The primary navigation fragment is the one now shown (a pop restores the one before),
        // and the next navigation hides it.
        ft.setPrimaryNavigationFragment(frag)

        val destId = destination.id
        var backStack: ArrayDeque<Int>? = null
        try {
            val backStackField = FragmentNavigator::class.java.getDeclaredField("mBackStack")
            backStackField.isAccessible = true
            backStack = backStackField.get(this) as ArrayDeque<Int>?
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The first navigation adds no back-stack entry, so the start destination cannot be popped
        // by the fragment manager.
        val initialNavigation = backStack!!.isEmpty()
        val isSingleTopReplacement = (navOptions != null && !initialNavigation
                && navOptions.shouldLaunchSingleTop() && backStack!!.peekLast() == destId)

        val isAdded: Boolean
        if (!initialNavigation) {
            if (isSingleTopReplacement) {
                // Replace the current top entry instead of stacking a duplicate of it
                if (backStack!!.size > 1) {
                    // With three entries and top destination 7, this pops "3-7" inclusive and
                    // records the replacement as "3-destId", so the depth stays the same.
                    mFragmentManager.popBackStack(
                        generateBackStackName(backStack!!.size, backStack!!.peekLast()!!),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                    ft.addToBackStack(generateBackStackName(backStack!!.size, destId))
                }
                // The deque already ends with destId, so nothing is pushed and null is returned.
                isAdded = false
            } else {
                // With two entries, the new transaction is named "3-destId", which matches the
                // size the deque has after add below.
                ft.addToBackStack(generateBackStackName(backStack!!.size + 1, destId))
                isAdded = true
            }
        } else {
            isAdded = true
        }

        if (navigatorExtras is FragmentNavigator.Extras) {
            for ((key, value) in navigatorExtras.sharedElements) {
                ft.addSharedElement(key, value)
            }
        }
        ft.setReorderingAllowed(true)
        ft.commit()

        // Only navigations that push a new entry return the destination, which tells the caller
        // that the back stack grew.
        if (isAdded) {
            backStack!!.add(destId)
            return destination
        }
        return null
    }

    private fun generateBackStackName(backStackIndex: Int, destId: Int): String {
        return "$backStackIndex-$destId"
    }

}
