package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import com.zalvozo.remotecamera.R
import com.zalvozo.remotecamera.databinding.LayoutStartPushBinding
import com.zalvozo.remotecamera.network.repo.PushResponse
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalvozo.baselib.utils.ToastUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bottom sheet that collects the account and name and requests a push URL.
 */
class PushSetupSheet : BottomSheetDialogFragment() {

    // ---- Callback to notify the host ----

    /**
     * Callback interface implemented by the host.
     */
    interface PushSetupListener {
        // Called when the push URL has been successfully obtained.
        fun onPushReady(pushResponse: PushResponse)

        // Called when the sheet is dismissed while the input fields are still shown.
        fun onDismissed()
    }

    private lateinit var binding: LayoutStartPushBinding
    var callback: PushSetupListener? = null
    var topMargin: Int = 0

    private var sheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    // Computes the available sheet height (screen height minus top margin).
    private val sheetHeight: Int
        get() {
            // Without a context there is no display to measure, so a fixed fallback height of 1920
            // px is returned.
            val ctx = context ?: return 1920
            val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val size = Point()
            wm.defaultDisplay.getSize(size)
            // For example, a 2000 px display with topMargin 150 gives an 1850 px sheet.
            return size.y - topMargin
        }

    override fun onStart() {
        super.onStart()
        // The dialog and its window exist by onStart. Hiding the soft input stops the keyboard
        // from opening as the sheet appears.
        dialog!!.window!!
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setupSheet(sheetHeight)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        context?.let { BottomSheetDialog(requireContext()) } ?: super.onCreateDialog(savedInstanceState)

    // ---- Sheet layout & visibility helpers ----

    // Configures the bottom sheet with the computed height.
    private fun setupSheet(height: Int) {
        // If the sheet frame is not found, sizing is skipped and sheetBehavior stays null. The
        // show helpers below depend on it being set here.
        val sheet = (dialog as BottomSheetDialog?)!!.delegate
            .findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        val params = sheet.layoutParams as CoordinatorLayout.LayoutParams
        params.height = height
        sheetBehavior = BottomSheetBehavior.from(sheet)
        // Collapsing during loading shrinks the sheet to this 96 dp peek height.
        sheetBehavior!!.peekHeight = DensityUtils.dpToPx(requireContext(), 96f)
        sheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    // Shows the input container, hides the loading view, and displays [message].
    private fun showInputWithMessage(message: String) {
        sheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        binding.inputContainer.visibility = View.VISIBLE
        binding.loadingContainer.visibility = View.GONE
        ToastUtil.showTextShort(message)
    }

    // Shows the loading spinner and hides the input fields.
    private fun showLoadingView() {
        sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        binding.inputContainer.visibility = View.GONE
        binding.loadingContainer.visibility = View.VISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Back presses and outside taps do not dismiss the sheet. Only the toolbar button or the
        // host closes it.
        setCancelable(false)

        binding = LayoutStartPushBinding.inflate(inflater, container, false)
        EditTextUtils.setupInput(binding.nameEdit)

        binding.nameEdit.setText(AccountStore.instance.getCustomName(requireContext()))

        EditTextUtils.onTextChanged(binding.accountEdit) {
            // Editing the account re-checks only the name field. An empty account is caught on
            // click instead.
            binding.startPush.isEnabled = !TextUtils.isEmpty(EditTextUtils.getText(binding.nameEdit))
        }

        EditTextUtils.onTextChanged(binding.nameEdit) {
            // The check is untrimmed, so whitespace-only names enable the button. The click
            // handler's trim rejects them.
            binding.startPush.isEnabled = !TextUtils.isEmpty(it)
        }

        // Launches the networking flow to obtain the push URL.
        binding.startPush.setOnClickListener {
            val account = binding.accountEdit.text.toString().trim()
            val customName = binding.nameEdit.text.toString().trim()

            if (TextUtils.isEmpty(account)) {
                val toast = resources.getString(R.string.input_account_zalvozo)
                ToastUtil.showTextShort(toast)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(customName)) {
                val toast = resources.getString(R.string.input_name)
                ToastUtil.showTextShort(toast)
                return@setOnClickListener
            }

            // The keyboard is hidden before the input container is replaced by the loading view.
            val windowToken = dialog!!.window!!.decorView.windowToken
            EditTextUtils.hideKeyboard(requireContext(), windowToken)

            lifecycleScope.launch {
                showLoadingView()
                try {
                    // The request runs on the IO dispatcher. UI updates resume on the main thread.
                    val call = withContext(Dispatchers.IO) {
                        CloudRepository.instance.requestPushUrl(account, customName)
                    }
                    val resp = call?.body()
                    resp?.let {
                        // Only resultCode 1 counts as success. Other codes show the server's
                        // errorDesc.
                        if (it.resultCode == 1) {
                            val pushResponse = it.data as PushResponse
                            if (!TextUtils.isEmpty(pushResponse.pushUrl)) {
                                // The name is stored only after a non-empty push URL arrives, so
                                // failed attempts never overwrite it.
                                AccountStore.instance.setCustomName(requireContext(), customName)
                                callback?.onPushReady(pushResponse)
                            } else {
                                showInputWithMessage(resources.getString(R.string.failed_obtain_address))
                            }
                        } else {
                            showInputWithMessage(it.errorDesc)
                        }
                    } ?: run {
                        showInputWithMessage(resources.getString(R.string.failed_obtain_address))
                    }
                } catch (e: CancellationException) {
                    // The sheet is gone (its scope was cancelled): nothing is left to update.
                    throw e
                } catch (e: Exception) {
                    showInputWithMessage(resources.getString(R.string.failed_obtain_address))
                }
            }
        }

        // Back button : dismisses the sheet.
        binding.toolbar.setNavigationOnClickListener { dismiss() }
        // Help button : opens the connection help dialog.
        binding.helpButton.setOnClickListener {
            HelpConnectDialog().show(fragmentManager!!, "helpConnect")
        }

        return binding.root
    }

    // Notifies the host when the sheet is dismissed (if still showing inputs).
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // While the loading view is shown, a request is running or has succeeded, so onDismissed
        // is not sent.
        if (binding.inputContainer.visibility == View.VISIBLE) callback?.onDismissed()
    }
}
