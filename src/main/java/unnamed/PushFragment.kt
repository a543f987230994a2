/*
 * Shows a live-service camera preview and pushes it to a URL, and can switch the same pusher
 * between the camera and screen capture. onCreateView creates the pusher through PushManager. The
 * owner learns the view is ready through OnCreateViewListener, then calls startPush. Push
 * callbacks come back to this fragment as the PushCallBack and are passed to the PushListener.
 * resetLivePlayer, onHiddenChanged, endPreview and onDestroyView stop or restart the push around
 * that one pusher. onDestroyView drops it, after which the pusher calls do nothing.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.live2.V2TXLiveDef
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePusher
import com.zalvozo.baselib.utils.ToastUtil
import com.zalvozo.remotecamera.R
import com.zalvozo.remotecamera.cloud.PushCallBack
import com.zalvozo.remotecamera.cloud.PushManager
import com.zalvozo.remotecamera.databinding.FragmentCloudCameraBinding

/**
 * The cloud camera push of CloudPushActivity: the live-service camera preview
 * (FragmentCloudCameraBinding, the screen's own controls drive it) and its push to the URL given
 * to startPush. Hidden (the screen is pushed instead) it stops; resetLivePlayer starts it again.
 */
class PushFragment : BaseFragment(), PushCallBack {

    /**
     * Fires from onViewCreated, which runs after onCreateView has made the pusher, so the owner
     * can safely call startPush or change modes from it.
     */
    interface OnCreateViewListener {
        fun onViewCreated()
    }

    /**
     * Set only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentCloudCameraBinding? = null
    private val binding get() = _binding!!
    private var pusher: TXLivePusher? = null
    private var onCreateViewListener: OnCreateViewListener? = null
    /**
     * Empty means no push should be running; resetLivePlayer restarts a push only when this is
     * non-empty.
     */
    private var pushUrl = ""
    private var pushListener: PushListener? = null

    /** 0 pushes the camera, 1 the screen (with the same pusher). */
    var cameraMode = 0
        set(value) {
            // Without a pusher the value is only stored and nothing switches. For example, setting
            // 1 stops the camera preview and starts screen capture; setting 0 reverses this.
            field = value
            val p = pusher ?: return
            if (value == 1) {
                p.stopCameraPreview(false)
                p.startScreenCapture()
            } else {
                p.stopScreenCapture()
                p.startCameraPreview(binding.txCloudView)
            }
        }

    /** 1 is no zoom. */
    var zoom = 1
        set(value) {
            // Like cameraMode, the value is kept even with no pusher but is only applied to the
            // current one.
            field = value
            pusher?.setZoom(value)
        }

    fun setOnCreateViewListener(listener: OnCreateViewListener) {
        onCreateViewListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCloudCameraBinding.inflate(inflater, container, false)
        // These preview controls stay hidden; the camera, light and mic are driven through the
        // override methods below.
        binding.switchCamera.visibility = View.GONE
        binding.switchLight.visibility = View.GONE
        binding.switchMic.visibility = View.GONE
        binding.txStartCamera.visibility = View.GONE
        // Until this runs, the pusher calls below do nothing and startPush throws.
        pusher = PushManager.startCameraPreview(requireContext(), binding.txCloudView)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onCreateViewListener?.onViewCreated()
    }

    /** micOn false pushes muted. */
    fun startPush(micOn: Boolean, pushUrl: String, listener: PushListener) {
        this.pushUrl = pushUrl
        pushListener = listener
        // Mute is set before the push starts, so it is already in effect when the stream begins.
        setMicEnabled(micOn)
        // The !! throws if this is called before onCreateView or after onDestroyView.
        PushManager.startCameraPush(pushUrl, pusher!!, this)
    }

    override fun pushSuccess() {
        pushListener?.onPushStarted()
    }

    override fun pushFailed(code: Int) {
        // The code is ignored and the PushListener is not told; only a toast reports the failure.
        ToastUtil.showTextShort(R.string.connect_failure_check_network)
    }

    fun endPreview() {
        // Clearing the URL stops a later resetLivePlayer from starting the push again.
        pushUrl = ""
        pusher?.let { PushManager.stopCameraPush(it) }
    }

    fun changeResolution(param: V2TXLiveDef.V2TXLiveVideoEncoderParam) {
        val p = pusher ?: return
        val config = p.config
        // 1920x1080 maps to the 1080 type and 1280x720 to the 720 type; any other resolution falls
        // back to 540x960.
        config.setVideoResolution(
            when (param.videoResolution) {
                V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080 ->
                    TXLiveConstants.VIDEO_RESOLUTION_TYPE_1080_1920
                V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720 ->
                    TXLiveConstants.VIDEO_RESOLUTION_TYPE_720_1280
                else -> TXLiveConstants.VIDEO_RESOLUTION_TYPE_540_960
            }
        )
        p.setConfig(config)
    }

    /** Starts the camera preview again, and its push when one was started. */
    fun resetLivePlayer() {
        val p = pusher ?: return
        // The old push is stopped first, the preview is restarted, and then the push resumes on
        // the stored URL.
        PushManager.stopCameraPush(p)
        p.startCameraPreview(binding.txCloudView)
        if (pushUrl.isNotEmpty()) {
            PushManager.startCameraPush(pushUrl, p, this)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Only the push is stopped; pushUrl is kept, so resetLivePlayer can resume it.
            pusher?.let { PushManager.stopCameraPush(it) }
        }
    }

    override fun setMicEnabled(enabled: Boolean) {
        pusher?.setMute(!enabled)
    }

    override fun toggleCamera() {
        pusher?.switchCamera()
    }

    override fun setFlashlight(on: Boolean) {
        pusher?.turnOnFlashLight(on)
    }

    override fun onDestroyView() {
        // The push is stopped and the pusher nulled before the binding is dropped, so the
        // cameraMode setter returns early instead of reaching the binding.
        pusher?.let { PushManager.stopCameraPush(it) }
        pusher = null
        _binding = null
        super.onDestroyView()
    }
}
