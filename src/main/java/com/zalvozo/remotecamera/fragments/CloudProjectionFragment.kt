/*
 * Runs a remote projection push from one toggle button. When idle, a tap checks for a login token
 * and opens a CloudBottomSheet; that sheet's fetchSuccess callback starts the push through
 * PushManager with the returned URL, keeps the push id and hides the activity's tabs. When
 * pushing, a tap sends a stop request with that id, stops the local push and shows the tabs again.
 * The isPushing flag is shared by the button, the PushCallBack results, the stop event, onDestroy
 * and isPush.
 */
package com.zalvozo.remotecamera.fragments

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.zalvozo.baselib.utils.ToastUtil
import com.zalvozo.remotecamera.CloudPushActivity
import com.zalvozo.remotecamera.R
import com.zalvozo.remotecamera.cloud.PushCallBack
import com.zalvozo.remotecamera.cloud.PushManager
import com.zalvozo.remotecamera.databinding.FragmentCloudProjectionBinding
import com.zalvozo.remotecamera.network.NetWorkApi
import com.zalvozo.remotecamera.network.repo.PushResponse
import com.zalvozo.remotecamera.util.UserInfoManager
import com.zalvozo.remotecamera.weight.CloudBottomSheet
import com.zalvozo.remotecamera.weight.FloatRecordView
import com.zalvozo.remotecamera.weight.PushController

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CloudProjectionFragment : Fragment(), PushCallBack, CloudBottomSheet.FetchPushListener,
    PushController {
    /**
     * Set in onCreateView and never cleared, so binding throws only if it is read before the first
     * view is created.
     */
    private var _binding: FragmentCloudProjectionBinding? = null
    /**
     * Becomes true in fetchSuccess, before pushSuccess arrives, so a tap during start-up already
     * takes the stop branch; it is cleared by a stop tap or by pushFailed.
     */
    private var isPushing = false

    private val binding get() = _binding!!

    /**
     * Server id from the last successful fetch; stopPush sends it, and it stays empty until a
     * fetch succeeds.
     */
    private var pushId = ""

    /**
     * Created only in showCloudEdit, so both push callbacks check isInitialized before dismissing
     * it.
     */
    private lateinit var cloudBottomSheet: CloudBottomSheet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so stop events arrive for the
        // fragment's whole life. stopClick stops only a running push, as its button does.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentCloudProjectionBinding.inflate(inflater, container, false)
        binding.txProjection.setOnClickListener {
            if (!isPushing) {
                //弹出设置界面确认开始推送
                showCloudEdit()
            } else {
                // The server request runs asynchronously and the button is reset at once, without
                // waiting for its reply.
                stopPush()
                isPushing = false
                binding.txProjection.text = "开始远程推送"
                binding.txProjection.backgroundTintList =
                    ColorStateList.valueOf(resources.getColor(R.color.btn_start_push))
                //停止推送展示其他tab
                PushManager.stopProjectionPush(requireContext())
                (activity as CloudPushActivity).setTabLayoutVisible()
            }

        }
        binding.switchMic.setOnClickListener {
            // The selected state is the mute flag, and fetchSuccess passes the same value when a
            // push starts, so a new push keeps the current mute choice.
            binding.switchMic.isSelected = !binding.switchMic.isSelected
            PushManager.setProjectMuted(binding.switchMic.isSelected)
        }
        return binding.root
    }

    override fun pushSuccess() {
        isPushing = true
        if (this::cloudBottomSheet.isInitialized) {
            cloudBottomSheet.dismiss()
        }
    }

    override fun pushFailed(code: Int) {
        isPushing = false
        if (this::cloudBottomSheet.isInitialized) {
            cloudBottomSheet.dismiss()
        }
        // Restores the same idle look a stop tap gives, so the next tap opens the sheet again.
        binding.txProjection.text = "开始远程推送"
        binding.txProjection.backgroundTintList =
            ColorStateList.valueOf(resources.getColor(R.color.btn_start_push))
        //停止推送展示其他tab
        (activity as CloudPushActivity).setTabLayoutVisible()
    }

    private fun showCloudEdit() {
        //判断是否登录
        if (TextUtils.isEmpty(UserInfoManager.instance.getToken(requireContext()))) {
            ToastUtil.showTextShort("请先登录!")
            return
        }
        // A new sheet is made on every tap, and this fragment listens to it, so its fetch result
        // comes back to fetchSuccess.
        cloudBottomSheet = CloudBottomSheet()
        cloudBottomSheet.fetchPushListener = this
        cloudBottomSheet.show(parentFragmentManager, "cloud")
    }

    override fun fetchSuccess(pushResponse: PushResponse) {
        // Ignores a fetch result that arrives while a push is already running, so a second push is
        // never started on top of it.
        if (!isPushing) {
            Log.d("wsw", "fetchsuccess = ${Thread.currentThread()}")
            binding.txProjection.text = "停止远程推送"
            binding.txProjection.backgroundTintList =
                ColorStateList.valueOf(resources.getColor(R.color.btn_stop_push))
            PushManager.startProjectPush(
                binding.switchMic.isSelected,
                requireContext(),
                pushResponse.pushUrl,
                this
            )
            pushId = pushResponse.pushId
            //开始推送隐藏其他tab
            (activity as CloudPushActivity).setTabLayoutGone()
            isPushing = true
        }
    }

    override fun startPush() {

    }

    override fun stopPush() {
        //网络请求结束推送
        CoroutineScope(Dispatchers.Main).launch {
            val stopResponse = withContext(Dispatchers.IO) {
                NetWorkApi.instance.stopPush(pushId)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Only the server-side stop is sent here; the button state no longer matters once the
        // fragment is gone.
        if (isPushing) {
            stopPush()
        }

    }

    override fun isPush(): Boolean {
        return isPushing
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopClick(event: FloatRecordView.StopRecordEvent) {
        if (isPushing) {
            // Goes through the button's stop branch, so the server request, the local stop and the
            // UI reset happen together.
            binding.txProjection.performClick()
        }
    }

}
