package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.zalvozo.remotecamera.R

/**
 * How to connect (R.layout.dialog_help_connect), opened from the cloud push sheet's help button.
 */
class HelpConnectDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.help)
            .setView(R.layout.dialog_help_connect)
            .setPositiveButton(R.string.confirm, null)
            .create()
}
