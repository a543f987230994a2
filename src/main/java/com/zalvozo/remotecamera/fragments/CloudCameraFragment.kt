/*
 * Shows a camera preview through a TXLivePusher and lets the user start and stop a cloud live
 * push. Starting needs a stored login token. A bottom sheet then fetches a push address and
 * reports it to fetchSuccess, which starts the push and keeps the push id. stopPush later sends
 * that id to the server. isPushing drives the start/stop button: fetchSuccess and pushSuccess set
 * it, while the stop branch and pushFailed clear it. Pause and resume suspend and restore an
 * active push, and onDestroy stops any push and releases the pusher.
 */
package com.zalvozo.remotecamera.fragments

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalvozo.baselib.utils.ToastUtil
import com.zalvozo.remotecamera.CloudPushActivity
import com.zalvozo.remotecamera.R
import com.zalvozo.remotecamera.cloud.PushCallBack
import com.zalvozo.remotecamera.cloud.PushManager
import com.zalvozo.remotecamera.databinding.FragmentCloudCameraBinding
import com.zalvozo.remotecamera.network.NetWorkApi
import com.zalvozo.remotecamera.network.repo.PushResponse
import com.zalvozo.remotecamera.util.UserInfoManager
import com.zalvozo.remotecamera.weight.CloudBottomSheet
import com.zalvozo.remotecamera.weight.PushController
import com.tencent.rtmp.TXLivePusher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CloudCameraFragment : Fragment(), PushCallBack, CloudBottomSheet.FetchPushListener,
    PushController {

    private var _binding: FragmentCloudCameraBinding? = null

    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    /**
     * Created only after showCloudEdit passes its token check, so the push callbacks test
     * isInitialized before dismissing it.
     */
    private lateinit var cloudBottomSheet: CloudBottomSheet

    private lateinit var pusher: TXLivePusher
    private var isPushing = false

    /**
     * Empty until a fetchSuccess that starts a push stores the server's id; stopPush sends
     * whatever value it holds.
     */
    private var pushId = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentCloudCameraBinding.inflate(inflater, container, false)
        //开启摄像头预览
        pusher = PushManager.startCameraPreview(requireContext(), binding.txCloudView)
        // Every handler below uses pusher, which is assigned just above before any click can
        // arrive.
        binding.txStartCamera.setOnClickListener {
            if (!isPushing) {
                //点击开始直播，请求推流地址
                showCloudEdit()
            } else {
                // The stop branch asks the server to stop and resets the button. It then ends the
                // push and restarts a plain preview on the same view.
                stopPush()
                isPushing = false
                binding.txStartCamera.setText(R.string.start_push)
                binding.txStartCamera.backgroundTintList =
                    ColorStateList.valueOf(resources.getColor(R.color.btn_start_push))
                PushManager.stopCameraPush(pusher)
                pusher.startCameraPreview(binding.txCloudView)
                // Brings the restarted preview in line with the toggle: the camera is switched
                // once when the toggle is not selected.
                if (!binding.switchCamera.isSelected) {
                    pusher.switchCamera()
                }
                (activity as CloudPushActivity).setTabLayoutVisible()
            }
        }
        binding.switchCamera.setOnClickListener {//切换前后摄像头
            // Each click flips the selected state and switches the camera once, so the label and
            // the camera stay paired.
            binding.switchCamera.isSelected = !binding.switchCamera.isSelected
            val text = if (binding.switchCamera.isSelected) "后置" else "前置"
            binding.switchCamera.text = text
            pusher.switchCamera()
        }
        binding.switchMic.setOnClickListener {//开关麦克风
            binding.switchMic.isSelected = !binding.switchMic.isSelected
            // A selected mic toggle means muted.
            pusher.setMute(binding.switchMic.isSelected)
        }
        binding.switchLight.setOnClickListener {//开关灯光
            binding.switchLight.isSelected = !binding.switchLight.isSelected
            pusher.turnOnFlashLight(binding.switchLight.isSelected)
        }
        return binding.root
    }

    override fun pushSuccess() {//推流成功，开始直播
        isPushing = true
        // pushSuccess can run before any sheet exists, hence the guard.
        if (::cloudBottomSheet.isInitialized) {
            cloudBottomSheet.dismiss()
        }
    }

    override fun pushFailed(code: Int) {
        isPushing = false
        if (::cloudBottomSheet.isInitialized) {
            cloudBottomSheet.dismiss()
        }
        // Restores the start-button look and shows the tabs again; the failure code is not used.
        binding.txStartCamera.setText(R.string.start_push)
        binding.txStartCamera.backgroundTintList =
            ColorStateList.valueOf(resources.getColor(R.color.btn_start_push))
        (activity as CloudPushActivity).setTabLayoutVisible()
    }

    private fun showCloudEdit() {
        val token = UserInfoManager.instance.getToken(requireContext())
        // A null or empty token both count as logged out.
        if (TextUtils.isEmpty(token)) {//如果没有Token，说明没有登录，无法使用云推流
            ToastUtil.showTextShort("请先登录!")
            return
        }
        // A new sheet is made on every start, and the listener is set before show so its results
        // reach this fragment.
        cloudBottomSheet = CloudBottomSheet()
        cloudBottomSheet.fetchPushListener = this
        cloudBottomSheet.show(parentFragmentManager, "cloud")
    }

    override fun fetchSuccess(pushResponse: PushResponse) {
        // Once a push has started, later fetch results are ignored, so a repeated result cannot
        // start a second push.
        if (!isPushing) {
            binding.txStartCamera.setText(R.string.stop_push)
            binding.txStartCamera.backgroundTintList =
                ColorStateList.valueOf(resources.getColor(R.color.btn_stop_push))
            val pushUrl = pushResponse.pushUrl
            PushManager.startCameraPush(pushUrl, pusher, this)
            pushId = pushResponse.pushId
            (activity as CloudPushActivity).setTabLayoutGone()
            isPushing = true
        }
    }

    override fun stopPush() {
        // Server call runs on the IO dispatcher, in a scope of its own: onDestroy calls this after
        // the fragment's lifecycleScope is cancelled.
        CoroutineScope(Dispatchers.Main).launch {
            val response = withContext(Dispatchers.IO) {
                // Sends the current pushId; it is empty if no fetch has succeeded.
                NetWorkApi.instance.stopPush(pushId)
            }
        }
    }

    override fun isPush() = isPushing

    /**
     * Marks a push paused by onPause, so onResume resumes only a push that was actually paused.
     */
    private var isPausePushing = false

    override fun startPush() {
    }

    override fun onPause() {
        super.onPause()
        // Checks the pusher's own state rather than isPushing.
        if (pusher.isPushing) {
            pusher.pausePusher()
            isPausePushing = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPausePushing) {
            pusher.resumePusher()
            isPausePushing = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //退出本界面时自动停止推流
        if (isPushing) {
            // Ends the push on the server side only while this fragment still counts itself as
            // pushing.
            stopPush()
        }
        // The preview and pusher started in onCreateView let the camera go.
        if (::pusher.isInitialized) {
            PushManager.stopCameraPush(pusher)
        }
    }
}
