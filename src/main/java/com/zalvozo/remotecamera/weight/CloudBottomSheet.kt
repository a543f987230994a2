/*
 * Collects an account number and a display name in a non-cancelable bottom sheet, requests a push
 * address for them, and hands a usable result to a listener. onCreateView wires the inputs and the
 * button. onStart sizes the sheet and captures its BottomSheetBehavior, which the loading and
 * failure helpers need later. A click collapses the sheet to a loading view and runs the request
 * on the IO dispatcher. It then either passes the PushResponse on or re-expands the form with a
 * toast.
 */
package com.zalvozo.remotecamera.weight

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.zalvozo.baselib.utils.ToastUtil
import com.zalvozo.remotecamera.R
import com.zalvozo.remotecamera.databinding.LayoutStartPushBinding
import com.zalvozo.remotecamera.network.NetWorkApi
import com.zalvozo.remotecamera.network.repo.PushResponse
import unnamed.DensityUtils
import com.zalvozo.remotecamera.util.UserInfoManager
import unnamed.EditTextUtils
import unnamed.EditTextUtils.isPhoneNumber
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CloudBottomSheet : BottomSheetDialogFragment() {
    lateinit var binding: LayoutStartPushBinding
    /**
     * Pixels subtracted from the display height in getHeight, so the sheet stops this far below
     * the top. Set it before the sheet starts.
     */
    var topOffset: Int = 0
    var fetchPushListener: FetchPushListener? = null
    /**
     * Null until onStart finds the sheet view. The !! uses in startGetPushUrl and getPushUrlFail
     * rely on that having happened.
     */
    var behavior: BottomSheetBehavior<FrameLayout>? = null
        private set

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if (context == null) {
            super.onCreateDialog(savedInstanceState)
        } else BottomSheetDialog(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Back presses and outside touches do not dismiss the sheet. The toolbar navigation set at
        // the end of this method closes it.
        isCancelable = false
        binding = LayoutStartPushBinding.inflate(inflater, container, false)
        EditTextUtils.setupInput(binding.nameEdit)
        binding.nameEdit.setText(UserInfoManager.instance.getCustomName(requireContext()))
        // The button is enabled only while the trimmed account passes isPhoneNumber and the name
        // is non-empty. Each listener rechecks the other field, so editing either one updates the
        // state.
        EditTextUtils.afterTextChanged(binding.accountEdit) {
            binding.startPush.isEnabled =
                isPhoneNumber(it.trim()) && !TextUtils.isEmpty(EditTextUtils.textString(binding.nameEdit))

        }
        EditTextUtils.afterTextChanged(binding.nameEdit) {
            binding.startPush.isEnabled =
                isPhoneNumber(EditTextUtils.textString(binding.accountEdit)) && !TextUtils.isEmpty(it)
        }

        binding.startPush.setOnClickListener {
            val phone = binding.accountEdit.text.toString().trim()
            val name = binding.nameEdit.text.toString().trim()
            // These empty checks still guard the click, showing a toast and returning without a
            // request.
            if (TextUtils.isEmpty(phone)) {
                return@setOnClickListener ToastUtil.showTextShort("请输入对应的卡多希账号")
            }
            if (TextUtils.isEmpty(name)) {
                return@setOnClickListener ToastUtil.showTextShort("请输入名称")
            }
            EditTextUtils.hideKeyboard(requireContext(), dialog!!.window!!.decorView.windowToken)
            lifecycleScope.launch {
                startGetPushUrl()
                try {
                    withContext(Dispatchers.IO) {
                        NetWorkApi.instance.getPushUrl(phone, name)
                    }.let {
                        val body = it?.body()
                        if (body != null) {
                            // Success needs resultCode 1 and a non-empty pushUrl. Only then is the
                            // name saved and the listener called, and the sheet stays in its
                            // loading layout. Any other code shows the server's errorDesc.
                            if (body.resultCode == 1) {
                                if (TextUtils.isEmpty((body.data as PushResponse).pushUrl)) {
                                    getPushUrlFail("获取地址失败,请重试")
                                } else {
                                    UserInfoManager.instance.saveCustomName(requireContext(), name)
                                    fetchPushListener?.fetchSuccess(body.data)

                                }

                            } else
                                getPushUrlFail(body.errorDesc)

                        } else
                            getPushUrlFail("获取地址失败,请重试")
                    }

                } catch (e: Exception) {
                    // An exception from the request or from the PushResponse cast ends in the same
                    // generic toast as a missing body.
                    getPushUrlFail("获取地址失败,请重试")
                }
            }

        }
        binding.pushToolBar.setNavigationOnClickListener {
            dismiss()
        }
        return binding.root
    }


    override fun onStart() {
        super.onStart()
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setSheetHeight(getHeight())
    }

    /**
     * Forces the sheet frame to the given height and opens it fully. The 96dp peek height is the
     * collapsed size shown while loading.
     */
    private fun setSheetHeight(height: Int) {
        val dialog: BottomSheetDialog = dialog as BottomSheetDialog
        val view =
            dialog.delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (null != view) {
            (view.layoutParams as CoordinatorLayout.LayoutParams).height = height
            behavior = BottomSheetBehavior.from(view)
            behavior!!.peekHeight = DensityUtils.dp2px(requireContext(), 96f)
            behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * The height of bottom-sheet
     */
    private fun getHeight(): Int {
        return if (context != null) {
            val wm = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            wm.defaultDisplay.getSize(point)
            // Example: a 2340px display with topOffset 200 gives a 2140px sheet. 1920 is used only
            // when no context is attached.
            point.y - topOffset
        } else {
            1920
        }
    }

    /**
     * Runs on lifecycleScope's main dispatcher before the request switches to IO, so the views
     * change on the main thread.
     */
    private fun startGetPushUrl() {
        behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        binding.inputContainer.visibility = View.GONE
        binding.loadingContainer.visibility = View.VISIBLE
    }

    /**
     * Restores the form so the user can correct the input and press the button again.
     */
    private fun getPushUrlFail(errorDesc: String) {
        behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        binding.inputContainer.visibility = View.VISIBLE
        binding.loadingContainer.visibility = View.GONE
        ToastUtil.showTextShort(errorDesc)
    }

    /**
     * Called only with a response whose pushUrl is non-empty.
     */
    interface FetchPushListener {
        fun fetchSuccess(response: PushResponse)
    }
}
