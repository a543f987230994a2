/*
 * Fragment that inflates FragmentBinding as its view and holds the binding only between
 * onCreateView and onDestroyView.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalvozo.remotecamera.databinding.FragmentBinding

class BindingFragment : BaseFragment() {
    var _binding: FragmentBinding? = null
    /**
     * Throws NullPointerException outside that window, for example in a callback that runs after
     * onDestroyView.
     */
    val binding get() = _binding!!

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    fun hideKeyboard() {
        EditTextUtils.hideKeyboard(requireContext(), view?.windowToken)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view hierarchy while the fragment object itself may live on.
        _binding = null
    }
}
